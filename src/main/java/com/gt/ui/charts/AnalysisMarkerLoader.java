/*
 * Labels the Y-axis markers of an AnalysisChart, spacing them by the plot's Y step; refresh and
 * clear do nothing.
 */
package com.gt.ui.charts;

import com.gt.ui.charts.framework.AxisMarker;
import com.gt.ui.charts.framework.AxisMarkerLoader;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.framework.DataSetXY;

public class AnalysisMarkerLoader implements AxisMarkerLoader {
	private BaseXYPlot plot;
	
	public AnalysisMarkerLoader(BaseXYPlot plot) {
		this.plot = plot;
	}
	
	@Override
	public void refresh() {
	}

	@Override
	public void clear() {
	}

	@Override
	public void loadMarker(int width, int height, AxisMarker marker) {
		DataSetXY dispInfo = ((AnalysisChart)plot).getDispInfo();
		// The marker value is the step times the marker's index: a step of 0.5 at index 4 gives
		// 2.0. The marker at index 0 is hidden.
		marker.upper = plot.getStepY() * height;
		marker.setLabel(dispInfo.formatLabel(marker.upper));
		if (height == 0) {
			marker.setVisible(false);
		} else {
			marker.setVisible(true);
		}
	}

}
