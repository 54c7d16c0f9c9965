/*
 * Holds a list of BarInfo bars drawn from an ObjectPool, guarded by a one-permit Semaphore that is
 * not reentrant. Writers call openCursor, which takes the permit and places a ListIterator at a
 * list index, then writeBar or appendBar, then endRead to give the permit back. copyBarsTo takes
 * the permit itself, so calling it between openCursor and endRead on the same buffer blocks
 * forever; getBar, size, updateRange and reset do not lock.
 */
package com.gt.clientcore.types;

import com.gt.util.ObjectPool;
import com.gt.util.ObjectPool.PoolCreateException;
import com.gt.util.ObjectPool.PoolExhaustedException;
import com.gt.util.PoolObjectList;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.Semaphore;

/**
 * Bar list guarded by a single-permit Semaphore. Bars are taken from an ObjectPool, and
 * releaseBars returns them through returnToPool.
 */
public class QuoteBuffer {

	private ObjectPool pool;
	private List spareBars, bars;
	private Semaphore lock;
	/**
	 * Write position set by openCursor; appendBar and writeBar do nothing while it is null.
	 */
	private ListIterator cursor;

	/**
	 * The bar last obtained or stepped to by appendBar or writeBar, and the one updateBar
	 * rewrites.
	 */
	private BarInfo currentBar;
	private long firstTime;
	private long lastTime;

	public QuoteBuffer() {

		try
		{
			pool = new ObjectPool(new BarInfo.BarInfoFactory(), 384, 512);
		}
		catch(PoolCreateException e)
		{
			e.printStackTrace();
		}

		spareBars = new LinkedList();
		spareBars.clear();
		bars = new LinkedList();
		bars.clear();
		lock = new Semaphore(1);
		cursor = null;
		currentBar = null;
		firstTime = 0;
		lastTime = 0;
	}

	public List getBars() {
		return bars;
	}

	public void acquireLock() {
		lock.acquireUninterruptibly();
	}

	public void releaseLock() {
		lock.release();
	}

	public void updateRange() {
		int size = bars.size();
		if (size > 0) {
			firstTime = ((BarInfo)bars.get(0)).time;
			lastTime = ((BarInfo)bars.get(size - 1)).time;
		}
	}

	/**
	 * time is used as a list index; if listIterator rejects it, the permit is released before the
	 * exception is rethrown, so a bad index never leaves the buffer locked.
	 */
	public boolean openCursor(int time) {
		acquireLock();
		try
		{
			cursor = bars.listIterator(time);
		}
		catch(RuntimeException e)
		{
			releaseLock();
			throw e;
		}
		return true;
	}

	public void endRead() {
		releaseLock();
	}

	/**
	 * Copies up to numBars bars from the head of the list into dest under the lock and returns the
	 * count, e.g. 3 for numBars 5 on a 3-bar list; a null dest or numBars of 0 or less returns 0
	 * without locking.
	 */
	public int copyBarsTo(PoolObjectList dest, int numBars) {
		int result = 0;
		BarInfo sourceBar, destBar;

		if ((dest == null) || (numBars <= 0))
			return 0;

		acquireLock();
		dest.beginIteration();
		for (Iterator barIter = bars.iterator(); barIter.hasNext();) {
			sourceBar = (BarInfo) barIter.next();
			destBar = (BarInfo) dest.nextObject(true);
			destBar.copyFrom(sourceBar);
			result++;
			if (result >= numBars)
				break;
		}
		dest.endIteration();
		releaseLock();

		return result;
	}

	public BarInfo getBar(int time) {
		if ( (time >=0) &&
				(time < bars.size()) )
			return (BarInfo) bars.get(time);
		else
			return null;
	}

	/**
	 * Returns each non-null bar to the pool and removes it from the given list, which is left
	 * empty.
	 */
	public static void releaseBars(List bars) {
		if (bars == null)
			return;

		BarInfo bar;
		for (ListIterator iter = bars.listIterator(); iter.hasNext();) {
			bar = (BarInfo) iter.next();
			if (bar != null)
				bar.returnToPool();
			iter.remove();
		}
		bars.clear();
	}

	public void reset() {
		releaseBars(bars);

		cursor = null;
		currentBar = null;
		firstTime = 0;
		lastTime = 0;
	}

    public int size() {
        return bars.size();
    }

	/**
	 * Inserts a pooled bar at the cursor position and makes it currentBar; returns null when no
	 * cursor is open or the pool is exhausted.
	 */
	public BarInfo appendBar(long time, double open, double high, double low, double close) {
		if (cursor != null) {
			try
			{
				currentBar = (BarInfo) pool.obtain();
			}
			catch(PoolExhaustedException e)
			{
				e.printStackTrace();
				currentBar = null;
			}

			if (currentBar != null) {
				currentBar.setQuote(time, open, high, low, close);
				cursor.add(currentBar);
				return currentBar;
			}
		}
		return null;
	}

	public void updateBar(long time, double open, double high, double low, double close) {
		if (currentBar != null)
			currentBar.setQuote(time, open, high, low, close);
	}

	/**
	 * Overwrites the bar after the cursor while one remains, then appends: a cursor opened at
	 * index 3 of a 5-bar list rewrites bars 3 and 4, and the third write appends.
	 */
	public void writeBar(long time, double open, double high, double low, double close) {
		if (cursor != null) {
			if (cursor.hasNext()) {
				currentBar = (BarInfo) cursor.next();
				updateBar(time, open, high, low, close);
			} else
				appendBar(time, open, high, low, close);
		}
	}

	public static class Sector {
	}

}
