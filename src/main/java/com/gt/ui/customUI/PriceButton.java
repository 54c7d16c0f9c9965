/*
 * A Button that shows price text built by PriceSpannable, with optional prefix and suffix, and a
 * background selected by a state value. It can shrink its text to fit the available width. The
 * text size and horizontal scale read at construction are the starting point of each fit.
 * autoScaleText first searches for a text size, then narrows the horizontal scale. scaleApplied
 * limits the fit to once per text or size change: setText and onSizeChanged reset it, and
 * onMeasure retries it.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.gt.trade_tr.R;
import com.gt.ui.PriceSpannable;

public class PriceButton extends Button {
	private float baseTextSize;
	/**
	 * Left at 0 when the initial scale is not positive.
	 */
	private float baseTextScaleX;
	private PriceSpannable spannable;
	private String prefix = null;
	private String subfix = null;
	private boolean autoScaleText = false;
	/**
	 * Set once a fit has run for the current text and size.
	 */
	private boolean scaleApplied = false;

	public PriceButton(Context context) {
		super(context);
		init(context);
	}

	public PriceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PriceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.spannable = new PriceSpannable(context);
		this.baseTextSize = this.getTextSize();
		float scaleX = this.getTextScaleX();
		if (scaleX > 0) {
			this.baseTextScaleX = scaleX;
		}
	}

	public void setAutoScaleText(boolean autoScaleText) {
		this.autoScaleText = autoScaleText;
	}

	/**
	 * Before the first measure the width is 0, so this returns without setting scaleApplied and
	 * onMeasure tries again.
	 */
	public void autoScaleText(CharSequence originText) {
		if (!autoScaleText || scaleApplied) {
			return;
		}
		TextPaint paint = this.getPaint();
		if (originText == null || paint == null || baseTextSize <= 0) {
			return;
		}
		float width = getMeasuredWidth() - getCompoundPaddingLeft()
				- getCompoundPaddingRight();
		if (width <= 0)
			return;
		int len = originText.length();
		float curSize = baseTextSize;
		float curScaleX = baseTextScaleX;
		paint.setTextSize(curSize);
		paint.setTextScaleX(curScaleX);
		float resultWidth = paint.measureText(originText, 0, len);
		// Example, assuming width grows linearly with size: width 200, base size 40, text 260
		// wide; sizes tried are 20, 30, 35, 32.5, 31.25 and 30.625, the last measuring about 199
		// and ending the search.
		if (resultWidth > width) {
			float gapPixel = Math.abs(width - resultWidth);
			float gapSize = curSize / 2;
			// Stops once the text fits within 2 px, once the size falls below 12, or once it fits
			// and the step is under 1.
			while ((gapPixel > 2 || resultWidth > width) && !(curSize < 12)
					&& !((resultWidth < width) && (gapSize < 1))) {
				if (resultWidth > width) {
					curSize -= gapSize;
				} else if (resultWidth < width) {
					curSize += gapSize;
				} else
					break;
				// The step halves each round until it drops below 1, then stays fixed.
				if (gapSize >= 1)
					gapSize /= 2;
				paint.setTextSize(curSize);
				resultWidth = paint.measureText(originText, 0, len);
				gapPixel = Math.abs(width - resultWidth);
			}
			// If the size search still leaves it too wide, the horizontal scale shrinks in 0.05
			// steps, stopping once it drops below 0.5.
			while (resultWidth > width) {
				curScaleX -= 0.05f;
				if (curScaleX < 0.5f)
					break;
				paint.setTextScaleX(curScaleX);
				resultWidth = paint.measureText(originText, 0, len);
			}
			// scaleApplied is set below, so the relayout these setters trigger does not fit again.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, curSize);
			this.setTextScaleX(curScaleX);
		} else {
			// The text fits at base size, so an earlier shrink is undone.
			if (this.getTextSize() < baseTextSize) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			}
			if (this.getTextScaleX() < baseTextScaleX) {
				this.setTextScaleX(baseTextScaleX);
			}
		}
		scaleApplied = true;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public void setSubfix(String subfix) {
		this.subfix = subfix;
	}

	public String getSubfix() {
		return this.subfix;
	}

	/**
	 * State 1 picks the red selector, -1 the green one, any other value the default.
	 */
	public void setTextWithState(String text, int state) {
		int background = R.drawable.button_selector;
		switch (state) {
		case 1:
			background = R.drawable.button_selector_red;
			break;
		case -1:
			background = R.drawable.button_selector_green;
			break;
		}
		this.setBackgroundResource(background);
		this.setText(text);
	}

	public void setBackgroundState(int state) {
		int background = R.drawable.button_selector;
		switch (state) {
		case 1:
			background = R.drawable.button_selector_red;
			break;
		case -1:
			background = R.drawable.button_selector_green;
			break;
		}
		this.setBackgroundResource(background);
	}

	public void setPriceText(String priceTxt, int priceState, int bgState) {
		this.setBackgroundState(bgState);
		// The prefix is inserted at 0 after the price text is built, and the suffix is appended.
		SpannableStringBuilder stringBuilder = spannable.buildPriceText(priceState, priceTxt,
				bgState);
		if (prefix != null) {
			stringBuilder.insert(0, prefix);
		}
		if (subfix != null) {
			stringBuilder.append(subfix);
		}
		this.setText(stringBuilder);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// The flag is reset and the new text is fitted against the current measured width before
		// the superclass stores it.
		this.scaleApplied = false;
		this.autoScaleText(text);
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass runs first so the measured width used by the fit is current.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		this.autoScaleText(this.getText());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A new size makes the earlier fit stale, so it is redone.
		this.scaleApplied = false;
		this.autoScaleText(this.getText());
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
