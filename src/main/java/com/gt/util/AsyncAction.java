package com.gt.util;

/**
 * Work run by an AsyncActionTask: getResultCode off the UI thread, then onResult on the UI
 * thread with its result, or -1 when the work failed.
 */
public interface AsyncAction {
	int getResultCode();

	void onResult(int resultCode);
}
