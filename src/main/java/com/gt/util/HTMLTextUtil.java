/*
 * Finds each reference with one regex and rebuilds the text through appendReplacement and
 * appendTail, mapping numbers to code points and six names to characters.
 */
package com.gt.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain text from HTML-escaped text.
 */
public class HTMLTextUtil {
	/**
	 * Group 1 drops the & and ;, so "&#x3c;" gives "#x3c" and "&lt;" gives "lt"; a reference
	 * without its semicolon is not matched.
	 */
	private static final Pattern entityPattern = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

	/**
	 * Replaces character references (&#60; or &#x3c;) and the entities &lt; &gt; &amp; &quot;
	 * &apos; and &nbsp;. Other text, unknown entities included, stays as it is. Null gives null.
	 */
	public static String unescapeText(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = entityPattern.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String entity = matcher.group(1);
			String replacement;
			if (entity.startsWith("#x") || entity.startsWith("#X")) {
				replacement = codePointText(entity.substring(2), 16, matcher.group());
			} else if (entity.startsWith("#")) {
				replacement = codePointText(entity.substring(1), 10, matcher.group());
			} else if (entity.equals("lt")) {
				replacement = "<";
			} else if (entity.equals("gt")) {
				replacement = ">";
			} else if (entity.equals("amp")) {
				replacement = "&";
			} else if (entity.equals("quot")) {
				replacement = "\"";
			} else if (entity.equals("apos")) {
				replacement = "'";
			} else if (entity.equals("nbsp")) {
				replacement = "\u00a0";
			} else {
				replacement = matcher.group();
			}
			// quoteReplacement stops a decoded "$" or "\" from being read as a group reference.
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private static String codePointText(String digits, int radix, String original) {
		// A number beyond int or beyond Unicode throws IllegalArgumentException,
		// NumberFormatException included, and the reference is kept as written.
		try {
			return new String(Character.toChars(Integer.parseInt(digits, radix)));
		} catch (IllegalArgumentException e) {
			return original;
		}
	}
}
