package com.gt.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

/**
 * One SpannableStringBuilder reused by a list row: recycle, append the coloured pieces and
 * images, then hand getBuilder() to TextView.setText, which copies it.
 */
public class UiSpannableStringBuilder {
	private final SpannableStringBuilder builder = new SpannableStringBuilder();

	public UiSpannableStringBuilder() {
	}

	public void recycle() {
		builder.clearSpans();
		builder.clear();
	}

	public void appendColor(String text, int color) {
		int start = builder.length();
		builder.append(text);
		builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Appends the drawable resource as an inline image, centred on the line.
	 */
	public void appendImage(Context context, int drawableRes) {
		int start = builder.length();
		builder.append(" ");
		builder.setSpan(new UISpannableImage(context, drawableRes, Gravity.CENTER_VERTICAL), start,
				builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public CharSequence getBuilder() {
		return builder;
	}
}
