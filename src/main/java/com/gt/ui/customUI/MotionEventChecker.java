/*
 * Keeps copies of the last DOWN and UP of a gesture on one view, plus whether the latest MOVE went
 * beyond the touch slop. This lets a gesture that is cancelled without real movement be replayed
 * as a DOWN/UP pair. recordEvent must see each event before replayOnCancel does, and an UP passed
 * to replayOnCancel releases the copies.
 */
package com.gt.ui.customUI;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** motionEventEnd的类 */
public class MotionEventChecker {

	/**
	 * Copies made with MotionEvent.obtain, owned here and recycled when replaced or released.
	 */
	private MotionEvent	lastUpEvent		= null;
	private MotionEvent	lastDownEvent	= null;
	/**
	 * Overwritten by each MOVE, so it reflects only the latest one.
	 */
	private boolean		moved			= false;
	private View		view;

	public MotionEventChecker(View view) {
		this.view = view;
	}

	private void recycleEvents() {
		if (lastDownEvent != null) {
			lastDownEvent.recycle();
			lastDownEvent = null;
		}
		if (lastUpEvent != null) {
			lastUpEvent.recycle();
			lastUpEvent = null;
		}
		moved = false;
	}

	public void recordEvent(MotionEvent ev) {
		int action = (ev.getAction() & MotionEvent.ACTION_MASK);
		boolean isOverSlopY = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (lastDownEvent != null) {
				lastDownEvent.recycle();
			}
			lastDownEvent = MotionEvent.obtain(ev);
			moved = false;
			break;
		case MotionEvent.ACTION_UP:
			if (lastUpEvent != null) {
				lastUpEvent.recycle();
			}
			lastUpEvent = MotionEvent.obtain(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			isOverSlopY = isMovedBeyondSlop(ev.getY());
			moved = isOverSlopY;
			break;
		}
	}

	/** 收到CANCEL且没有移动超过slop时,重新分发记录的DOWN和UP事件 */
	public void replayOnCancel(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			// Nothing is replayed unless both a DOWN and an UP exist and the last MOVE stayed
			// within the slop.
			if (lastDownEvent == null || lastUpEvent == null || moved == true) {
				recycleEvents();
				return;
			}
			// Fresh copies are dispatched because the replayed DOWN makes recordEvent recycle the
			// stored one; with EfficientListView as the view, the replayed UP then releases the
			// records.
			MotionEvent down = MotionEvent.obtain(lastDownEvent);
			MotionEvent up = MotionEvent.obtain(lastUpEvent);
			view.dispatchTouchEvent(down);
			view.dispatchTouchEvent(up);
			down.recycle();
			up.recycle();
			break;
		case MotionEvent.ACTION_UP:
			recycleEvents();
			break;
		}
	}

	public boolean isMovedBeyondSlop(float lastTouchY) {
		if (lastDownEvent != null) {
			boolean isOverSlopY;
			// Only vertical distance from the DOWN counts, and any non-zero scrollY counts as
			// moved; with a slop of 16, y 117 after a DOWN at 100 is beyond it, y 110 is not.
			int movePixelY = Math.abs((int) (lastTouchY - lastDownEvent.getY()));
			boolean hasScrollY = view.getScrollY() != 0;
			final int mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
			if (hasScrollY || movePixelY > mTouchSlop) {
				isOverSlopY = true;
			} else {
				isOverSlopY = false;
			}
			return isOverSlopY;
		}
		return false;
	}

	/**
	 * 如果没有移动,重新分发DOWN和UP事件,然后回收记录的事件
	 */
	public void replayEvents() {
		// Dispatches the stored events themselves, then always releases them.
		if (lastDownEvent != null && lastUpEvent != null && moved == false) {
			view.dispatchTouchEvent(lastDownEvent);
			view.dispatchTouchEvent(lastUpEvent);
		}
		recycleEvents();
	}
}
