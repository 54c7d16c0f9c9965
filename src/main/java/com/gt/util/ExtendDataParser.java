package com.gt.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the extended data the server attaches to records, written as "key=value;key=value;".
 */
public class ExtendDataParser {

	/**
	 * Null for null or empty text. A pair without "=" is skipped.
	 */
	public static Map<String, String> parseKeyValues(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : text.split(";")) {
			int pos = pair.indexOf('=');
			if (pos > 0) {
				values.put(pair.substring(0, pos), pair.substring(pos + 1));
			}
		}
		return values;
	}
}
