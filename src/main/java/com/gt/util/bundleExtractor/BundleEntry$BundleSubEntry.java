package com.gt.util.bundleExtractor;

/**
 * One language variant; lang is null when the XML gives none.
 */
public class BundleEntry$BundleSubEntry
	{
		public String lang;
		public String name;
		public String value;
	}
