package com.gt.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSReader;

/**
 * The RSS feeds of the side menu: their list, an rss_list document (RSSXMLHandler) on the host
 * of the company servers (GTConfig), and the fetch of one of them.
 */
public class RSSFeedController {
	static final String FEED_LIST_URL = "http://proxy.exchange.example:4011/rss/list.xml";
	private static final int TIMEOUT_MS = 10000;

	private static RSSFeedController instance = null;

	private RSSList feedList = null;

	public static synchronized RSSFeedController getInstance() {
		if (instance == null) {
			instance = new RSSFeedController();
		}
		return instance;
	}

	/**
	 * Read once; null while the document cannot be read, and then read again on the next call.
	 * Callers ask on the UI thread, where Android refuses network calls, so the document is read
	 * on a thread of its own while the caller waits.
	 */
	public synchronized RSSList getFeedList() {
		if (feedList == null) {
			Thread reader = new Thread() {
				@Override
				public void run() {
					feedList = readFeedList();
				}
			};
			reader.start();
			try {
				reader.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return feedList;
	}

	private static RSSList readFeedList() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(FEED_LIST_URL).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			InputStream in = connection.getInputStream();
			try {
				RSSXMLHandler handler = new RSSXMLHandler();
				handler.parse(in);
				return (RSSList) handler.getResult();
			} finally {
				in.close();
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Blocks until the feed at index of the list is fetched and parsed (call it off the UI
	 * thread); null when the list has no such feed. A fetch that fails or times out throws
	 * RSSFault.
	 */
	public RSSFeed fetchFeed(int index) {
		RSSList list = getFeedList();
		RSSList.RSSFeedInfo info = (list == null) ? null : list.getFeed(index);
		return (info == null) ? null : new RSSReader().load(info.url);
	}
}
