package com.gt.util;

import android.content.res.Resources;

/**
 * Converts design sizes to pixels for the current display.
 */
public class PixelConverter {

	/**
	 * Density-independent pixels to whole pixels, rounded.
	 */
	public static int dpToPx(Resources res, float dp) {
		return (int) (dp * res.getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A text size in scaled pixels (which follow the user's font size) to pixels.
	 */
	public static float getScaledTextSize(Resources res, float sp) {
		return sp * res.getDisplayMetrics().scaledDensity;
	}

	/**
	 * Horizontal text scale that undoes the user's font scale, so labels grow in height only and
	 * keep the width the fixed-width chart columns were laid out for.
	 */
	public static float getTextScaleX(Resources res) {
		return res.getDisplayMetrics().density / res.getDisplayMetrics().scaledDensity;
	}
}
