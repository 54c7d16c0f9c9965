package com.gt.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The feeds of an rss_list document, in its order (filled by RSSXMLHandler).
 */
public class RSSList {

	public static class RSSFeedInfo {
		public String name;
		public String url;
	}

	private final List<RSSFeedInfo> feeds = new ArrayList<RSSFeedInfo>();

	public void addFeed(String title, String url) {
		RSSFeedInfo info = new RSSFeedInfo();
		info.name = title;
		info.url = url;
		feeds.add(info);
	}

	public int size() {
		return feeds.size();
	}

	/**
	 * Null for an index outside the list.
	 */
	public RSSFeedInfo getFeed(int index) {
		return (index < 0 || index >= feeds.size()) ? null : feeds.get(index);
	}
}
