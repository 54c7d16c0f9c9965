/*
 * Collects feed entries from SAX parse events into an RSSList stored in the inherited result
 * field. A flag marks when parsing is inside an rss_list element. Only rss_feed elements seen
 * while the flag is set are added, using their title and url attributes. Start and end of each
 * document clear the flag.
 */
package com.gt.util;

import org.xml.sax.Attributes;

public class RSSXMLHandler extends XMLParser.XMLContentHandler {
	private boolean	inRssList;
	
	public RSSXMLHandler() {
		super();
		result = new RSSList();
		reset();
	}
	
	private void reset() {
		inRssList = false;
	}

	@Override
	public void startDocument() {
		reset();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
	}

	@Override
	public void endDocument() {
		reset();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Tag names match on the qualified name, ignoring case.
		if (qName.equalsIgnoreCase("rss_list")) {
			inRssList = true;
		} else if (qName.equalsIgnoreCase("rss_feed") && inRssList) {
			String name = attributes.getValue("title");
			String url = attributes.getValue("url");
			((RSSList) result).addFeed(name, url);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equalsIgnoreCase("rss_list")) {
			inRssList = false;
		}
	}
}
