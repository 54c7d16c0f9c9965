package com.gt.util.bundleExtractor;

import com.gt.util.XMLParser;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * SAX handler producing a map from resid to top-level BundleEntry; nested data elements become
 * children of the enclosing entry.
 */
public class BundleXmlHandler extends XMLParser.XMLContentHandler
{

	private boolean inData;
	private boolean inResources;
	private boolean inEntry;
	private BundleEntry currentEntry;
	private BundleEntry.BundleSubEntry currentSubEntry;

	private void resetState()
	{
		inResources = false;
		inData = false;
		inEntry = false;
	}

	public BundleXmlHandler()
	{
		super();

		result = new HashMap<String, BundleEntry>();
		((Map) result).clear();
		currentEntry = null;
		currentSubEntry = null;
	}

	@Override
	public void startDocument()
	{
		resetState();
		// init the map
		((Map) result).clear();
	}

	@Override
	public void endDocument()
	{
		resetState();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
	{
		if (name.equalsIgnoreCase("resources"))
		{
			inResources = true;
		}
		else if (name.equalsIgnoreCase("data"))
		{
			if (inResources)
			{
				inData = true;

				// A non-null currentEntry means this data element is nested inside an open one.
				if (currentEntry == null)
				{
					currentEntry = new BundleEntry();
				}
				else
				{
					BundleEntry lastEntry = currentEntry;
					currentEntry = new BundleEntry();
					lastEntry.addChild(currentEntry);
				}

				String type = attributes.getValue("type");
				if (type != null)
				{
					currentEntry.entryType = BundleEntry.parseEntryType(type);
				}

				currentEntry.resId = attributes.getValue("resid");
				currentEntry.setName(attributes.getValue("name"));
			}
		}
		else if (name.equalsIgnoreCase("entry"))
		{
			if (inData)
			{
				inEntry = true;
				if (currentSubEntry == null)
				{
					currentSubEntry = new BundleEntry.BundleSubEntry();
				}

				currentSubEntry.lang = attributes.getValue("lang");
				currentSubEntry.name = attributes.getValue("name");
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
	{
		if (name.equalsIgnoreCase("resources"))
		{
			inResources = false;
		}
		else if (name.equalsIgnoreCase("data"))
		{
			inData = false;

			if (currentEntry != null)
			{
				// Only entries without a parent go into the result, and a repeated resid replaces
				// the earlier one; closing moves currentEntry back to the parent so siblings
				// attach there.
				BundleEntry parent = currentEntry.getParent();
				if (parent == null)
				{
					((Map) result).put(currentEntry.resId, currentEntry);
				}

				currentEntry = parent;
			}
		}
		else if (name.equalsIgnoreCase("entry"))
		{
			inEntry = false;
			if (currentEntry != null && currentSubEntry != null)
			{
				currentEntry.addSubEntry(currentSubEntry.lang, currentSubEntry);
			}

			// Cleared so the next entry element starts a fresh sub entry.
			currentSubEntry = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// Whitespace-only chunks are ignored and each other chunk replaces the previous value:
		// text inside entry sets the sub entry value, text directly inside data sets the alt name.
		if (inEntry && inData && currentSubEntry != null)
		{
			String value = String.copyValueOf(ch, start, length);
			if (value.replaceFirst("\\s+", "").length() != 0)
			{
				currentSubEntry.value = value;
			}
		}
		else if (inData && currentEntry != null)
		{
			String value = String.copyValueOf(ch, start, length);
			if (value.replaceFirst("\\s+", "").length() != 0)
			{
				currentEntry.setAltName(value);
			}
		}
	}
}
