package com.gt.ui.charts.framework;

/**
 * Vertical part of a plot: its height and its horizontal grid divisions.
 */
public abstract class AbsYPlot {

	/**
	 * paddingHigh and paddingLow are pixels kept free at the top and bottom of the plot,
	 * divisions the number of grid divisions, labelSize the label text size (sp) and markerSize
	 * the tick length (px).
	 */
	public static class YPlotConfig {
		public double paddingHigh;
		public double paddingLow;
		public int divisions;
		public double labelSize;
		public double markerSize;

		public YPlotConfig(double paddingHigh, double paddingLow, int divisions, double labelSize, double markerSize) {
			this.paddingHigh = paddingHigh;
			this.paddingLow = paddingLow;
			this.divisions = divisions;
			this.labelSize = labelSize;
			this.markerSize = markerSize;
		}
	}

	protected YPlotConfig config;
	protected int plotHeight;
	protected int tickCount;
	protected double scrollY;

	public AbsYPlot(YPlotConfig config) {
		this.config = config;
		this.tickCount = config.divisions;
	}

	public void setPlotHeight(int height) {
		plotHeight = height;
	}

	public double getPlotHeight() {
		return plotHeight;
	}

	/**
	 * Height available to the data, without the bottom padding.
	 */
	public double getRange() {
		return plotHeight - config.paddingLow;
	}

	public void setTickCount(int count) {
		if (count > 0) {
			tickCount = count;
		}
	}

	public int getTickCount() {
		return tickCount;
	}

	public double getDivisionHeight() {
		return (double) plotHeight / tickCount;
	}
}
