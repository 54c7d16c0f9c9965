package com.gt.util.bundleExtractor;

/**
 * Each value selects a file suffix in getDpiSuffix, e.g. HDPI gives "-hdpi".
 */
public enum BundleEntry$ScreenDPI
	{
		LDPI,
		MDPI,
		HDPI,
		XHDPI,
		XXHDPI
	}
