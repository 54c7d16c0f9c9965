package com.gt.ui;

import android.content.res.Resources;

import com.gt.trade_tr.R;

/**
 * Light lines and text on a black background.
 */
public class BlackColorTheme extends ColorTheme {
	public BlackColorTheme(Resources res) {
		super(res.getIntArray(R.array.color_theme_black));
	}
}
