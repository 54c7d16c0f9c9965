package com.gt.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Repeats a click while a view is held: after 500 ms, then every 100 ms until the touch ends.
 * The touch is not consumed, so a short tap still clicks once.
 */
public class OnTouchHoldListener implements View.OnTouchListener {
	private static final long INITIAL_DELAY = 500;
	private static final long REPEAT_DELAY = 100;

	private final View.OnClickListener listener;
	private View heldView;

	private final Runnable repeater = new Runnable() {
		@Override
		public void run() {
			if (heldView != null) {
				listener.onClick(heldView);
				heldView.postDelayed(this, REPEAT_DELAY);
			}
		}
	};

	public OnTouchHoldListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			heldView = v;
			v.removeCallbacks(repeater);
			v.postDelayed(repeater, INITIAL_DELAY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.removeCallbacks(repeater);
			heldView = null;
			break;
		}
		return false;
	}
}
