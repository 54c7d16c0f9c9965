/*
 * Fills the price-axis markers of a chart. Each marker's value is its vertical division index
 * times the division height, and its label comes from the displayed quote data's formatter. It
 * keeps no per-pass state, so refresh and clear do nothing.
 */
package com.gt.ui.charts;

import com.gt.ui.charts.framework.AxisMarker;
import com.gt.ui.charts.framework.AxisMarkerLoader;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.framework.DataSetXY;

public class PriceMarkerLoader implements AxisMarkerLoader {

    private BaseXYPlot plot;


    public PriceMarkerLoader(BaseXYPlot plot) {
        this.plot = plot;
    }


	@Override
	public void refresh() {
		// Nothing to do.
	}

    @Override
    public void clear() {
        // Nothing to do.
    }

    @Override
    public void loadMarker(int markerIndex, int vertical, AxisMarker marker) {
        // Obtain necessary state
        ChartFramework framework = (ChartFramework) plot;
        DataSetXY dataSet = framework.getQuotesDispInfo();

        // Calculate the applicable price
        marker.upper = plot.getDivisionHeight() * vertical;
        String text = dataSet.formatLabel(marker.upper);
        marker.setLabel(text);
        
        // Show the label (if available)
        if (markerIndex > 0 && markerIndex < plot.getDivisionCountY() + 2) {
            marker.setVisible(true);
        } else {
            marker.setVisible(false);
        }    
    }
}
