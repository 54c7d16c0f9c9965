package org.mcsoxford.rss;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stands in for RSSReader of the RSS reader library "android-rss" (org.mcsoxford.rss): fetches a
 * feed over HTTP and parses it as RSS 2.0 (rss/channel with its title, and its items with title,
 * description and pubDate; other elements are skipped).
 */
public class RSSReader {
	static final int TIMEOUT_MS = 10000;

	/**
	 * Blocks until the feed is read. Throws RSSFault when the server does not answer 200 in time
	 * or the document is not XML.
	 */
	public RSSFeed load(String uri) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(uri).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new RSSFault("HTTP " + status + " for " + uri);
			}
			InputStream in = connection.getInputStream();
			try {
				Handler handler = new Handler();
				SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
				return handler.feed;
			} finally {
				in.close();
			}
		} catch (IOException | SAXException | ParserConfigurationException e) {
			throw new RSSFault(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Follows the element path; the text of an element is taken when it ends. */
	private static class Handler extends DefaultHandler {
		final RSSFeed feed = new RSSFeed();
		private RSSItem item;
		private final StringBuilder path = new StringBuilder();
		private final StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			path.append('/').append(qName);
			text.setLength(0);
			if (path.toString().equals("/rss/channel/item")) {
				item = new RSSItem();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String value = text.toString().trim();
			switch (path.toString()) {
			case "/rss/channel/title":
				feed.title = value;
				break;
			case "/rss/channel/item":
				feed.items.add(item);
				item = null;
				break;
			case "/rss/channel/item/title":
				item.title = value;
				break;
			case "/rss/channel/item/description":
				item.description = value;
				break;
			case "/rss/channel/item/pubDate":
				item.pubDate = parseDate(value);
				break;
			}
			path.setLength(path.length() - qName.length() - 1);
			text.setLength(0);
		}

		/** RFC 822, e.g. "Mon, 06 May 2024 08:30:00 GMT" or "... +0800"; null otherwise. */
		private static Date parseDate(String value) {
			try {
				return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(value);
			} catch (ParseException e) {
				return null;
			}
		}
	}
}
