package com.gt.util.bundleExtractor;

import com.gt.util.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * SAX handler for the company list, a list of companies as
 * {@code <company_list><company id=".." name=".." platform=".."/>…</company_list>}; the result is
 * a List of CompanyInfo in document order.
 */
public class CompanyListXmlHandler extends XMLParser.XMLContentHandler
{
	public CompanyListXmlHandler()
	{
		super();

		result = new ArrayList<CompanyInfo>();
	}

	@Override
	public void startDocument()
	{
		((List) result).clear();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
	{
		if (name.equalsIgnoreCase("company"))
		{
			CompanyInfo info = new CompanyInfo();
			info.id = attributes.getValue("id");
			info.name = attributes.getValue("name");
			info.platform = attributes.getValue("platform");
			((List) result).add(info);
		}
	}

	/**
	 * One company: id is sent at login ("OPID=<id>;"), name is what the user types, platform
	 * names the company's bundle.
	 */
	public static class CompanyInfo
	{
		private static final String SEPARATOR = "\t";

		public String id;
		public String name;
		public String platform;

		/**
		 * Reads what serialize wrote; null for "" (no company saved) or any other text.
		 */
		public static CompanyInfo parse(String s)
		{
			String[] fields = s == null ? null : s.split(SEPARATOR, -1);
			if (fields == null || fields.length != 3)
			{
				return null;
			}
			CompanyInfo info = new CompanyInfo();
			info.id = fields[0];
			info.name = fields[1];
			info.platform = fields[2];
			return info;
		}

		public String serialize()
		{
			return id + SEPARATOR + name + SEPARATOR + platform;
		}
	}
}
