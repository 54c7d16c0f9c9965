package com.gt.util.bundleExtractor;

/**
 * Each value is matched from the XML "type" attribute by EntryTypeCode.
 */
public enum BundleEntry$BundleEntryType
	{
		IMAGE,
		STRING,
		URL,
		HTML,
		BINARY,
		MENU
	}
