/*
 * Builds one renderer per drawable type on first request and returns that same instance
 * afterwards, from a static map shared by every factory instance.
 */
package com.gt.ui.charts.indicators.drawable.renderer;

import com.gt.ui.charts.indicators.drawable.SignalDrawableType;

import java.util.HashMap;
import java.util.Map;

public class SDRendererFactory implements BaseSignalDrawableRenderer.SignalDrawableRendererFactory {

	private static Map cache = new HashMap();

	@Override
	public BaseSignalDrawableRenderer create(SignalDrawableType type) {

		// A renderer is reused for every line of its type, so its draw method must set per-line
		// Paint state itself.
		BaseSignalDrawableRenderer result = (BaseSignalDrawableRenderer)cache.get(type);
		if (result == null) {
			switch(type) {
			case Normal:
				result = new SDRendererNormal();
				break;
			case DrawLine:
				result = new SDRendererDrawLine();
				break;
			case DrawPolyLine:
				result = new SDRendererDrawPolyLine();
				break;
			case DrawStickLine:
				result = new SDRendererDrawStickLine();
				break;
			case DrawIcon:
				result = new SDRendererDrawIcon();
				break;
			case StringData:
				result = new SDRendererStringData();
				break;
			case LineRt:
				result = new SDRendererLineRight();
				break;
			case DrawPartLine:
				result = new SDRendererDrawPartLine();
				break;
			}

			// A null result is not cached, so such a type is looked up again on each call.
			if (result != null)
				cache.put(type, result);
		}
		return result;
	}
}
