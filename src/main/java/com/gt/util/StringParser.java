/*
 * Turns a number string into a double after stripping commas, so "1,234.5" gives 1234.5; null,
 * empty or unparsable input yields 0.0.
 */
package com.gt.util;

public class StringParser {
	public static double toDouble(String ns) {
		double d = 0.0;
		
		if (ns != null) {
			ns = ns.replace(",", "");
			try {
				if (ns.compareTo("") != 0)
					d = Double.parseDouble(ns);
			} catch (Exception e) {
				DebugLog.info("StringParser", "Invalid Parameter for StringParser toDouble");
			}
		}
		
		return d;
	}
}
