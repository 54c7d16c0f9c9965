/*
 * Base for renderers that draw one SignalLine onto a Canvas, using the plot's bar step and the
 * display info's value-to-pixel mapping. Renderers are obtained through a static, replaceable
 * factory.
 */
package com.gt.ui.charts.indicators.drawable.renderer;

import android.graphics.Canvas;

import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.framework.BaseXYPlot;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.ui.charts.indicators.drawable.SignalDrawableType;

public abstract class BaseSignalDrawableRenderer {

	private static BaseSignalDrawableRenderer.SignalDrawableRendererFactory factory = null;

	public static BaseSignalDrawableRenderer.SignalDrawableRendererFactory getFactory() {
		return factory;
	}

	public static void setFactory(BaseSignalDrawableRenderer.SignalDrawableRendererFactory value) {
		factory = value;
	}

	public static BaseSignalDrawableRenderer create(SignalDrawableType type) {
		// Returns null until setFactory has been called with a non-null factory.
		return factory != null ? factory.create(type) : null;
	}

	public abstract void draw(Canvas g, BaseXYPlot plot, SignalLine line, QuotesDispInfo qdi);

// interface to allow the creation of renderer implementations

public interface SignalDrawableRendererFactory {
    public BaseSignalDrawableRenderer create(SignalDrawableType type);
}
}
