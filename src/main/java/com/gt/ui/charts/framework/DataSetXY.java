package com.gt.ui.charts.framework;

import android.graphics.RectF;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Data shown by a plot: the value range found by checkBounds and the rectangle it is drawn in.
 * Values map to pixels linearly, with yPadding of the range kept free above and below.
 */
public abstract class DataSetXY {
	public double yMin;
	public double yMax;
	protected double yPadding;
	protected RectF drawRect;
	private ReentrantLock lock;

	public DataSetXY() {
		yMin = 0;
		yMax = 0;
		yPadding = 0;
		drawRect = new RectF();
		lock = new ReentrantLock();
	}

	public void setYPadding(double ratio) {
		yPadding = ratio;
	}

	/**
	 * Finds the value range of the bars from startIndex on and stores it in yMin and yMax.
	 */
	public abstract boolean checkBounds(int startIndex, int count, int span, RectF drawRect);

	public void updateBounds(int windowOffset, int capacity, int topIndex, RectF drawRect) {
		this.drawRect.set(drawRect);
		checkBounds(windowOffset, capacity, topIndex, this.drawRect);
	}

	/**
	 * The padded range; an empty or unset range is widened so the mapping stays finite.
	 */
	private double rangeLow() {
		double span = yMax - yMin;
		if (!(span > 0)) {
			return (yMax >= yMin ? yMin : 0) - 0.5;
		}
		return yMin - span * yPadding;
	}

	private double rangeHeight() {
		double span = yMax - yMin;
		if (!(span > 0)) {
			return 1;
		}
		return span * (1 + 2 * yPadding);
	}

	public double valueToPixelY(double value) {
		return drawRect.bottom - (value - rangeLow()) / rangeHeight() * drawRect.height();
	}

	public double pixelToValueY(double y) {
		return rangeLow() + (drawRect.bottom - y) / drawRect.height() * rangeHeight();
	}

	public String formatLabel(double y) {
		return String.valueOf(pixelToValueY(y));
	}

	public void beginUpdate() {
		lock.lock();
	}

	public void endUpdate() {
		lock.unlock();
	}

	public void acquireBars() {
		lock.lock();
	}

	public void releaseBars() {
		lock.unlock();
	}
}
