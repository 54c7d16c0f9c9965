/*
 * Sets up a dynamic list adapter over a chart data source for the framework. It turns the data
 * window on with a fixed header offset, maximum size and a size multiplier tied to the framework's
 * bar capacity, and realigns the window to the end after every reset.
 */
package com.gt.ui.charts;

import android.support.v4.app.FragmentActivity;

import com.gt.util.DynamicListAdapter;

/**
 * Manages and displays data for the intraday chart.
 */
public class QuoteChartDataAdapter extends DynamicListAdapter {

	//////////////////////////////////////////////////////////////////////////////
	// Construction

	public QuoteChartDataAdapter(FragmentActivity fragment,
	                             ChartFramework framework) {
		super(new ChartDataSource(fragment, framework));
		window.setEnabled(true);
		window.setHeaderOffset(64);
		window.setMaxSize(448);
		window.setSizeMultiplier(7.53f, framework.getBarCapacity());
	}

	@Override
	public void resetWindow(int firstViewIndex,
	                        int lastViewIndex,
	                        int adapterIndex) {
		// The base reset runs first, so the end alignment applies to the newly reset window.
		super.resetWindow(firstViewIndex, lastViewIndex, adapterIndex);
		window.alignToEnd(500000);
	}
}
