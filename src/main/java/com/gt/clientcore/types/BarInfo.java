package com.gt.clientcore.types;

import com.gt.util.PoolObject;

/**
 * One price bar: its time (epoch milliseconds) and open, high, low and close prices.
 */
public class BarInfo extends PoolObject {
	public long time;
	public double open;
	public double high;
	public double low;
	public double close;

	public static class BarInfoFactory implements PoolObject.PoolObjectFactory {
		@Override
		public PoolObject create() {
			return new BarInfo();
		}
	}

	public void setQuote(long time, double open, double high, double low, double close) {
		this.time = time;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
	}

	public void copyFrom(BarInfo bar) {
		setQuote(bar.time, bar.open, bar.high, bar.low, bar.close);
	}

	public long getTime() {
		return time;
	}

	public double getOpen() {
		return open;
	}

	public double getHigh() {
		return high;
	}

	public double getLow() {
		return low;
	}

	public double getClose() {
		return close;
	}

	/**
	 * Every user sets the quote right after taking a bar, so the pool hooks do nothing.
	 */
	@Override
	public void activate() {
	}

	@Override
	public void deactivate() {
	}
}
