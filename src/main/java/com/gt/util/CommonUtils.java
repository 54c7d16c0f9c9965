package com.gt.util;

import android.os.SystemClock;

public class CommonUtils {
	private static final long MIN_CLICK_INTERVAL = 500;
	private static long lastClickTime = -MIN_CLICK_INTERVAL;

	/**
	 * True when the previous accepted click was less than 500 ms ago; otherwise the click is
	 * accepted and its time recorded.
	 */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < MIN_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
