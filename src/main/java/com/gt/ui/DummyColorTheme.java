package com.gt.ui;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * Fixed colours for use before the configuration has loaded the real themes; needs no resources.
 */
public class DummyColorTheme extends ColorTheme {
	public DummyColorTheme(Resources res) {
		super(new int[] { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
				Color.WHITE, Color.RED, Color.GREEN, Color.WHITE });
	}
}
