package com.gt.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gt.trade.ProductPrecision;
import com.gt.trade_tr.R;

/**
 * Shows one live price. The text holds the formatted price alone, so it can be read back as a
 * number; the prefix ("Buy", "Sell") is drawn in front of it. The background follows the last
 * change: 1 up, -1 down, 0 unchanged, unless it is made unchangeable.
 */
public class PriceIndicator extends TextView {

	private String prefix = null;
	private int basePaddingLeft;
	private boolean backgroundChangeable = true;
	private int digits = 5;
	private double price = 0;

	public PriceIndicator(Context context) {
		super(context);
		basePaddingLeft = getPaddingLeft();
	}

	public PriceIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		basePaddingLeft = getPaddingLeft();
	}

	public PriceIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		basePaddingLeft = getPaddingLeft();
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
		int width = (prefix == null) ? 0 : (int) Math.ceil(getPaint().measureText(prefix));
		setPadding(basePaddingLeft + width, getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	public void setBackgroundChangeable(boolean changeable) {
		backgroundChangeable = changeable;
	}

	// Used when no precision is given to updatePrice.
	public void setDigits(int digits) {
		this.digits = digits;
	}

	public void updatePrice(ProductPrecision precision, double price, int changeDir) {
		this.price = price;
		setText(precision != null ? precision.format(price) : ProductPrecision.formatFixed(digits, price));
		if (backgroundChangeable) {
			int color = R.color.price_indicator_flat;
			if (changeDir > 0)
				color = R.color.price_indicator_up;
			else if (changeDir < 0)
				color = R.color.price_indicator_down;
			setBackgroundColor(getResources().getColor(color));
		}
	}

	public double getPrice() {
		return price;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (prefix != null) {
			// the paint carries the current text colour after super.onDraw
			canvas.drawText(prefix, basePaddingLeft + getScrollX(), getBaseline(), getPaint());
		}
	}
}
