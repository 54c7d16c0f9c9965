package com.gt.ui.charts.framework;

/**
 * Horizontal part of a plot, shared by the plots that scroll together: the width, the scroll
 * position in pixels and the bar layout. The view shows slotCount slots of scaleMultiple bars
 * each, and the grid has tickCount divisions of whole bars.
 */
public class BaseXPlot {
	public static final int SLOT_COUNT = 16;

	protected int plotWidth;
	protected double scrollX;
	protected double scrollMin;
	protected double scrollMax;
	protected double minBoundX;
	protected double scaleMultiple;
	protected int tickCount;

	public BaseXPlot() {
		scaleMultiple = 1;
		tickCount = 8;
		minBoundX = Double.NEGATIVE_INFINITY;
		scrollMin = Double.NEGATIVE_INFINITY;
		scrollMax = Double.POSITIVE_INFINITY;
	}

	public int getSlotCount() {
		return SLOT_COUNT;
	}

	public int getBarSpan() {
		return getSlotCount() * (int) scaleMultiple;
	}

	/**
	 * Pixels per bar; 1 until the plot has a width.
	 */
	public double getBarWidth() {
		return plotWidth > 0 ? (double) plotWidth / getBarSpan() : 1;
	}

	public double getBarsPerDivision() {
		return Math.max(1, getBarSpan() / tickCount);
	}

	public double getDivisionWidth() {
		return getBarsPerDivision() * getBarWidth();
	}

	/**
	 * Number of the first division at or left of the view's left edge.
	 */
	public int getFirstDivision() {
		return (int) Math.floor(scrollX / getDivisionWidth());
	}

	/**
	 * Pixel distance from the first division line to the view's left edge.
	 */
	public double getOffset() {
		return scrollX - getFirstDivision() * getDivisionWidth();
	}

	/**
	 * Divisions needed to cover the width; tickCount before the plot has a width.
	 */
	public int getDivisionCount() {
		return plotWidth > 0 ? (int) Math.ceil(plotWidth / getDivisionWidth()) : tickCount;
	}
}
