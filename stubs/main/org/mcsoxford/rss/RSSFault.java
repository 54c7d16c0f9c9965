package org.mcsoxford.rss;

/**
 * Stands in for RSSFault of the RSS reader library "android-rss" (org.mcsoxford.rss): a feed
 * that could not be fetched or parsed.
 */
public class RSSFault extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RSSFault(String message) {
		super(message);
	}

	public RSSFault(Throwable cause) {
		super(cause);
	}
}
