package com.gt.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the stack trace of an uncaught exception to a file in logDir, then hands the exception
 * to the next handler or, without one, ends the process.
 */
public class ExceptionLogger implements Thread.UncaughtExceptionHandler {
	private String logDir;
	private Thread.UncaughtExceptionHandler next;

	public ExceptionLogger(String logDir, Thread.UncaughtExceptionHandler next) {
		this.logDir = logDir;
		this.next = next;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = new File(logDir);
		dir.mkdirs();
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + ".log";
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
			writer.println("Thread: " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (next != null) {
			next.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
