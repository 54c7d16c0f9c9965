/*
 * Holds one indicator line's type, width, colour and value range from an Archive, plus a
 * SignalDrawable that reads the remaining data and holds the prices renderers draw. The clamp
 * methods intersect the visible quote window with the drawable's bar range to give renderers their
 * loop bounds. Pooled reuse goes through activate and deactivate, which clear the drawable's
 * lists.
 */
package com.gt.ui.charts.indicators;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.ui.charts.indicators.drawable.SignalDrawable;
import com.gt.util.Archive;
import com.gt.util.ObjectPool;
import com.gt.util.PoolObject;

public class SignalLine extends PoolObject {

    public SignalLineType lineType;
    public int index;		// from save data
    public int width = 1;
    /**
     * -1 means no colour, which AnalysisIndicator.assignColors replaces from its palette.
     */
    public int color = -1;
    public double lowValue;
    public double highValue;
    public int extra;

    public SignalDrawable drawable = new SignalDrawable();

    // private utility
    private static ObjectPool pool = null;

    public SignalLine() {
    	// The drawable field is already built here, because field initializers run before the
    	// constructor body.
    	reset();
    }

    // load from archive

    public boolean load(Archive archive) {
	index = archive.readInt();
	lineType = SignalLineType.fromCode(archive.readInt());
	width = archive.readInt();
	color = archive.readInt();
	lowValue = archive.readDouble();
	highValue = archive.readDouble();
	extra = archive.readInt();
	// The drawable's data follows extra directly in the archive, so the read order above must
	// match it.
	return drawable.load(archive);
    }

    private void reset() {
    	extra = 0;
    	drawable.activate();
    }
    
    public int clampStartIndex(QuoteMgr.QuotesCapture c) {
	int s = c.startIndex;
	int l = drawable.startIndex;
	return s < l ? l : s;
    }

    public int clampEndIndex(QuoteMgr.QuotesCapture c) {
	// With capture start 100, count 50 and lastIndex 140 this gives 140, then capped by
	// drawable.endIndex; a result below the start index makes renderer loops draw nothing.
	int e = (c.startIndex + c.count) - 1;
	if (e > c.lastIndex)
	    e = c.lastIndex;
	int l = drawable.endIndex;
	return e > l ? l : e;
    }

    // overrides from PoolObject

    @Override
    public void activate() {
	reset();
    }

    @Override
    public void deactivate() {
	reset();
    }

    // object pool methods

    public static SignalLine acquire() {
	SignalLine result = null;
	if (pool == null) {
	    try {
		pool = new ObjectPool(SignalLine.class, 20, 20);
	    }
	    catch (ObjectPool.PoolCreateException e) {
	    	e.printStackTrace();
	    	return result;
	    }
	}

	try {
	    result = (SignalLine)pool.obtain();
	}
	catch (ObjectPool.PoolExhaustedException e) {
	    e.printStackTrace();
	    result = null;
	}
	return result;
    }
}
