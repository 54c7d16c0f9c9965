package com.gt.util.bundleExtractor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps each entry type to the lowercase name used in the XML "type" attribute.
 */
public class BundleEntry$EntryTypeCode
	{
		private Map typeNames = new HashMap();
		
		public BundleEntry$EntryTypeCode() 
		{
			typeNames.clear();

			typeNames.put(BundleEntry$BundleEntryType.IMAGE, "image");
			typeNames.put(BundleEntry$BundleEntryType.STRING, "string");
			typeNames.put(BundleEntry$BundleEntryType.URL, "url");
			typeNames.put(BundleEntry$BundleEntryType.HTML, "html");
			typeNames.put(BundleEntry$BundleEntryType.BINARY, "binary");
			typeNames.put(BundleEntry$BundleEntryType.MENU, "menu");
		}
		
		/**
		 * Linear, case-sensitive reverse lookup: "url" gives URL, while "URL" or null gives null.
		 */
		public BundleEntry$BundleEntryType getTypeByName(String name)
		{
			BundleEntry$BundleEntryType rv = null;
			for (Iterator iterator = typeNames.entrySet().iterator(); iterator.hasNext();) 
			{
				Map.Entry mapEntry = (Map.Entry) iterator.next();

				if (((String) mapEntry.getValue()).equals(name)) 
				{
					rv = (BundleEntry$BundleEntryType) mapEntry.getKey();
					break;
				}
			}
			
			return rv;
		}
	}
