/*
 * Creates and caches one chart bar renderer per ChartRendererType, building each renderer with the
 * type's numeric code. ChartRendererType also maps a stored code back to its type.
 */
package com.gt.ui.charts;

import com.gt.ui.charts.renderer.AbsChartBarRenderer;
import com.gt.ui.charts.renderer.BarChartRenderer;
import com.gt.ui.charts.renderer.CandleStickRenderer;
import com.gt.ui.charts.renderer.LineChartRenderer;

import java.util.HashMap;
import java.util.Map;

public class ChartRendererFactory {
	
	private static Map renderers = new HashMap();
	
	public static AbsChartBarRenderer getRenderer(ChartRendererType type) {
		AbsChartBarRenderer renderer = (AbsChartBarRenderer) renderers.get(type);
		// The cache is checked before the null test; a null type is then built as a BAR_CHART
		// renderer and cached under BAR_CHART.
		if (renderer == null) {
			if (type == null) {
				type = ChartRendererType.BAR_CHART;
			}
			switch (type) {
				case BAR_CHART: {
					renderer = new BarChartRenderer(type.getCode());
					renderers.put(type, renderer);
					break;
				}
				case CANDLE_STICK: {
					renderer = new CandleStickRenderer(type.getCode());
					renderers.put(type, renderer);
					break;
				}
				case LINE_CHART: {
					renderer = new LineChartRenderer(type.getCode());
					renderers.put(type, renderer);
					break;
				}
				// Unreachable with the three current constants, but it falls back to a bar chart
				// if more are added.
				default: {
					renderer = new BarChartRenderer(type.getCode());
					renderers.put(type, renderer);
					break;
				}
			}
			
		}
		return renderer;
	}

	public enum ChartRendererType {
		BAR_CHART(0),
		CANDLE_STICK(1),
		LINE_CHART(2);
		
		private static ChartRendererType[] types = { BAR_CHART, CANDLE_STICK, LINE_CHART };
		int code;

		ChartRendererType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Returns null for an unknown code, which getRenderer then treats as BAR_CHART.
		 */
		public static ChartRendererType fromCode(int code) {
			for (ChartRendererType type : types) {
				if (type.getCode() == code) {
					return type;
				}
			}
			return null;
		}
	}
	
}
