package com.gt.util.bundleExtractor;

import com.gt.util.XMLParser;

import java.util.ArrayDeque;
import java.util.Deque;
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
	// Text of each open data element (innermost first) and of the open entry, collected in pieces.
	private Deque<StringBuilder> dataText = new ArrayDeque<StringBuilder>();
	private StringBuilder entryText = new StringBuilder();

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
				dataText.push(new StringBuilder());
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
				entryText.setLength(0);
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
			if (currentEntry != null)
			{
				// The element's own text, before and after any nested child, trimmed, is the alt
				// name; whitespace alone sets nothing.
				String text = dataText.pop().toString().trim();
				if (text.length() != 0)
				{
					currentEntry.setAltName(text);
				}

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
			// Closing a nested data element leaves its parent open.
			inData = currentEntry != null;
		}
		else if (name.equalsIgnoreCase("entry"))
		{
			inEntry = false;
			if (currentEntry != null && currentSubEntry != null)
			{
				String text = entryText.toString().trim();
				if (text.length() != 0)
				{
					currentSubEntry.value = text;
				}
				currentEntry.addSubEntry(currentSubEntry.lang, currentSubEntry);
			}

			// Cleared so the next entry element starts a fresh sub entry.
			currentSubEntry = null;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// A text may come in several chunks (an entity such as &amp; splits it): they are appended
		// and used, trimmed, when the element closes. Text inside entry is the sub entry value, text
		// directly inside data the alt name.
		if (inEntry && inData && currentSubEntry != null)
		{
			entryText.append(ch, start, length);
		}
		else if (inData && currentEntry != null)
		{
			dataText.peek().append(ch, start, length);
		}
	}
}
