/*
 * Reads one indicator from an Archive into an enabled flag, a value range and a list of pooled
 * SignalLine objects, then gives uncoloured lines colours from a shared palette. assignColors
 * returns the palette position it reached, so consecutive indicators keep cycling through the
 * colours. activate and deactivate both call reset, so a pooled instance starts and ends empty.
 */
package com.gt.ui.charts.indicators;

import com.gt.util.Archive;
import com.gt.util.ObjectPool;
import com.gt.util.PoolObject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AnalysisIndicator extends PoolObject {

    private static int[] lineColors = new int[] {
	    -16716050, -5236961, -10496, -32768, -9342522, -3772047, -8388864, -5312786, -7658926,
	    -16777077, -4684277, -7632503, -3302501, -13070706, -7456626, -7667712 };

    public String label;
    public boolean enabled;
    public double rangeLow;
    public double rangeHigh;
    public int lineCount;
    public List lines = new LinkedList();

    // utility variables

    private static ObjectPool pool = null;

    public AnalysisIndicator() {
		lines.clear();
	}

    public boolean load(Archive archive) {
	boolean result = false;

	enabled = archive.readInt() != 0 ? true : false;
	rangeLow = archive.readDouble();
	rangeHigh = archive.readDouble();
	lineCount = archive.readInt();

	// Lines from an earlier load go back to their pool first; a count of zero or less leaves the
	// list empty and returns true.
	releaseLines();
	for (int i = 0; i < lineCount; ++i) {
	    SignalLine line = SignalLine.acquire();
	    // On a failed acquire or load, false is returned with the lines added so far still in the
	    // list.
	    if (line == null)
		return result;
	    if (!line.load(archive)) {
		line.returnToPool();
		return result;
	    }

	    lines.add(line);
	}
	result = true;
	return result;
    }

    // assign colors to lines that have none, cycling through the palette

    public int assignColors(int startIndex) {
	int count = lineColors.length;
	for (Iterator i = lines.iterator(); i.hasNext();) {
	    SignalLine line = (SignalLine)i.next();
	    // -1 marks an unset colour; with startIndex 15 and two such lines they get palette entries
	    // 15 and 0, and 17 is returned. startIndex must not be negative, or the modulo gives a
	    // negative array index.
	    if (line.color == -1) {
		line.color = lineColors[startIndex % count];
		startIndex += 1;
	    }
	}
	return startIndex;
    }

    // release the lines and clear the list

    private void releaseLines() {
	for (Iterator i = lines.iterator(); i.hasNext();)
	    ((SignalLine)i.next()).returnToPool();
	lines.clear();
    }

    public void reset() {
	label = "";
	releaseLines();
    }

    // accessor methods

    public static int[] getLineColors() {
	return lineColors;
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

    public static AnalysisIndicator acquire() {
	AnalysisIndicator result = null;
	// The pool is built on first use; if building fails it stays null and the next call tries
	// again, and null is returned on that failure or when the pool is exhausted.
	if (pool == null) {
	    try {
		pool = new ObjectPool(AnalysisIndicator.class, 10, 50);
	    }
	    catch (ObjectPool.PoolCreateException e) {
		e.printStackTrace();
		return result;
	    }
	}

	try {
	    result = (AnalysisIndicator)pool.obtain();
	}
	catch (ObjectPool.PoolExhaustedException e) {
	    e.printStackTrace();
	    result = null;
	}
	return result;
    }
}
