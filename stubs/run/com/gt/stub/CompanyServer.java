package com.gt.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the company servers the login screen downloads from
 * (http://proxy.exchange.example:4011/…, GTConfig; stubs/hosts maps the host to 127.0.0.1):
 * GET /com_list.ucs gives stubs/data/com_list.xml, GET /com_packet.ucs?com=PLATFORM gives a zip
 * of the files in stubs/data/bundle/PLATFORM/ (404 when there is no such folder), GET /rss/FILE
 * gives stubs/data/rss/FILE (the RSS feeds' list and the feeds; 404 when missing). Listens on
 * 127.0.0.1:4011 only; start() is idempotent, the server lives as long as the JVM. When the port
 * is taken (another run of this stand-in, or another Robolectric class loader that started it),
 * that server is used.
 */
public final class CompanyServer {
	public static final int PORT = 4011;
	private static final Path DATA = Paths.get("stubs/data");
	private static HttpServer server;

	private CompanyServer() {
	}

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		} catch (BindException e) {
			System.out.println("CompanyServer: port " + PORT + " is served already");
			return;
		}
		server.createContext("/com_list.ucs", ex -> send(ex, Files.readAllBytes(DATA.resolve("com_list.xml"))));
		server.createContext("/com_packet.ucs", ex -> {
			String query = ex.getRequestURI().getQuery();
			String platform = query != null && query.startsWith("com=") ? query.substring(4) : "";
			Path dir = DATA.resolve("bundle").resolve(platform);
			send(ex, !platform.isEmpty() && Files.isDirectory(dir) ? zip(dir) : null);
		});
		server.createContext("/rss/", ex -> {
			Path file = DATA.resolve("rss").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
			send(ex, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
		});
		server.start();
	}

	private static byte[] zip(Path dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes);
				DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
			for (Path file : files) {
				zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
				zip.write(Files.readAllBytes(file));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** Sends body with 200, or 404 when it is null. */
	private static void send(HttpExchange ex, byte[] body) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
