package com.gt.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * TextPaint that also places text vertically: y given to drawAligned is the text's top, centre,
 * bottom or baseline, as set by setVAlign. The horizontal placement is the usual textAlign.
 */
public class UiTextPaint extends TextPaint {
	public enum VAlign {
		TOP, CENTER, BOTTOM, BASELINE
	}

	private VAlign vAlign = VAlign.BASELINE;

	public UiTextPaint(int flags) {
		super(flags);
	}

	public void setVAlign(VAlign vAlign) {
		this.vAlign = vAlign;
	}

	/**
	 * Height of one line, from ascent to descent.
	 */
	public float getTextHeight() {
		Paint.FontMetrics fm = getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/**
	 * The baseline for a text whose vAlign point is at y.
	 */
	private float baselineOf(float y) {
		Paint.FontMetrics fm = getFontMetrics();
		switch (vAlign) {
		case TOP:
			return y - fm.ascent;
		case CENTER:
			return y - (fm.ascent + fm.descent) / 2;
		case BOTTOM:
			return y - fm.descent;
		default:
			return y;
		}
	}

	public void drawAligned(Canvas canvas, String text, float x, float y) {
		canvas.drawText(text, x, baselineOf(y), this);
	}

	/**
	 * Like drawAligned, but a text wider than maxWidth is drawn at a smaller size that fits.
	 */
	public void drawFitted(Canvas canvas, String text, float x, float y, float maxWidth) {
		float width = measureText(text);
		if (width <= maxWidth || width <= 0 || maxWidth <= 0) {
			drawAligned(canvas, text, x, y);
			return;
		}
		float size = getTextSize();
		setTextSize(size * maxWidth / width);
		drawAligned(canvas, text, x, y);
		setTextSize(size);
	}
}
