package com.gt.ui;

/**
 * Called by PushMsgTabFragment after its own attach, pause and resume, passing itself.
 */
public interface PushMsgTabFragment$OnStateChangeListener {
	void onFragmentPaused(PushMsgTabFragment fragment);
	void onFragmentResumed(PushMsgTabFragment fragment);
	void onFragmentAttached(PushMsgTabFragment fragment);
}
