package com.gt.ui.charts.dialog;

/**
 * One indicator row. name is the map key and is shown in parentheses after label; selected is the
 * checkbox state.
 */
public class ChartIndicatorListSelectAdapter$IndicatorSimpleInfo {

	public String name;
	public String label;
	public boolean selected;

	public ChartIndicatorListSelectAdapter$IndicatorSimpleInfo() {
		super();
	}
}
