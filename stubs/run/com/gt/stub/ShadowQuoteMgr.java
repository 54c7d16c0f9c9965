package com.gt.stub;

import com.gt.clientcore.types.QuoteMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for QuoteMgr's natives in the library "GTTerminal": the product's K-line store in
 * the Terminal's bars part (Bars), which act 490 fills. The handle is set by
 * GTManager.obtainQuoteMgr. Natives with no caller (getAllQuotes, getCurrentIndex, getSymbol,
 * getSequence, the per-index price and time getters, isQuotesRunOut, getEndPointTime,
 * getOffsetTime, calcAnalysisIndicator) answer Robolectric's default.
 */
@Implements(QuoteMgr.class)
public class ShadowQuoteMgr {

	@RealObject
	private QuoteMgr realQuoteMgr;

	private static Bars.Store s(long handle) {
		return Terminal.get().bars.store(handle);
	}

	/**
	 * Writes up to size stored bars into the open cursor, oldest first, and returns how many: the
	 * latest ones for startTime 0, otherwise those ending -offset bars after the bar at startTime.
	 */
	@Implementation
	protected int getQuotes(long handle, long startTime, int offset, int size) {
		Bars.Store s = s(handle);
		if (s == null || s.count == 0)
			return 0;
		int anchor = (startTime == 0) ? s.last() : s.indexOf(startTime);
		int last = Math.min(anchor - offset, s.last());
		int first = Math.max(last - size + 1, s.first);
		for (int i = first; i <= last; i++) {
			double[] bar = s.series.get(i);
			realQuoteMgr.setNextQuote((long) bar[0], bar[1], bar[2], bar[3], bar[4]);
		}
		s.readFirst = first;
		s.readCount = Math.max(0, last - first + 1);
		return s.readCount;
	}

	@Implementation
	protected void getLatestQuote(long handle) {
		Bars.Store s = s(handle);
		double[] bar = (s == null) ? null : Terminal.get().bars.updateForming(s);
		if (bar != null)
			realQuoteMgr.setLatestQuote((long) bar[0], bar[1], bar[2], bar[3], bar[4]);
	}

	/** The forming bar goes after the bars read last: the list then holds one more. */
	@Implementation
	protected int addLatestQuoteToQuoteList(long handle) {
		Bars.Store s = s(handle);
		return (s == null) ? 0 : s.readCount + 1;
	}

	@Implementation
	protected int getNumOfQuotes(long handle) {
		Bars.Store s = s(handle);
		return (s == null) ? 0 : s.count;
	}

	@Implementation
	protected int getAvailCount(long handle, long startTime, boolean latestQuote) {
		Bars.Store s = s(handle);
		return (s == null) ? 0 : s.availCount(startTime, latestQuote);
	}

	/** Whether the server holds bars older than the store's. */
	@Implementation
	protected boolean isMorePrevQuotes(long handle) {
		Bars.Store s = s(handle);
		return s != null && s.count > 0 && s.first > 0;
	}

	@Implementation
	protected long getCreateTime(long handle) {
		Bars.Store s = s(handle);
		return (s == null) ? 0 : s.createTime;
	}

	/** The indicators are computed on the first capacity + 1 bars of those read last. */
	@Implementation
	protected void configKLineData(long handle, String productCode, int period, int isMain, int capacity, int newSession) {
		Bars.Store s = s(handle);
		if (s != null)
			s.calcCount = capacity + 1;
	}
}
