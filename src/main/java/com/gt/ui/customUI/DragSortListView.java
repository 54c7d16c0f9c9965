package com.gt.ui.customUI;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.gt.trade_tr.R;

/**
 * A ListView whose rows are dragged by their drag handle (id drag_handle). The row follows the
 * finger; on release the drop listener is told the row's position and the position it was dropped
 * on, and moves the data itself.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void onDrop(int from, int to);
	}

	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;
	private View dragView;
	private float downY;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDropListener(DropListener listener) {
		this.dropListener = listener;
	}

	/**
	 * A touch that starts on a row's drag handle starts a drag; any other touch is the list's.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				View handle = row.findViewById(R.id.drag_handle);
				if (handle != null) {
					Rect r = new Rect();
					handle.getDrawingRect(r);
					offsetDescendantRectToMyCoords(handle, r);
					if (r.contains(x, y)) {
						dragFrom = position;
						dragView = row;
						downY = ev.getY();
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP: {
			int from = dragFrom;
			// The row is put back first, so that only the rows left in place are hit.
			endDrag();
			int to = dropPosition(ev.getY());
			if (to != INVALID_POSITION && to != from && dropListener != null) {
				dropListener.onDrop(from, to);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	/**
	 * The row under y; above the first row or below the last the nearest end of the list.
	 */
	private int dropPosition(float y) {
		int position = pointToPosition(getWidth() / 2, (int) y);
		if (position == INVALID_POSITION && getChildCount() > 0) {
			position = (y < getChildAt(0).getTop()) ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		return position;
	}

	private void endDrag() {
		dragView.setTranslationY(0);
		dragView = null;
		dragFrom = INVALID_POSITION;
	}
}
