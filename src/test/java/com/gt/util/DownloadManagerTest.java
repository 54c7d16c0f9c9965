/*
 * Checks that DownloadManager reports failure when the connection drops partway through the body.
 * A local HTTP server sends part of the file and then aborts the exchange, and a latch waits for
 * the asynchronous callback.
 */
package com.gt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	@Test
	public void connectionLostPartwayReportsAFailure() throws Exception {
		// a loopback server of the test's own that drops the connection after part of the body
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/file", ex -> {
			// A length of 0 means a chunked body, so the client cannot tell from the headers that
			// the body is incomplete.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[2048]);
			ex.getResponseBody().flush();
			// The throw aborts the exchange after 2048 bytes, so the client sees the connection
			// lost mid-body.
			throw new IOException("connection lost");
		});
		server.start();
		try {
			File target = File.createTempFile("download", ".zip");
			target.deleteOnExit();
			DownloadManager dm = new DownloadManager();
			dm.setSavePath(target.getPath());
			AtomicReference<Boolean> result = new AtomicReference<Boolean>();
			// The callback arrives on another thread; the latch holds the test until it runs.
			CountDownLatch done = new CountDownLatch(1);
			dm.download("http://127.0.0.1:" + server.getAddress().getPort() + "/file", (success, file) -> {
				result.set(success);
				done.countDown();
			});
			assertTrue(done.await(10, TimeUnit.SECONDS));
			// FALSE, not null: the callback must run and report a failure.
			assertEquals(Boolean.FALSE, result.get());
		} finally {
			// In the finally block, so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}
}
