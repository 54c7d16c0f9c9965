/*
 * Holds one resource record read from a bundle's XML: a type, a resource id, a name and an alt
 * name, sub entries per language, and child records in a tree. Setting a name strips a leading
 * "@resid\" marker and records in a flag that the name refers to another resource. Sub entries
 * with a language go into a hash map keyed by it, and those without go into a list. Counting and
 * lookup by index prefer the map whenever it exists. Static helpers turn a type name, a screen
 * density or a locale into the values used when building file names.
 */
package com.gt.util.bundleExtractor;

import com.gt.util.TreeNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BundleEntry {

	private static final String RESOURCE_PREFIX = "@resid\\";
	
	/**
	 * Shared by every instance and built once when the class loads, so parsing a type name costs
	 * no allocation.
	 */
	private static BundleEntry.EntryTypeCode typeCodes = new BundleEntry.EntryTypeCode();
	
	public BundleEntry.BundleEntryType entryType = null;
	public String resId = null;
	private String name = null;
	private String altName = null;
	private boolean nameIsResId = false;
	private boolean altNameIsResId = false;
	/**
	 * Null until the first sub entry with a language is added; a later sub entry with the same
	 * language replaces the earlier one.
	 */
	private Map subEntryMap = null;
	/**
	 * Null until the first sub entry without a language is added; keeps insertion order.
	 */
	private List subEntryList = null;

	/**
	 * Holds this entry's children; the parent link is kept separately in parent and is set by
	 * addChild.
	 */
	private TreeNode tree = new TreeNode(this);
	private BundleEntry parent;
	
	public BundleEntry()
	{
		tree.clearChildren();
		
		parent = null;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String value)
	{
		if (value == null)
		{
			nameIsResId = false;
			name = "";
		}
		else
		{
			nameIsResId = value.startsWith(RESOURCE_PREFIX);
			// regex form of the prefix, strips the leading "@resid\"
			name = value.replaceFirst("@resid\\\\", "");
		}
	}
	
	public String getAltName()
	{
		return altName;
	}
	
	/**
	 * Same rules as setName, applied to the alt name.
	 */
	public void setAltName(String value)
	{
		if (value == null)
		{
			altNameIsResId = false;
			altName = "";
		}
		else
		{
			altNameIsResId = value.startsWith(RESOURCE_PREFIX);
			altName = value.replaceFirst("@resid\\\\", "");
		}
	}
	
	public boolean isNameResId()
	{
		return nameIsResId;
	}
	
	public boolean isAltNameResId()
	{
		return altNameIsResId;
	}
	
	/**
	 * A null lang appends to the list. Any other lang is stored in the map, replacing an earlier
	 * sub entry with the same lang.
	 */
	public void addSubEntry(String lang, BundleEntry.BundleSubEntry entry)
	{
		if (lang == null)
		{
			if (subEntryList == null)
			{
				subEntryList = new LinkedList();
				subEntryList.clear();
			}
			
			subEntryList.add(entry);
		}
		else
		{
			if (subEntryMap == null)
			{
				subEntryMap = new HashMap();
				subEntryMap.clear();
			}
			
			subEntryMap.put(lang, entry);
		}
	}
	
	/**
	 * Once the map exists, only its size is returned and list entries are not counted.
	 */
	public int getSubEntryCount()
	{
		if (subEntryMap != null)
		{
			return subEntryMap.size();
		}
		else if (subEntryList != null)
		{
			return subEntryList.size();
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * With a map, n counts along HashMap iteration order, not insertion order, and the walk is
	 * linear. An n at or past the count returns null.
	 */
	public BundleEntry.BundleSubEntry getSubEntry(int n)
	{
		if (subEntryMap != null && n < subEntryMap.size())
		{
			int i = 0;
			for (Iterator iterator = subEntryMap.entrySet().iterator(); iterator.hasNext();) 
			{
				Map.Entry mapEntry = (Map.Entry) iterator.next();
				
				if (i == n) return (BundleEntry.BundleSubEntry) mapEntry.getValue();
				i++;
			}
		}
		else if (subEntryList != null && n < subEntryList.size())
		{
			return (BundleEntry.BundleSubEntry) subEntryList.get(n);
		}
		
		return null;
	}
	
	/**
	 * Only the map is searched, so sub entries added without a language are never found by key.
	 */
	public BundleEntry.BundleSubEntry getSubEntry(String key)
	{
		if (subEntryMap == null) return null;
		return (BundleEntry.BundleSubEntry) subEntryMap.get(key);
	}

	/**
	 * The parent link is set first, so the child's getParent returns this entry.
	 */
	public void addChild(BundleEntry entry)
	{
		entry.setParent(this);
		tree.addChild(entry);
	}
	
	public int getChildCount()
	{
		return tree.getChildCount();
	}
	
	public BundleEntry getChild(int n)
	{
		return (BundleEntry) tree.getChildData(n);
	}

	public void setParent(BundleEntry bundleEntry)
	{
		parent = bundleEntry;
	}

	public BundleEntry getParent()
	{
		return parent;
	}

	/**
	 * The match is exact and case-sensitive against the lower-case names, so "Image" or null gives
	 * null.
	 */
	public static BundleEntry.BundleEntryType parseEntryType(String name)
	{
		return typeCodes.getTypeByName(name);
	}
	
	public static String getDpiSuffix(BundleEntry.ScreenDPI screenDpi)
	{
		String rv = "";
		
		switch (screenDpi) {
	    case LDPI: rv = "-ldpi"; break;
	    case MDPI: rv = "-mdpi"; break;
	    case HDPI: rv = "-hdpi"; break;
	    case XHDPI: rv = "-xhdpi"; break;
	    case XXHDPI: rv = "-xxhdpi"; break;
		}

		return rv;
	}

	/**
	 * Only three locales give a suffix, and any other gives "". For example, "zh_TW" gives
	 * "-zh_TW". The locale must not be null.
	 */
	public static String getLocaleSuffix(String locale) {
		String rv = "";
		
		if (locale.compareTo("en_US") == 0) {
			rv = "-en_US";
		} else if (locale.compareTo("zh_CN") == 0) {
			rv = "-zh_CN";
		} else if (locale.compareTo("zh_TW") == 0) {
			rv = "-zh_TW";
		}
		
		return rv;
	}

/**
 * One language variant of an entry: its language key, display name, and text value.
 */
public static class BundleSubEntry
	{
		public String lang;
		public String name;
		public String value;
	}

public enum BundleEntryType
	{
		IMAGE,
		STRING,
		URL,
		HTML,
		BINARY,
		MENU
	}

/**
 * Maps each entry type to its lower-case XML name; getTypeByName searches it in reverse.
 */
public static class EntryTypeCode
	{
		private Map typeNames = new HashMap();
		
		public EntryTypeCode() 
		{
			typeNames.clear();

			typeNames.put(BundleEntry.BundleEntryType.IMAGE, "image");
			typeNames.put(BundleEntry.BundleEntryType.STRING, "string");
			typeNames.put(BundleEntry.BundleEntryType.URL, "url");
			typeNames.put(BundleEntry.BundleEntryType.HTML, "html");
			typeNames.put(BundleEntry.BundleEntryType.BINARY, "binary");
			typeNames.put(BundleEntry.BundleEntryType.MENU, "menu");
		}
		
		public BundleEntry.BundleEntryType getTypeByName(String name)
		{
			BundleEntry.BundleEntryType rv = null;
			for (Iterator iterator = typeNames.entrySet().iterator(); iterator.hasNext();) 
			{
				Map.Entry mapEntry = (Map.Entry) iterator.next();

				if (((String) mapEntry.getValue()).equals(name)) 
				{
					rv = (BundleEntry.BundleEntryType) mapEntry.getKey();
					break;
				}
			}
			
			return rv;
		}
	}

public enum ScreenDPI
	{
		LDPI,
		MDPI,
		HDPI,
		XHDPI,
		XXHDPI
	}
}
