package com.gt.stub;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.ServerRequestMessage;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bars part of the stand-in Terminal: the quote server's act 490 (GetQuote) and the library's
 * K-line stores, which QuoteMgr's natives read (ShadowQuoteMgr) and which the indicator formulas
 * (Formulas) compute on. Each product's bars of every period are built from one base series of
 * one-minute bars (stubs/data/bars.csv) scaled to the product's price. A store holds the range
 * of the series the server has sent for the product's current period, plus the forming bar,
 * which follows the product's price (ProductMgr.updateLatestQuote).
 */
public class Bars implements Terminal.Act {

	/** One product's K-line store. Bars are {time ms, open, high, low, close}. */
	public static class Store {
		final long handle;
		final String code;
		/** Minutes per bar of the stored period; 0 before the first request. */
		int period = 0;
		List<double[]> series = new ArrayList<double[]>();
		/** The stored range of the series: count bars from first. */
		int first = 0, count = 0;
		/** Changes whenever the store is rebuilt, so QuoteMgr drops the bars it read before. */
		long createTime = 1;
		double[] forming = null;
		/** The bars the last getQuotes wrote, and how many of them (plus the forming bar) the
		 * indicators are computed on (configKLineData). */
		int readFirst = 0, readCount = 0, calcCount = 0;

		Store(long handle, String code) {
			this.handle = handle;
			this.code = code;
		}

		int last() {
			return first + count - 1;
		}

		/** Index of the first bar of the series at or after time (the series size if none). */
		int indexOf(long time) {
			int i = 0;
			while (i < series.size() && series.get(i)[0] < time)
				i++;
			return i;
		}

		/** Stored bars newer (latest) or older than time, counting a bar at time itself. */
		int availCount(long time, boolean latest) {
			int n = 0;
			for (int i = first; i <= last(); i++) {
				long t = (long) series.get(i)[0];
				if (latest ? t >= time : t <= time)
					n++;
			}
			return n;
		}

		/** The bars the indicators are computed on: those read last, then the forming bar. */
		public List<double[]> calcBars() {
			List<double[]> bars = new ArrayList<double[]>();
			for (int i = 0; i < calcCount && i < readCount; i++)
				bars.add(series.get(readFirst + i));
			if (calcCount > readCount && forming != null)
				bars.add(forming);
			return bars;
		}
	}

	private final Terminal terminal;
	private final long start;
	private final List<double[]> base = new ArrayList<double[]>();
	/** Per product code: the factor from the base series to its prices, and its digits. */
	private final Map<String, double[]> scales = new HashMap<String, double[]>();
	private final List<Store> stores = new ArrayList<Store>();

	/** Reads the base series; the products' prices must be set, since they scale it. */
	Bars(Terminal terminal, File dataDir) {
		this.terminal = terminal;
		long t = 0;
		try {
			for (String line : Files.readAllLines(new File(dataDir, "bars.csv").toPath(), StandardCharsets.UTF_8)) {
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] f = line.split(",");
				if (f[0].equals("start")) {
					t = Instant.parse(f[1]).toEpochMilli();
					continue;
				}
				base.add(new double[] { Double.parseDouble(f[0]), Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]) });
			}
		}
		catch (IOException e) {
			throw new IllegalStateException("stand-in bars missing in " + dataDir.getAbsolutePath(), e);
		}
		start = t;
		double lastClose = base.get(base.size() - 1)[3];
		for (Terminal.ProductData p : terminal.products)
			scales.put(p.code, new double[] { p.bid / lastClose, p.i("digits") });
		terminal.acts.put(490, this);
	}

	/** The store of a product code; an unknown code gets an empty store. */
	public synchronized Store store(String code) {
		for (Store s : stores) {
			if (s.code.equals(code))
				return s;
		}
		Store s = new Store(stores.size() + 1, code);
		stores.add(s);
		return s;
	}

	/** The store of a handle; null for 0 (a QuoteMgr not yet obtained). */
	public synchronized Store store(long handle) {
		return (handle <= 0 || handle > stores.size()) ? null : stores.get((int) handle - 1);
	}

	/**
	 * The product's bars of a period (minutes), each the aggregate of the base bars whose time
	 * falls in it; empty for an unknown product.
	 */
	List<double[]> series(String code, int period) {
		List<double[]> bars = new ArrayList<double[]>();
		double[] scale = scales.get(code);
		if (scale == null || period <= 0)
			return bars;
		long length = period * 60000L;
		double[] bar = null;
		for (int i = 0; i < base.size(); i++) {
			long time = start + i * 60000L;
			double[] b = base.get(i);
			double o = round(b[0] * scale[0], scale[1]), h = round(b[1] * scale[0], scale[1]);
			double l = round(b[2] * scale[0], scale[1]), c = round(b[3] * scale[0], scale[1]);
			long barTime = time / length * length;
			if (bar == null || (long) bar[0] != barTime) {
				bar = new double[] { barTime, o, h, l, c };
				bars.add(bar);
			} else {
				bar[2] = Math.max(bar[2], h);
				bar[3] = Math.min(bar[3], l);
				bar[4] = c;
			}
		}
		return bars;
	}

	private static double round(double value, double digits) {
		return new BigDecimal(value).setScale((int) digits, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Act 490: the server sends num bars of the product in the period, ending indexOffset bars
	 * after the bar at time (the latest num bars for time 0, which rebuilds the store); they join
	 * the store's range. Without a session it answers 10001.
	 */
	@Override
	public synchronized int serve(ServerRequestMessage request) {
		GTServerMessage.GetQuoteMsg msg = (GTServerMessage.GetQuoteMsg) request;
		if (!terminal.isLoggedIn())
			return 10001;
		Store s = store(msg.symbol);
		if (msg.time == 0 || s.period != msg.nativeKLineType) {
			s.period = msg.nativeKLineType;
			s.series = series(msg.symbol, s.period);
			s.count = 0;
			s.forming = null;
			s.createTime++;
		}
		int last = (msg.time == 0) ? s.series.size() - 1 : s.indexOf(msg.time) - (int) msg.indexOffset;
		int lo = Math.max(0, last - msg.num + 1);
		int hi = Math.min(s.series.size() - 1, last);
		if (lo <= hi) {
			if (s.count > 0) {
				hi = Math.max(hi, s.last());
				lo = Math.min(lo, s.first);
			}
			s.first = lo;
			s.count = hi - lo + 1;
		}
		return 0;
	}

	/**
	 * The forming bar after the last bar of the series: it opens at the last close and follows
	 * the product's price.
	 */
	public synchronized double[] updateForming(Store s) {
		if (s.series.isEmpty())
			return null;
		double[] last = s.series.get(s.series.size() - 1);
		if (s.forming == null)
			s.forming = new double[] { last[0] + s.period * 60000L, last[4], last[4], last[4], last[4] };
		Terminal.ProductData p = terminal.product(s.code);
		if (p != null) {
			s.forming[4] = p.bid;
			s.forming[2] = Math.max(s.forming[2], p.bid);
			s.forming[3] = Math.min(s.forming[3], p.bid);
		}
		return s.forming;
	}
}
