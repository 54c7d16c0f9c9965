package com.gt.util;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parsing of a stream into a handler's result. Element names reach the handler as qName.
 */
public class XMLParser {

	/**
	 * A SAX handler that builds result while the document is parsed.
	 */
	public static abstract class XMLContentHandler extends DefaultHandler {
		protected Object result;

		public Object getResult() {
			return result;
		}

		public boolean parse(InputStream in) {
			return XMLParser.parse(in, this);
		}
	}

	/**
	 * A malformed or unreadable stream is logged and gives false; the handler keeps what it built
	 * so far.
	 */
	public static boolean parse(InputStream in, XMLContentHandler handler) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
