/*
 * Thin wrappers over Android's Log.i that put a fixed prefix before the tag, formatting the
 * message with String.format first where asked.
 */
package com.gt.util;

import android.util.Log;

public class DebugLog {
	public static void info(String tag, String msg) {
		Log.i("com.gt.trade." + tag, msg);
	}
	
	public static void infoFormat(String tag, String format, Object ... args) {
		Log.i("com.gt.trade." + tag, String.format(format, args));
	}
	
	public static void infoTrade(String format, Object ... args) {
		Log.i("com.gt.trade", String.format(format, args));		
	}
}
