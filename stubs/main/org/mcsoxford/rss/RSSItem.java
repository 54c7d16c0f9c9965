package org.mcsoxford.rss;

import java.util.Date;

/**
 * Stands in for RSSItem of the RSS reader library "android-rss" (org.mcsoxford.rss): one item
 * of a channel, with only the members the program calls. A missing element is null.
 */
public class RSSItem {
	String title;
	String description;
	Date pubDate;

	public String getTitle() {
		return title;
	}

	/** The description as the feed has it (HTML in most feeds). */
	public String getDescription() {
		return description;
	}

	/** Null when the item has no date or one that is not RFC 822. */
	public Date getPubDate() {
		return pubDate;
	}
}
