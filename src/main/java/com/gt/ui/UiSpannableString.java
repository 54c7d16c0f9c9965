package com.gt.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of text pieces, each in its own colour, drawn left to right with a UiTextPaint. Kept
 * and refilled (recycle, then appendColored) rather than rebuilt, as chart titles change often.
 */
public class UiSpannableString {
	private final List<String> texts = new ArrayList<String>();
	private final List<Integer> colors = new ArrayList<Integer>();

	public UiSpannableString() {
	}

	public void recycle() {
		texts.clear();
		colors.clear();
	}

	public void appendColored(String text, int color) {
		texts.add(text);
		colors.add(color);
	}

	public boolean isEmpty() {
		return texts.isEmpty();
	}

	/**
	 * Draws from x, with y placed by the paint's VAlign. A piece that passes x + maxWidth is cut
	 * there and the rest is left out. The paint's colour and alignment are restored afterwards.
	 */
	public void draw(Canvas canvas, float x, float y, float maxWidth, UiTextPaint paint) {
		int color = paint.getColor();
		Paint.Align align = paint.getTextAlign();
		paint.setTextAlign(Paint.Align.LEFT);
		float left = x;
		float right = x + maxWidth;
		for (int i = 0; i < texts.size(); ++i) {
			String text = texts.get(i);
			paint.setColor(colors.get(i));
			int n = paint.breakText(text, true, right - left, null);
			paint.drawAligned(canvas, text.substring(0, n), left, y);
			if (n < text.length())
				break;
			left += paint.measureText(text);
		}
		paint.setColor(color);
		paint.setTextAlign(align);
	}
}
