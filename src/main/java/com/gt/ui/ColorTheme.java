package com.gt.ui;

/**
 * The colours the chart draws with, one per ThemeColor.
 */
public abstract class ColorTheme {
	public enum ThemeColor {
		BACKGROUND, GRID_LINE, BORDER_LINE, MARKER_LINE, MARKER_TEXT, TITLE_TEXT, BASIC_LINE, RISE_LINE, DROP_LINE, IDLE_LINE
	}

	/**
	 * Indexed by ThemeColor.ordinal().
	 */
	protected final int[] colors;

	protected ColorTheme(int[] colors) {
		this.colors = colors;
	}

	public int getColor(ThemeColor color) {
		return colors[color.ordinal()];
	}
}
