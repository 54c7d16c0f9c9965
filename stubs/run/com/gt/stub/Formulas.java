package com.gt.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The indicator part of the stand-in Terminal, in place of the library's formula engine: the
 * formulas it lists (MA, EMA and BOLL on the price chart, MACD and RSI in the sub-chart), their
 * descriptions with parameters and line colours, and each one computed plainly on the closes of
 * a store's bars (Bars.Store.calcBars). Everything goes to Java as Archive bytes (ArchiveWriter) in
 * the layouts AnalysisIndicatorMgr, AnalysisFormularContent and AnalysisIndicator read.
 */
public class Formulas {
	static final int MAIN = 0x4D41494E;
	static final int ANAL = 0x414E414C;
	/** SignalLineType STICK and SignalDrawableType Normal / DrawStickLine. */
	static final int LINE_STICK = 6, DRAW_NORMAL = 0, DRAW_STICKS = 3;

	static class Formula {
		final String name, caption, kind;
		final int code;
		final boolean superior;
		final String[] paramNames;
		final double[] defaults, min, max, step;
		final int[] decimals;
		final String[] lines;
		final int[] drawableTypes;
		double[] values;
		double[] pending;
		/** Line index to colour, for lines given one in the settings. */
		final Map<Integer, Integer> colors = new TreeMap<Integer, Integer>();

		Formula(String name, int code, boolean superior, String kind, String caption, String[] paramNames,
				double[] defaults, double[] min, double[] max, double[] step, int[] decimals, String[] lines, int[] drawableTypes) {
			this.name = name;
			this.code = code;
			this.superior = superior;
			this.kind = kind;
			this.caption = caption;
			this.paramNames = paramNames;
			this.defaults = defaults;
			this.min = min;
			this.max = max;
			this.step = step;
			this.decimals = decimals;
			this.lines = lines;
			this.drawableTypes = drawableTypes;
			values = defaults.clone();
			pending = defaults.clone();
		}
	}

	private final Map<String, Formula> formulas = new LinkedHashMap<String, Formula>();
	private int[] palette = new int[0];

	Formulas() {
		double[] one = { 1, 1, 1 }, most = { 250, 250, 250 };
		int[] whole = { 0, 0, 0 }, normal = { DRAW_NORMAL, DRAW_NORMAL, DRAW_NORMAL };
		add(new Formula("MA", 1, true, "Trend", "Moving averages", new String[] { "P1", "P2", "P3" },
				new double[] { 5, 10, 20 }, one, most, one, whole, new String[] { "MA1", "MA2", "MA3" }, normal));
		add(new Formula("EMA", 2, true, "Trend", "Exponential moving averages", new String[] { "P1", "P2" },
				new double[] { 12, 26 }, one, most, one, whole, new String[] { "EMA1", "EMA2" }, normal));
		add(new Formula("BOLL", 3, true, "Trend", "Bollinger bands", new String[] { "N", "K" },
				new double[] { 20, 2 }, new double[] { 2, 0.1 }, new double[] { 250, 10 }, new double[] { 1, 0.1 },
				new int[] { 0, 1 }, new String[] { "MID", "UPPER", "LOWER" }, normal));
		add(new Formula("MACD", 4, false, "Oscillators", "Moving average convergence/divergence",
				new String[] { "SHORT", "LONG", "MID" }, new double[] { 12, 26, 9 }, one, most, one, whole,
				new String[] { "DIF", "DEA", "MACD" }, new int[] { DRAW_NORMAL, DRAW_NORMAL, DRAW_STICKS }));
		add(new Formula("RSI", 5, false, "Oscillators", "Relative strength index", new String[] { "N" },
				new double[] { 14 }, new double[] { 2 }, most, one, whole, new String[] { "RSI" }, normal));
	}

	private void add(Formula f) {
		formulas.put(f.name, f);
	}

	/** The superior block (tag MAIN), then the inferior block (tag ANAL), each by kind. */
	public byte[] list() {
		ArchiveWriter a = new ArchiveWriter();
		writeKinds(a, MAIN, true);
		writeKinds(a, ANAL, false);
		return a.toByteArray();
	}

	private void writeKinds(ArchiveWriter a, int tag, boolean superior) {
		Map<String, List<String>> kinds = new LinkedHashMap<String, List<String>>();
		for (Formula f : formulas.values()) {
			if (f.superior != superior)
				continue;
			if (!kinds.containsKey(f.kind))
				kinds.put(f.kind, new ArrayList<String>());
			kinds.get(f.kind).add(f.name);
		}
		a.writeInt(tag);
		a.writeInt(kinds.size());
		for (Map.Entry<String, List<String>> kind : kinds.entrySet()) {
			a.writeString(kind.getKey());
			a.writeInt(kind.getValue().size());
			for (String name : kind.getValue())
				a.writeString(name);
		}
	}

	public void setDefaultColors(int[] palette) {
		this.palette = palette.clone();
	}

	/** A line's colour: the one set in the settings, else -1 (the client picks one). */
	private int color(Formula f, int line) {
		Integer c = f.colors.get(line);
		return c == null ? -1 : c;
	}

	/** The formula's description (AnalysisFormularContent's layout); null for an unknown name. */
	public synchronized byte[] content(String name) {
		Formula f = formulas.get(name);
		if (f == null)
			return null;
		ArchiveWriter a = new ArchiveWriter();
		String[] texts = { f.name, f.superior ? "MAIN" : "ANAL", f.caption, "1", "", "", "", f.caption, "", "",
				String.valueOf(f.code), "" };
		for (String s : texts)
			a.writeString(s);
		a.writeInt(1);
		a.writeString(f.caption);
		a.writeString(f.caption);
		a.writeString("");
		a.writeString("");
		a.writeInt(f.paramNames.length);
		for (int i = 0; i < f.paramNames.length; i++) {
			a.writeFloat((float) f.min[i]);
			a.writeFloat((float) f.max[i]);
			a.writeFloat((float) f.step[i]);
			a.writeFloat((float) f.values[i]);
			a.writeFloat((float) f.defaults[i]);
		}
		a.writeInt(0);
		a.writeInt(f.paramNames.length);
		for (String p : f.paramNames)
			a.writeString(p);
		a.writeInt(f.paramNames.length);
		for (int i = 0; i < f.paramNames.length; i++) {
			a.writeFloat((float) f.defaults[i]);
			a.writeInt(f.decimals[i]);
		}
		a.writeInt(f.colors.size());
		for (Map.Entry<Integer, Integer> c : f.colors.entrySet()) {
			a.writeInt(c.getKey());
			a.writeInt(c.getValue());
		}
		// Each line's style is its colour: the one set, else the palette's.
		a.writeInt(f.lines.length);
		for (int i = 0; i < f.lines.length; i++) {
			int c = color(f, i);
			a.writeInt(f.drawableTypes[i] == DRAW_STICKS ? LINE_STICK : 0);
			a.writeInt(c != -1 || palette.length == 0 ? c : palette[i % palette.length]);
			a.writeInt(1);
		}
		a.writeInt(f.lines.length);
		for (String line : f.lines)
			a.writeString(line);
		return a.toByteArray();
	}

	/** Sets a parameter for the next submit; false for an unknown formula or index. */
	public synchronized boolean setParameter(String name, int period, int index, double value) {
		Formula f = formulas.get(name);
		if (f == null || index < 0 || index >= f.pending.length)
			return false;
		f.pending[index] = value;
		return true;
	}

	public synchronized void submit(String name) {
		Formula f = formulas.get(name);
		if (f != null)
			f.values = f.pending.clone();
	}

	public synchronized void setColor(String name, int line, int color) {
		Formula f = formulas.get(name);
		if (f != null)
			f.colors.put(line, color);
	}

	/**
	 * The formula computed on the bars (AnalysisIndicator's layout): one line per output, its
	 * values per bar index, from the first bar it has a value for. Null for an unknown formula or
	 * no bars.
	 */
	public synchronized byte[] calc(List<double[]> bars, String name) {
		Formula f = formulas.get(name);
		int n = bars.size();
		if (f == null || n == 0)
			return null;
		double[] close = new double[n];
		for (int i = 0; i < n; i++)
			close[i] = bars.get(i)[4];
		double[][] out = new double[f.lines.length][];
		int[] from = new int[f.lines.length];
		double[] p = f.values;
		if (f.name.equals("MA")) {
			for (int k = 0; k < 3; k++) {
				out[k] = sma(close, (int) p[k]);
				from[k] = (int) p[k] - 1;
			}
		} else if (f.name.equals("EMA")) {
			for (int k = 0; k < 2; k++)
				out[k] = ema(close, (int) p[k]);
		} else if (f.name.equals("BOLL")) {
			int period = (int) p[0];
			double[] mid = sma(close, period);
			out[0] = mid;
			out[1] = new double[n];
			out[2] = new double[n];
			for (int i = period - 1; i < n; i++) {
				double sum = 0;
				for (int j = i - period + 1; j <= i; j++)
					sum += (close[j] - mid[i]) * (close[j] - mid[i]);
				double width = p[1] * Math.sqrt(sum / period);
				out[1][i] = mid[i] + width;
				out[2][i] = mid[i] - width;
			}
			from[0] = from[1] = from[2] = period - 1;
		} else if (f.name.equals("MACD")) {
			double[] fast = ema(close, (int) p[0]), slow = ema(close, (int) p[1]);
			double[] dif = new double[n];
			for (int i = 0; i < n; i++)
				dif[i] = fast[i] - slow[i];
			double[] dea = ema(dif, (int) p[2]);
			double[] bar = new double[n];
			for (int i = 0; i < n; i++)
				bar[i] = 2 * (dif[i] - dea[i]);
			out[0] = dif;
			out[1] = dea;
			out[2] = bar;
		} else {
			int period = (int) p[0];
			out[0] = new double[n];
			double up = 0, down = 0;
			for (int i = 1; i < n; i++) {
				double change = close[i] - close[i - 1];
				double u = Math.max(change, 0), d = Math.max(-change, 0);
				if (i <= period) {
					up += u / period;
					down += d / period;
				} else {
					up = (up * (period - 1) + u) / period;
					down = (down * (period - 1) + d) / period;
				}
				out[0][i] = (up + down == 0) ? 50 : 100 * up / (up + down);
			}
			from[0] = period;
		}

		double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
		List<Integer> shown = new ArrayList<Integer>();
		for (int k = 0; k < out.length; k++) {
			if (from[k] < 0 || from[k] >= n)
				continue;
			shown.add(k);
			for (int i = from[k]; i < n; i++) {
				low = Math.min(low, out[k][i]);
				high = Math.max(high, out[k][i]);
			}
		}
		ArchiveWriter a = new ArchiveWriter();
		a.writeInt(1);
		a.writeDouble(shown.isEmpty() ? 0 : low);
		a.writeDouble(shown.isEmpty() ? 0 : high);
		a.writeInt(shown.size());
		for (int k : shown) {
			a.writeInt(k);
			a.writeInt(f.drawableTypes[k] == DRAW_STICKS ? LINE_STICK : 0);
			a.writeInt(1);
			a.writeInt(color(f, k));
			a.writeDouble(low);
			a.writeDouble(high);
			a.writeInt(0);
			a.writeInt(from[k]);
			a.writeInt(n - 1);
			a.writeInt(f.drawableTypes[k]);
			a.writeShort((short) 1);
			a.writeShort((short) (f.drawableTypes[k] == DRAW_STICKS ? 1 : 0));
			a.writeString("");
			a.writeInt(0);
			a.writeInt(0);
			a.writeInt(0);
			a.writeInt(0);
			for (int i = 0; i < n; i++)
				a.writeDouble(out[k][i]);
			a.writeInt(0);
			a.writeInt(0);
			a.writeInt(0);
		}
		return a.toByteArray();
	}

	/** Simple moving average; 0 before the first full period. */
	private static double[] sma(double[] x, int period) {
		double[] out = new double[x.length];
		double sum = 0;
		for (int i = 0; i < x.length; i++) {
			sum += x[i];
			if (i >= period)
				sum -= x[i - period];
			if (i >= period - 1)
				out[i] = sum / period;
		}
		return out;
	}

	/** Exponential moving average, started at the first value. */
	private static double[] ema(double[] x, int period) {
		double[] out = new double[x.length];
		double k = 2.0 / (period + 1);
		for (int i = 0; i < x.length; i++)
			out[i] = (i == 0) ? x[0] : out[i - 1] + (x[i] - out[i - 1]) * k;
		return out;
	}
}
