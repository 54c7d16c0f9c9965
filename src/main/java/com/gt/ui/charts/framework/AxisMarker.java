package com.gt.ui.charts.framework;

/**
 * One tick of an axis: its position in plot pixels (lower on the x axis, upper on the y axis)
 * and its label.
 */
public class AxisMarker {
	public double lower;
	public double upper;
	private String label;
	private boolean visible;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}

	@Override
	public String toString() {
		return label;
	}
}
