package com.gt.util;

import com.gt.clientcore.GTConfig;

import org.xml.sax.Attributes;

/**
 * Reads the built-in server list into a GTConfig, which is also the result. Each element
 * <server type="0..3" demo="0|1" addr="host:port"/> adds one address; type 0 is trade, 1 quote,
 * 2 report and 3 news.
 */
public class ConfigXMLHandler extends XMLParser.XMLContentHandler {

	public ConfigXMLHandler(GTConfig config) {
		super();
		result = config;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equalsIgnoreCase("server")) {
			int type = Integer.parseInt(attributes.getValue("type"));
			boolean demo = "1".equals(attributes.getValue("demo"));
			((GTConfig) result).addServerAddr(demo, type, attributes.getValue("addr"));
		}
	}
}
