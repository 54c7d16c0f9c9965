/*
 * AbsYPlot with nothing added; BaseXYPlot builds its vertical axis from it.
 */
package com.gt.ui.charts.framework;

public class BaseYPlot extends AbsYPlot {
	/**
	 * No top padding, 2 px bottom, 8 divisions, 10 sp labels, 4 px ticks.
	 */
	public static final AbsYPlot.YPlotConfig DEFAULT_CONFIG = new AbsYPlot.YPlotConfig(0, 2, 8, 10, 4);

	public BaseYPlot(AbsYPlot.YPlotConfig config) {
		super(config);
	}
}
