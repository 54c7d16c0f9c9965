package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for RSSFeed of the RSS reader library "android-rss" (org.mcsoxford.rss), which no
 * registry here serves: a channel as RSSReader.load reads it, with only the members the program
 * calls.
 */
public class RSSFeed {
	String title;
	final List<RSSItem> items = new ArrayList<RSSItem>();

	/** The channel's title; null when it has none. */
	public String getTitle() {
		return title;
	}

	/** The items in the order of the document. */
	public List<RSSItem> getItems() {
		return items;
	}
}
