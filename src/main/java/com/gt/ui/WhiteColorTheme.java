package com.gt.ui;

import android.content.res.Resources;

import com.gt.trade_tr.R;

/**
 * Dark lines and text on a white background.
 */
public class WhiteColorTheme extends ColorTheme {
	public WhiteColorTheme(Resources res) {
		super(res.getIntArray(R.array.color_theme_white));
	}
}
