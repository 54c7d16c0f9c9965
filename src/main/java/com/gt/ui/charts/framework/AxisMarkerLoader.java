package com.gt.ui.charts.framework;

/**
 * Fills the markers of one axis. refresh runs when the axis is rebuilt, clear once before each
 * pass, then loadMarker for every marker of the pass.
 */
public interface AxisMarkerLoader {
	void refresh();

	void clear();

	void loadMarker(int index, int position, AxisMarker marker);
}
