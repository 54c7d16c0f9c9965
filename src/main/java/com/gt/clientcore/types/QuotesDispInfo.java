/*
 * Holds the bars one chart view shows, their capture window, and a selected bar index. loadBars
 * fills a reusable array from a list, up to a capacity. setCaptureRange and setSelection re-check
 * whether the selection lies inside the window's inclusive range. getBarAt shifts view indices by
 * the capture's pivotOffset before indexing the array. Price text comes from a ProductPrecision,
 * which must be set before getDecimals or formatPrice is used.
 */
package com.gt.clientcore.types;

import android.graphics.RectF;

import com.gt.trade.ProductPrecision;
import com.gt.ui.charts.framework.DataSetXY;

import java.util.List;

/**
 * Class that represents the capture of quotes to display on a view.
 */
public class QuotesDispInfo  extends DataSetXY {
	public QuoteMgr.QuotesCapture capture = new QuoteMgr.QuotesCapture();
	public BarInfo[] bars = null;
	public int barCount = 0;
	public int selectedIndex = -1;
	public boolean selected = false;
	protected ProductPrecision precision;

	/**
	 * With startIndex 80 and count 40, an index from 80 to 119 counts as selected; -1 never does.
	 */
	private boolean refreshSelected() {
		selected = false;
		if (selectedIndex >= 0) {
			if (selectedIndex >= capture.getStartIndex()
					&& selectedIndex <= capture.getEndIndex()) {
				selected = true;
			}
		}
		return selected;
	}

	public QuotesDispInfo() {
		super();
		setYPadding(0.06);
	}

	public void reset() {
		capture.reset();
		selectedIndex = -1;
		selected = false;
		barCount = 0;
	}

	public void setCapture(QuoteMgr.QuotesCapture quotesCapture) {
		// Copies values only and does not re-check the selection.
		capture.copyFrom(quotesCapture);
	}

	/**
	 * The array is replaced only when the list is longer than it, so entries past barCount can be
	 * left over from earlier loads. A null or empty list sets barCount to 0.
	 */
	public int loadBars(List quotes, int capacity) {
		int getQuotes = 0;
		int countQuotes = 0;
		if (quotes != null) {
			countQuotes = quotes.size();
			if (countQuotes > 0) {
				if (bars == null) {
					bars = new BarInfo[countQuotes];
				} else if (countQuotes > bars.length) {
					bars = new BarInfo[countQuotes];
				}
				for (Object quote : quotes) {
					bars[getQuotes] = (BarInfo) quote;
					getQuotes++;
					if (getQuotes >= capacity) {
						break;
					}
				}
			}
		}
		barCount = getQuotes;
		return getQuotes;
	}

	public void setSelection(boolean selected, int index) {
		if (selected) {
			selectedIndex = index;
		} else {
			selectedIndex = -1;
		}
		refreshSelected();
	}

	public BarInfo getSelectedBar() {
		BarInfo bar = null;
		if (selectedIndex >= 0) {
			if (selectedIndex < barCount) {
				bar = bars[selectedIndex];
			}
		}
		return bar;
	}

	public boolean hasSelection() {
		return selectedIndex >= 0;
	}

	public boolean isSelected() {
		return selected;
	}

	protected void setCaptureRange(int startIndex, int count) {
		capture.startIndex = startIndex;
		capture.count = count;
		refreshSelected();
	}

	public int getBarCount(boolean includeSelection) {
		int count;
		if (includeSelection) {
			count = barCount;
		} else {
			// One bar fewer is reported when a selection exists.
			count = hasSelection() ? barCount - 1 : barCount;
		}
		return count;
	}

	public int getVisibleCount() {
		return getBarCount(true);
	}

	/**
	 * With pivotOffset 20, i = 25 returns bars[5]; any i below 20 returns null.
	 */
	public BarInfo getBarAt(int i) {
		BarInfo bar = null;
		i -= capture.pivotOffset;
		if (i >= 0 && i < barCount) {
			if (i < bars.length) {
				bar = bars[i];
			}
		}
		return bar;
	}

	public void setPrecision(ProductPrecision precision) {
		this.precision = precision;
	}

	public int getDecimals() {
		return precision.decimals;
	}

	@Override
	public boolean checkBounds(int cx, int cy, int recalcDepth, RectF rcExtents) {
		return false;
	}

	public String formatPrice(double price) {
		String value;
		// Infinite or NaN prices format as an empty string, not as a number.
		if (Double.isInfinite(price) || Double.isNaN(price)) {
			value = "";
		} else {
			value = precision.format(price);
		}
		return value;
	}

	@Override
	public String formatLabel(double v) {
		// The value is converted from pixel to price units before formatting.
		return formatPrice(pixelToValueY(v));
	}

}
