/*
 * Keeps one shared manager per product code in front of a native quote object, buffering bars in a
 * QuoteBuffer and holding a single latest-bar record. obtainQuoteMgr returns the cached manager,
 * clears its buffer whenever the native creation time has changed, and registers it with GTManager
 * on every call. Callers take a pooled QuoteRequest, fill it, and pass it to getQuotes, which runs
 * the native fetch inside an open buffer cursor and then copies the buffered bars into a chart's
 * QuoteCache. calcIndicators fills the shared QuotesCapture, configures native K-line data, and
 * then runs the indicator manager's superior, inferior and recycle passes in that order.
 */
package com.gt.clientcore.types;

import com.gt.clientcore.GTManager;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.ProductMgr;
import com.gt.ui.charts.ChartDataSource;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.util.DebugLog;
import com.gt.util.NativeObject;
import com.gt.util.ObjectPool;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import com.gt.util.PoolObject;

public class QuoteMgr extends NativeObject {
    private String productCode;
    private QuoteBuffer quoteBuffer;
    private QuoteMgr.QuotesCapture quotesCapture;
    private BarInfo latestQuote;
    private long lastCreateTime;
    /**
     * Stays null if pool creation fails; obtainQuoteRequest then returns null for every call.
     */
    private ObjectPool requestPool;

    /**
     * Keyed by product code; only read and changed inside the static synchronized methods, so
     * lookups and inserts are serialized.
     */
    private static Map mgrCache = new HashMap();

    /**
     * Managers handed out earlier keep working, but the next obtainQuoteMgr for a code builds a
     * new instance.
     */
    public static synchronized void resetAll() {
        mgrCache.clear();
    }

    public static synchronized QuoteMgr obtainQuoteMgr(String productCode) {
        QuoteMgr mgr = (QuoteMgr) mgrCache.get(productCode);
        if (mgr != null) {
            long createTimeNew = mgr.getCreateTime();
            // A different creation time means the native object was rebuilt, so bars already
            // buffered no longer match it and the buffer is cleared.
            if (mgr.lastCreateTime != createTimeNew) {
            	mgr.lastCreateTime = createTimeNew;
            	mgr.quoteBuffer.reset();
                DebugLog.info("ChartPerform", "Reset QuoteMgr\n");
            }
        }
        if (mgr == null) {
            mgr = new QuoteMgr();
            mgr.setProductCode(productCode);
            // Records the starting creation time so that the first cache hit does not reset the
            // buffer.
            mgr.lastCreateTime = mgr.getCreateTime();
            mgrCache.put(productCode, mgr);
        }
		// Runs for cache hits as well as new managers.
		GTManager.getInstance().obtainQuoteMgr(mgr);
        return mgr;
    }

    public QuoteMgr() {
        this.productCode = ProductMgr.getDefaultCode();
        this.quoteBuffer = new QuoteBuffer();
        this.quotesCapture = new QuoteMgr.QuotesCapture();
        this.latestQuote = new BarInfo();
        try {
            // The factory supplies new QuoteRequest objects; a creation failure is only printed,
            // leaving requestPool null.
            requestPool = new ObjectPool(new QuoteMgr.QuoteRequestFactory(this), 10, 20);
        } catch (ObjectPool.PoolCreateException e) {
            e.printStackTrace();
        }
    }

    public QuoteMgr.QuotesCapture getQuotesCapture() {
        return quotesCapture;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public BarInfo getLatestQuote() {
        // Returns the same BarInfo instance on every call, so a caller holding it sees its fields
        // change after later updates.
        getLatestQuote(nativeImpl);
        return latestQuote;
    }

    public QuoteBuffer getCache() {
        return quoteBuffer;
    }

    /**
     * Overwrites the fields of the single latestQuote object instead of allocating a new one.
     */
    public void setLatestQuote(long time, double open, double high, double low, double close) {
        latestQuote.time = time;
        latestQuote.open = open;
        latestQuote.high = high;
        latestQuote.low = low;
        latestQuote.close = close;
    }

    public void setNextQuote(long time, double open, double high, double low, double close) {
        quoteBuffer.writeBar(time, open, high, low, close);
    }

    /**
     * values packs four numbers per bar in open, high, low, close order; with count 2, bar 1 reads
     * values[4] to values[7]. If either array is too short, the whole batch is dropped without
     * writing anything.
     */
    public void setNextQuotes(int count, long[] times, double[] values) {
        if (count > times.length || count * 4 > values.length)
            return;
        int i = 0;
        for (int n = 0; n < count; n++) {
            quoteBuffer.writeBar(times[n],
                    values[i + 0], values[i + 1], values[i + 2], values[i + 3]);
            i += 4;
        }
    }

    /**
     * backtrack picks a buffered bar whose time is the start time for getAvailCount: a negative
     * value returns 0, an empty buffer uses time 0, and an index past the end is clamped to the
     * last bar (size 5, backtrack 7 uses bar 4).
     */
    public int getNumOfEndPointQuotes(int backtrack, boolean latestQuote) {
        int size = quoteBuffer.size();
        int count = 0;
        if (backtrack < 0) {
        } else if (size == 0) {
            count = getAvailCount(0, latestQuote); 
        } else if (backtrack >= size) {
            count = getAvailCount(((BarInfo) quoteBuffer.getBars().get(size - 1)).time, latestQuote); 
        } else {
            count = getAvailCount(((BarInfo) quoteBuffer.getBars().get(backtrack)).time, latestQuote); 
        }
        return count;
    }

    public int getNumOfLatestQuotes(int backtrack) {
        return getNumOfEndPointQuotes(backtrack, true);
    }

    public int getNumOfEldestQuotes(int backtrack) {
        return getNumOfEndPointQuotes(backtrack, false);
    }

    public int getNumOfLatestQuotes() {
        return getNumOfLatestQuotes(0);
    }

    public int getNumOfEldestQuotes() {
        return getNumOfEldestQuotes(0);
    }

    /**
     * Returns null when the pool is missing or exhausted; getQuotes returns 0 for a null request.
     */
    public QuoteMgr.QuoteRequest obtainQuoteRequest() {
        if (requestPool != null) {
            try {
                return (QuoteMgr.QuoteRequest) requestPool.obtain();
            } catch (ObjectPool.PoolExhaustedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void debug(String fmt, Object... args) {
    }

    /**
     * A negative native result is passed back unchanged and nothing is copied. For latest-only
     * requests, the latest quote is refreshed and stored at index copied. If putQuote returns
     * non-null, the count becomes the native list size after appending, and resultIndex points at
     * that last entry. Other requests mark the target clean instead.
     */
    public int getQuotes(QuoteMgr.QuoteRequest req, ChartDataSource.QuoteCache target) {
        if (req == null) {
            return 0;
        }
        int quoteNum = getQuotes(req, 0);
        if (quoteNum < 0) {
            return quoteNum;
        }
        int copied = quoteBuffer.copyBarsTo(target, quoteNum);
        if (req.latestOnly) {
        	ProductMgr.getInstance().updateLatestQuote(this);   // Make sure latest quote is up-to-date
            // Append the latest quote
            if (target.putQuote(copied, getLatestQuote()) != null) { 
            	copied = addLatestQuoteToQuoteList();
            	req.resultIndex = copied - 1;
            }
        } else {
            target.setDirty(false);
        }
        // The offset is set to the final count, which may come from the native list size rather
        // than from the buffer copy.
        target.setOffset(copied);
        debug("Obtain[%d] Req[%d] Copied[%d] "
                        + "Latest[%d]\n",
                quoteNum, req.quoteCount, copied, req.resultIndex);
        // Runs after every successful copy, whichever path was taken.
        quoteBuffer.updateRange();
        return copied;
    }

    /**
     * The cursor must be open while the native fetch runs and closed afterwards. req.sequence is
     * passed as the start time, startIndex as the offset and quoteCount as the size.
     */
    private int getQuotes(QuoteMgr.QuoteRequest req, int offset) {
        quoteBuffer.openCursor(offset);
        int num = getQuotes(nativeImpl, req.sequence, req.startIndex, req.quoteCount);
        quoteBuffer.endRead();
        return num;
    }

    /**
     * The update goes through ProductMgr first, so the native read that follows sees the new
     * value.
     */
    public BarInfo updateLatestQuote() {
    	ProductMgr.getInstance().updateLatestQuote(this);
    	return getLatestQuote();
    }
    
    public int getNumOfQuotes() {
        return getNumOfQuotes(nativeImpl);
    }

    public int getCurrentIndex() {
        return getCurrentIndex(nativeImpl);
    }

    public String getNativeSymbol() {
        return getSymbol(nativeImpl);
    }

    public long getSequence() {
        return getSequence(nativeImpl);
    }

    public long getCreateTime() {
        return getCreateTime(nativeImpl);
    }

    public double getOpenPrice(int index) {
        return getOpenPrice(nativeImpl, index);
    }

    public double getClosePrice(int index) {
        return getClosePrice(nativeImpl, index);
    }

    public double getHighPrice(int index) {
        return getHighPrice(nativeImpl, index);
    }

    public double getLowPrice(int index) {
        return getLowPrice(nativeImpl, index);
    }

    public Date getTime(int index) {
        return getTime(nativeImpl, index);
    }

    public long getTimeInMS(int index) {
        return getTimeInMS(nativeImpl, index);
    }

    public int addLatestQuoteToQuoteList() {
        return addLatestQuoteToQuoteList(nativeImpl);
    }

    public boolean isQuotesRunOut() {
        return isQuotesRunOut(nativeImpl);
    }

    public boolean isMorePrevQuotes() {
        return isMorePrevQuotes(nativeImpl);
    }

    public int getAvailCount(long startTime, boolean latestQuote) {
        return getAvailCount(nativeImpl, startTime, latestQuote);
    }

    public long getOffsetTime(long startTime, int offset) {
        return getOffsetTime(nativeImpl, startTime, offset);
    }

    /**
     * Window arithmetic: startIndex = backtrack - limit, lastIndex = fraction - 1, pivotOffset =
     * limit, and dataOffset is always reset to 0. For example, backtrack 100, limit 20 and
     * fraction 60 give startIndex 80, lastIndex 59 and pivotOffset 20. lastIndex is then passed as
     * the native capacity, with isMain and newSession both 0.
     */
    public void calcIndicators(
            final int period, final int limit, final int fraction, int backtrack, int count) {
        quotesCapture.productCode = productCode;
        quotesCapture.period = period;
        quotesCapture.startIndex = backtrack - limit;
        quotesCapture.lastIndex = fraction - 1;
        quotesCapture.dataOffset = 0;
        quotesCapture.fraction = fraction;
        quotesCapture.count = count;
        quotesCapture.pivotOffset = limit;

        this.configKLineData(nativeImpl, productCode, quotesCapture.period, 0, quotesCapture.lastIndex, 0);
        AnalysisIndicatorMgr.instance().calcSuperiorIndicators(this);
        AnalysisIndicatorMgr.instance().calcInferiorIndicators(this);
        AnalysisIndicatorMgr.instance().recycleUnusedIndicators();
    }

    /**
     * dataOffset goes in as limit and startIndex as backtrack. A capture produced by the other
     * overload has dataOffset 0, so replaying it keeps its startIndex and sets pivotOffset to 0.
     * The arguments are read before the fields are overwritten, so passing this manager's own
     * capture is fine.
     */
    public void calcIndicators(QuoteMgr.QuotesCapture quotesCapture) {
        calcIndicators(quotesCapture.period, quotesCapture.dataOffset, quotesCapture.fraction,
                quotesCapture.startIndex, quotesCapture.count);
    }

    private native void getLatestQuote(long nativeImpl);

    private native int getQuotes(long nativeImpl, long startTime, int offset, int size);

    private native int getAllQuotes(long nativeImpl, int offset, int size);

    private native int addLatestQuoteToQuoteList(long nativeImpl);

    private native int getNumOfQuotes(long nativeImpl);

    private native int getCurrentIndex(long nativeImpl);

    private native String getSymbol(long nativeImpl);

    private native long getSequence(long nativeImpl);

    private native long getCreateTime(long nativeImpl);

    private native double getOpenPrice(long nativeImpl, int offset);

    private native double getClosePrice(long nativeImpl, int offset);

    private native double getHighPrice(long nativeImpl, int offset);

    private native double getLowPrice(long nativeImpl, int offset);

    private native Date getTime(long nativeImpl, int offset);

    private native long getTimeInMS(long nativeImpl, int offset);

    private native boolean isQuotesRunOut(long nativeImpl);

    private native boolean isMorePrevQuotes(long nativeImpl);

    private native long getEndPointTime(long nativeImpl, boolean latestQuote);

    private native int getAvailCount(long nativeImpl, long startTime, boolean latestQuote);

    private native long getOffsetTime(long nativeImpl, long startTime, int offset);

    private native void configKLineData(long nativeImpl, String productCode, int period,
                                        int isMain, int capacity, int newSession);

    private native boolean calcAnalysisIndicator(long nativeImpl, String productCode, AnalysisIndicator ind);

/**
 * Pool factory: every create call returns a new, empty QuoteRequest.
 */
static class QuoteRequestFactory implements PoolObject.PoolObjectFactory {
	final QuoteMgr owner;

	QuoteRequestFactory(QuoteMgr owner) {
		this.owner = owner;
	}

	@Override
	public PoolObject create() {
		return createRequest();
	}
	
	public QuoteMgr.QuoteRequest createRequest() {
		return new QuoteMgr.QuoteRequest();
	}
}

/**
 * Fetch parameters plus result: latestOnly asks getQuotes to append the latest quote, and
 * resultIndex receives that quote's index, or stays -1.
 */
public static class QuoteRequest extends PoolObject {
	public long sequence;
	public int quoteCount;
	public int startIndex;
	public boolean latestOnly;
	public int resultIndex;

	@Override
	public void activate() {
		sequence = 0;
		latestOnly = false;
		resultIndex = -1;
	}

	@Override
	public void deactivate() {
	}
}

/**
 * The window of bars used for indicator calculation and display, in bar indices, with pivotOffset
 * as the shift applied by viewers.
 */
public static class QuotesCapture {
	public String productCode;
	public int period;
	public int startIndex;
	public int lastIndex;
	public int dataOffset;
	public int count;
	public int fraction;
	public int pivotOffset;

	/**
	 * productCode and period are kept; only the window fields are zeroed.
	 */
	public void reset() {
		startIndex = 0;
		lastIndex = 0;
		dataOffset = 0;
		count = 0;
		fraction = 0;
		pivotOffset = 0;
	}

	/**
	 * Copies every field, including the productCode reference, and returns this so calls can be
	 * chained.
	 */
	public QuoteMgr.QuotesCapture copyFrom(QuoteMgr.QuotesCapture another) {
		this.productCode = another.productCode;
		this.period = another.period;
		this.startIndex = another.startIndex;
		this.lastIndex = another.lastIndex;
		this.dataOffset = another.dataOffset;
		this.count = another.count;
		this.fraction = another.fraction;
		this.pivotOffset = another.pivotOffset;
		return this;
	}

	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * The end index is inclusive: startIndex 80 with count 40 gives 119, and count 0 gives
	 * startIndex - 1, an empty range.
	 */
	public int getEndIndex() {
		return startIndex + count - 1;	
	}
}
}
