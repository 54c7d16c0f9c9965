package com.gt.ui.charts;

import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.Periodicity;
import com.gt.ui.charts.framework.AxisMarker;
import com.gt.ui.charts.framework.AxisMarkerLoader;
import com.gt.util.StringFormatter;

import java.util.Date;

public class TimelineMarkerLoader implements AxisMarkerLoader {

	private ChartFramework framework;
	
	private boolean coarseDates = false;
	private Date scratchDate;
	private int anchorIndex = -1;


	public TimelineMarkerLoader(ChartFramework framework) {
		this.framework = framework;
        this.scratchDate = new Date();
	}

	@Override
	public void refresh() {
		// The anchor holds across render passes until refresh clears it; clear only sets it while
		// it is unset.
		anchorIndex = -1;
	}

	@Override
	public void clear() {
		// If the number of visible data points is small enough that only one label can
		// reasonable be displayed, align to a specified index in the dataset.
		if (anchorIndex < 0) {
			int div = (int) framework.getBarsPerDivision();
			QuotesDispInfo info = framework.getQuotesDispInfo();
			// The anchor is used when fewer than two divisions of bars exist. For example, with
			// div 5 and 9 bars, labels count from the first visible bar.
			if (info.barCount < div * 2) {
				anchorIndex = info.capture.startIndex + info.capture.pivotOffset;
			}
		}

		// Determine what date format to use on this render pass
		coarseDates = false;
		Periodicity period = framework.getPeriodicity();
		// Periodicity types 3 and above show dates only.
		if (period != null && period.getType() >= 3) {
			coarseDates = true;
		}
	}

	@Override
	public void loadMarker(int markerIndex, int horizontal, AxisMarker marker) {
		// Translate our horizontal position into a tick position
		marker.lower = framework.getDivisionWidth() * horizontal;

		// Calculate the price bar offset for this marker
		QuotesDispInfo info = framework.getQuotesDispInfo();
		// div is truncated to an int and must be at least 1, since it divides delta below. For
		// example, marker 3 with div 5 reads bar 15.
		int div = (int) framework.getBarsPerDivision();
		int markerIndexScaled = markerIndex * div;
		BarInfo bar = info.getBarAt(markerIndexScaled);
		
		// Format and set the label text
		if (bar != null) {
			scratchDate.setTime(bar.getTime());
			if(coarseDates) {
				marker.setLabel(StringFormatter.formatDate(scratchDate));				
			}
			else {
				marker.setLabel(StringFormatter.formatDateTime(scratchDate));
			}
			marker.setVisible(true);
		}
		// If no bar exists at this position, just blank the label
		else {
			marker.setLabel("");
			marker.setVisible(false);
		}

		// Only perform markings with even numbers: Markings with odd numbers are unnecessary.
		int maxIndex = framework.getDivisionCountX() + 2;
		if (anchorIndex >= 0) {
			// With an anchor, parity counts from the anchor: anchor 10, div 5 and bar 20 give
			// delta 2, which is shown. Bars before the anchor are hidden.
			int delta = (markerIndexScaled - anchorIndex) / div;
			if (markerIndexScaled < anchorIndex) {
				marker.setVisible(false);
			} else if ((delta & 1) == 0 && horizontal < maxIndex) {
				marker.setVisible(true);
			} else {
				marker.setVisible(false);
			}
		} else if ((markerIndex & 1) == 0 && horizontal < maxIndex) {
			marker.setVisible(true);
		} else {
			marker.setVisible(false);
		}
	}

}
