package com.gt.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Builds the text of a price button: the last two digits of the price (the pips) are drawn
 * larger and bold, so "1.23456" reads as 1.234 followed by a big "56".
 */
public class PriceSpannable {
	private static final float PIPS_SIZE = 1.4f;

	public PriceSpannable(Context context) {
	}

	/**
	 * digits is the product's number of decimals and direction the last price move (1 up, -1
	 * down, 0 none); the move is shown by the button's background, not here. A text that does
	 * not end in two digits (e.g. "---") is returned plain.
	 */
	public SpannableStringBuilder buildPriceText(int digits, String priceText, int direction) {
		SpannableStringBuilder builder = new SpannableStringBuilder(priceText == null ? "" : priceText);
		int end = builder.length();
		if (end >= 2 && Character.isDigit(builder.charAt(end - 1)) && Character.isDigit(builder.charAt(end - 2))) {
			builder.setSpan(new RelativeSizeSpan(PIPS_SIZE), end - 2, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new StyleSpan(Typeface.BOLD), end - 2, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
