/*
 * A ListView that holds back adapter refreshes and layout while the user touches or scrolls, and
 * delivers item clicks through its own touch handling. dispatchTouchEvent updates the touching
 * flag and optional layout suppression and lets MotionEventChecker record the event. It then lets
 * the superclass dispatch, and afterwards the checker may replay a recorded DOWN/UP pair on a
 * cancel. Refresh requests go through notifyDataSetChangedIfIdle, which either posts
 * notifyDataSetChanged or sets layoutPending; the scroll-idle callback and the end of a touch
 * retry it via runPendingLayout. onTouchEvent feeds the gesture detector and handleItemTouch,
 * whose touchState decides whether an UP becomes a click. setOnItemClickListener keeps the
 * listener for that path instead of passing it to the superclass.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gt.ui.AbsListDataAdapter;

public class EfficientListView extends ListView {

	/**
	 * 点击
	 */
	private int						downPosition;
	/**
	 * Guards layoutPending, which both requestDeferredLayout and runPendingLayout read and write.
	 */
	private Object					lock;
	private GestureDetectorCompat	gestureDetector;
	/**
	 * Set by the scroll listener: true for any non-idle scroll state.
	 */
	boolean							scrolling;
	/**
	 * True after DOWN or MOVE, false after any other action, including pointer up/down of a second
	 * finger.
	 */
	private boolean					touching;
	/**
	 * When true, updateTouchState turns layout off from DOWN until UP, CANCEL or movement beyond
	 * the slop.
	 */
	private boolean					touchSuppressLayout;
	/**
	 * Marks a refresh that was asked for while busy; cleared when the retry is posted.
	 */
	private boolean					layoutPending;
	/**
	 * Re-enters notifyDataSetChangedIfIdle rather than notifying directly, so a touch or scroll
	 * that starts during the 5 ms delay defers the refresh again instead of running it.
	 */
	private final Runnable			resumeLayoutRunnable	= new Runnable() {

																@Override
																public void run() {
																	notifyDataSetChangedIfIdle();
																}
															};
	/**
	 * Only BaseAdapter subclasses are notified; any other adapter is passed over.
	 */
	private final Runnable			notifyRunnable			= new Runnable() {

																@Override
																public void run() {
																	ListAdapter adapter = getAdapter();
																	if (adapter instanceof BaseAdapter) {
																		((BaseAdapter) adapter).notifyDataSetChanged();
																	}
																}
															};

	public EfficientListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EfficientListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EfficientListView(Context context) {
		super(context);
		init();
	}

	public boolean isScrolling() {
		return scrolling;
	}

	public boolean isTouching() {
		return touching;
	}

	/**
	 * Called by every constructor. Replacing the scroll listener set here stops scrolling from
	 * being tracked, and deferred refreshes would then wait only on touch end.
	 */
	public void init() {
		setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
		/* 设置是否缓存绘图 */
		setDrawingCacheEnabled(true);
		setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		/** 字母索引滚动条 */
		setFastScrollEnabled(true);
		lock = new Object();
		layoutPending = false;
		scrolling = false;
		touching = false;
		touchSuppressLayout = false;
		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrolling = false;
					runPendingLayout();
				} else {
					scrolling = true;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The checker must exist before the first touch event, since updateTouchState and the slop
		// checks use it unguarded.
		motionEventChecker = new MotionEventChecker(this);
		gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
	}

	public void setIsTouchSuppressLayout(boolean isTouchSuppressLayout) {
		this.touchSuppressLayout = isTouchSuppressLayout;
	}

	/**
	 * Clears the flag under the lock before posting, so repeated idle signals post one retry per
	 * deferred request.
	 */
	final void runPendingLayout() {
		synchronized (lock) {
			if (layoutPending) {
				layoutPending = false;
				postDelayed(resumeLayoutRunnable, 5);
			}
		}
	}

	public void requestDeferredLayout() {
		synchronized (lock) {
			layoutPending = true;
		}
	}

	/**
	 * prepareNotify runs on every call, even when the refresh is deferred; the result is true only
	 * when the notify was posted. Example: with a finger down this returns false and sets
	 * layoutPending; on UP with scrolling false, runPendingLayout posts the retry, which 5 ms
	 * later calls this again and posts notifyRunnable.
	 */
	public boolean notifyDataSetChangedIfIdle() {
		if (getAdapter() instanceof AbsListDataAdapter) {
			((AbsListDataAdapter) getAdapter()).prepareNotify();
		}
		boolean notified = false;
		if (!scrolling && !touching) {
			postDelayed(notifyRunnable, 5);
			notified = true;
		} else {
			requestDeferredLayout();
		}
		return notified;
	}

	/**
	 * Callers set position and renew before posting this runnable.
	 */
	final PostInvalidateChildRunnable invalidateItemsRunable = new PostInvalidateChildRunnable() {
		@Override
		public void run() {
			renewItem(position, renew);
		}
	};

	final PostInvalidateChildRunnable invalidateVisibleItemsRunable = new PostInvalidateChildRunnable() {
		@Override
		public void run() {
			renewVisibleItems(renew);
		}
	};

	/**
	 * Maps an adapter position to a child index by subtracting the first visible position; with
	 * first visible 10 and itemId 13 it renders child 3. Positions above the first visible one are
	 * skipped.
	 */
	public void renewItem(int itemId, OnListItemRenew renew) {
		int firstPos = getFirstVisiblePosition();
		if (itemId >= firstPos) {
			View child = getChildAt(itemId - firstPos);
			renew.renderItem(itemId, child, this);
		}
	}

	/**
	 * Visits each position from first to last visible, inclusive, passing the matching child to
	 * renew.
	 */
	public void renewVisibleItems(OnListItemRenew renew) {
		int firstPos = getFirstVisiblePosition();
		for (int i = firstPos; i <= getLastVisiblePosition(); i++) {
			View child = getChildAt(i - firstPos);
			renew.renderItem(i, child, this);
		}
	}

	/**
	 * layout被关闭时记录被跳过的layout请求
	 */
	boolean suppressLayout = false;
	/**
	 * Records that onLayout was skipped while suppressed, so setSuppressLayout can request one
	 * layout afterwards.
	 */
	private boolean layoutRequested = false;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// While suppressed the children keep their previous positions.
		if (!suppressLayout) {
			super.onLayout(changed, l, t, r, b);
		} else {
			layoutRequested = true;
		}
	}

	/**
	 * 关闭或恢复layout,恢复时补做被跳过的layout
	 *
	 * @param suppressLayout
	 */
	public void setSuppressLayout(boolean suppressLayout) {
		this.suppressLayout = suppressLayout;
		// A layout is requested only when turning suppression off and one was skipped; the flag is
		// then cleared.
		if (!this.suppressLayout && layoutRequested) {
			requestLayout();
			layoutRequested = false;
		}
	}

	private MotionEventChecker	motionEventChecker	= null;

	/**
	 * Returns false until a DOWN has been recorded by the checker.
	 */
	public boolean isMovedBeyondSlop(float lastTouchY) {
		return motionEventChecker.isMovedBeyondSlop(lastTouchY);
	}

	/**
	 * Invoked only from PerformClick; the superclass never receives it.
	 */
	OnItemClickListener	onItemClickListener;

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private PerformClick performClickTask = null;
	private CheckForTap	checkForTapTask	= null;

	/**
	 * Always returns true; onTouchEvent ignores the result and still passes the event to the
	 * superclass.
	 */
	public boolean handleItemTouch(MotionEvent event) {
		final int action = event.getAction();
		int pointerIndex;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {

			// The first pointer is tracked so MOVE reads its y even after other fingers join.
			activePointerId = event.getPointerId(0);
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			final int touchPosition = pointToPosition(x, y);
			// pointToPosition gives INVALID_POSITION off the items; then no tap check starts, and
			// downPosition still records the value.
			if (touchPosition >= 0) {
				if (getAdapter().isEnabled(touchPosition)) {
					// touchState becomes 0 only on an enabled item; otherwise it keeps its
					// previous value, normally -1.
					touchState = 0;
					if (checkForTapTask == null) {
						checkForTapTask = new CheckForTap();
					}
					checkForTapTask.position = touchPosition;
					// After the tap timeout CheckForTap moves state 0 to 1 or 2.
					postDelayed(checkForTapTask, ViewConfiguration.getTapTimeout());
				}
			}
			downPosition = touchPosition;
			break;
		}
		case MotionEvent.ACTION_UP: {
			switch (touchState) {
			case 0:
			case 1:
			// States 0 to 2 mean the finger never moved beyond the slop, so this UP may be a
			// click.
			case 2: {
				final int tappedItemIndex = downPosition;
				final View item = getChildAt(tappedItemIndex - getFirstVisiblePosition());
				boolean inList = false;
				float x = event.getX();
				// x must lie strictly inside the list padding for the click to count.
				if (x > getListPaddingLeft() && x < getWidth() - getListPaddingRight()) {
					inList = true;
				}
				if (item != null && !item.hasFocusable() && inList) {
					if (performClickTask == null) performClickTask = new PerformClick();
					final PerformClick performClick = performClickTask;
					performClick.position = tappedItemIndex;
					// In states 0 and 1 the click is delayed by the pressed-state duration; in
					// state 2 it runs at once.
					if (touchState == 0 || touchState == 1) {
						final Handler handler = getHandler();
						// Only in state 0 is the tap check still pending, so it is removed only
						// then.
						if (handler != null && touchState == 0) {
							handler.removeCallbacks(checkForTapTask);
						}
						if (getAdapter().isEnabled(tappedItemIndex)) {
							touchState = 1;
							// Cancels an earlier pending click so at most one delayed click fires.
							if (pressedRunnable != null) {
								removeCallbacks(pressedRunnable);
							}
							pressedRunnable = new Runnable() {
								@Override
								public void run() {
									pressedRunnable = null;
									touchState = -1;
									performClick.run();
								}
							};
							postDelayed(pressedRunnable, ViewConfiguration.getPressedStateDuration());
						} else {
							touchState = -1;
						}
						// Returns before the reset at the end of this branch, so touchState stays
						// 1 until the delayed click sets it to -1.
						return true;
					} else if (getAdapter().isEnabled(tappedItemIndex)) {
						performClick.run();
					}
				}
				break;
			}
			// State -1 or 3: no click, just drop a pending tap check.
			default:
				if (checkForTapTask != null) {
					getHandler().removeCallbacks(checkForTapTask);
				}
				break;
			}
			touchState = -1;
			activePointerId = -1;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			touchState = -1;
			activePointerId = -1;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// findPointerIndex gives -1 once the tracked pointer is gone; pointer 0 then becomes
			// the tracked one.
			pointerIndex = event.findPointerIndex(activePointerId);
			if (pointerIndex == -1) {
				pointerIndex = 0;
				activePointerId = event.getPointerId(pointerIndex);
			}
			final int y = (int) event.getY(pointerIndex);
			switch (touchState) {
			case 0:
			case 1:
			case 2:
				// The DOWN was recorded in dispatchTouchEvent before this runs, so the slop check
				// compares against this gesture's DOWN.
				if (isMovedBeyondSlop(y)) {
					if (checkForTapTask != null) {
						getHandler().removeCallbacks(checkForTapTask);
					}
					// State 3 makes the following UP skip the click.
					touchState = 3;
				}
				break;
			}
			break;
		}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector runs first so its scroll or fling can move touchState to 3 before
		// handleItemTouch sees the event.
		gestureDetector.onTouchEvent(event);
		handleItemTouch(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Values used: -1 no gesture, 0 down on an enabled item, 1 tap timeout passed or click
	 * pending, 2 tap timeout with a non-focusable child, 3 moved.
	 */
	int touchState = -1;

	public void updateTouchState(MotionEvent ev) {
		int action = (ev.getAction() & MotionEvent.ACTION_MASK);
		if (touchSuppressLayout) {/* touch期间关闭layout */
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				setSuppressLayout(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				/* touch事件结束恢复layout */
				setSuppressLayout(false);
				break;
			case MotionEvent.ACTION_MOVE:
				if (isMovedBeyondSlop(ev.getY())) {
					setSuppressLayout(false);
				}
				break;
			}
		}
		// Any action other than DOWN and MOVE ends touching; if no scroll is running, a deferred
		// refresh is retried now, otherwise the scroll-idle callback retries it.
		if (action == (MotionEvent.ACTION_DOWN) || action == (MotionEvent.ACTION_MOVE)) {
			this.touching = true;
		} else {
			this.touching = false;
			if (!this.scrolling) {
				runPendingLayout();
			}
		}
		// Recording comes last, so the MOVE slop check above still measures from this gesture's
		// DOWN.
		motionEventChecker.recordEvent(ev);
	}

	/** checkMotionEventEnd */
	public void checkMotionEventEnd(MotionEvent ev) {
		motionEventChecker.replayOnCancel(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		updateTouchState(ev);
		boolean ret = super.dispatchTouchEvent(ev);
		checkMotionEventEnd(ev);
		return ret;
	}

	/**
	 * Holds the one delayed click; cleared when it runs.
	 */
	Runnable			pressedRunnable	= null;
	private int			activePointerId	= -1;
	/**
	 * Only scroll and fling matter: each moves states 0 to 2 to 3. Every callback returns false.
	 */
	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			switch (touchState) {
			case 0:
			case 1:
			case 2:
				touchState = 3;
				break;
			default:
				break;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			switch (touchState) {
			case 0:
			case 1:
			case 2:
				touchState = 3;
				break;
			default:
				break;
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	/**
	 * Carries arguments for the invalidate runnables; set both fields before posting.
	 */
	abstract static class PostInvalidateChildRunnable implements Runnable {
		public int position;
		public OnListItemRenew renew;
	}

	public interface OnListItemRenew {
		public void renderItem(int position, View child, ListView list);
	}

	/**
	 * Runs only when the adapter is present, the list is not empty and the position is valid and
	 * below the adapter count; the item view must also still be on screen.
	 */
	class PerformClick implements Runnable {
		int position;

		@Override
		public void run() {
			final ListAdapter adapter = getAdapter();
			final int position = this.position;

			if (adapter != null && getCount() > 0 && position != INVALID_POSITION
					&& position < adapter.getCount()) {
				final View view = getChildAt(position - getFirstVisiblePosition());
				if (view != null) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(EfficientListView.this, view, position,
								adapter.getItemId(position));
					}
				}
			}
		}
	}

	/**
	 * Posted on DOWN; after the tap timeout it acts only in state 0, moving to 2 when the child
	 * exists and has no focusable content, else to 1.
	 */
	final class CheckForTap implements Runnable {

		int	position;

		@Override
		public void run() {
			if (touchState == 0) {
				touchState = 1;

				final View child = getChildAt(position - getFirstVisiblePosition());
				if (child != null && !child.hasFocusable()) {
					touchState = 2;
				}
			}
		}
	}
}
