/*
 * Converts a pinch scale factor into a number of steps along the TimelineScale chain from a base
 * scale, then applies the result to the chart anchored at the touch point. setChart must be called
 * before setTouch, because setTouchX asks the chart for the bar index under the touch. The base
 * scale and that index are captured once per gesture, so each onScale call steps from the same
 * starting point.
 */
package com.gt.ui.charts;

public class ChartScaleHandler {
	/**
	 * One step for roughly each 0.12 of scale factor change away from 1.
	 */
	private float zoomInStep = 0.120000005F;
	private float zoomOutStep = 0.120000005F;
	
	private int centerIndex;
	
	private float touchX;
	private float touchY;
	
	private TimelineScale baseScale;

	private ChartFramework chart = null;
	
	public void setChart(ChartFramework chart) {
		this.chart = chart;
	}
	
	public void setTouchX(float touchX) {
		this.touchX = touchX;
		final int index = chart.xToIndex(this.touchX);
		// Absolute bar index under the touch: its offset within the view plus the bar index at the
		// current scroll position.
		centerIndex = index + chart.getCurrentIndex();
	}
	public void setTouchY(float touchY) {
		this.touchY = touchY;
	}
	
	public void setBaseScale(TimelineScale baseScale) {
		this.baseScale = baseScale;
	}
	
	public void setTouch(float x, float y, TimelineScale baseScale) {
		setTouchX(x);
		setTouchY(y);
		setBaseScale(baseScale);
	}
	
	private TimelineScale stepScale(int step) {
		int numOfSteps = Math.abs(step);
		
		TimelineScale stepBasedScale = baseScale;
		
		if (step == 0) {
			return stepBasedScale;
		} else if (step > 0) {
			// Positive steps move toward getPrevious and negative steps toward getNext, stopping
			// early at either end of the chain.
			while (stepBasedScale.getPrevious() != null) {
				stepBasedScale = stepBasedScale.getPrevious();
				--numOfSteps;
				if (numOfSteps <= 0) {
					break;
				}
			}
		} else {
			while (stepBasedScale.getNext() != null) {
				stepBasedScale = stepBasedScale.getNext();
				--numOfSteps;
				if (numOfSteps <= 0) {
					break;
				}
			}
		}
		
		return stepBasedScale;
		
	}
	
	public boolean onScale(float scaleFactor) {
		// A factor of 1.3 gives 0.3/0.12, about 2.5, truncated to 2 steps; 0.7 gives -2 steps in
		// the other direction.
		float steps = (scaleFactor - 1.0f);
		
		TimelineScale stepBasedScale;
		
		if (scaleFactor >= 1.0f) {
			stepBasedScale = stepScale((int)(steps / zoomInStep));
		} else {
			stepBasedScale = stepScale((int)(steps / zoomOutStep));
		}
		
		if (chart != null) {
			return chart.setScaleAtPosition(stepBasedScale, centerIndex, touchX);
		}
		
		return false;
	}
	
}
