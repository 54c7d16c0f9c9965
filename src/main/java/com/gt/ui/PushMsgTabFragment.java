/*
 * Base class for the main tab fragments. Each fragment owns a server push subscriber whose
 * controller suppresses pushes while the fragment is not resumed; MainTabActivity subscribes and
 * unsubscribes it as tabs change. A parent fragment that implements OnStateChangeListener is told
 * when its child attaches, pauses and resumes. The static mainActivity, set by MainTabActivity, is
 * used to post work to the UI thread and to refresh the mail badge on bulletin updates.
 */
package com.gt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;

public class PushMsgTabFragment extends Fragment
implements GTManager.OnServerPushMsgListener {
	
	/**
	 * Shared by all instances and null until setMainActivity is called; runOnUi needs it set.
	 */
	private static Activity mainActivity = null;
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// A sub-fragment reports its attach, pause and resume to a parent that listens for them.
		if (getParentFragment() instanceof PushMsgTabFragment.OnStateChangeListener)
			stateListener = (PushMsgTabFragment.OnStateChangeListener)getParentFragment();
		if (stateListener != null) stateListener.onFragmentAttached(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (stateListener != null) stateListener.onFragmentPaused(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (stateListener != null) stateListener.onFragmentResumed(this);
	}

	private final Handler handler = new Handler();
	private GTServerPushSubscriber pushSubscriber;
	
	private Thread uiThread;
	
	private PushMsgTabFragment parentTabFragment = null;
	private PushMsgTabFragment.OnStateChangeListener stateListener = null;
	
	public PushMsgTabFragment() {
		this.pushSubscriber = new GTServerPushSubscriber(true, this);
		this.uiThread = Thread.currentThread();
		
		// Pushes are suppressed whenever isResumed() returns false.
		this.pushSubscriber.setController(new GTServerPushSubscriber.ServerPushController() {

			@Override
			public boolean shouldSuppress() {
				return !PushMsgTabFragment.this.isResumed();
			}
		});
	}
	
	/**
	 * Subclasses override this; the null returned here makes applyController hide the title bar.
	 */
	public MainTabTitleBar.TitleBarController getTitleBarController() {

		return null;
	}
	
	public PushMsgTabFragment getParentTabFragment() {
		return this.parentTabFragment;
	}
	
	public GTServerPushSubscriber getPushSubscriber() {
		return this.pushSubscriber;
	}
	
	/**
	 * Posts through the activity rather than this fragment, and always returns true.
	 */
	public boolean runOnUi(Runnable r) {
		mainActivity.runOnUiThread(r);
		return true;
	}
	
	public static void setMainActivity(Activity mainActivity) {
		PushMsgTabFragment.mainActivity = mainActivity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Keeps the result of getParentFragment() as the parent only when it is a PushMsgTabFragment.
		Fragment fragment = (Fragment)this.getParentFragment();
		if (fragment instanceof PushMsgTabFragment) this.parentTabFragment = (PushMsgTabFragment)fragment;
	}

	@Override
	public synchronized void onPriceUpdate(String productCode) {
		
	}

	@Override
	public synchronized void onUserInfoUpdate() {
	}

	@Override
	public synchronized void onPositionUpdate() {
		
	}

	@Override
	public synchronized void onProductUpdate(String productCode) {
		
	}

	@Override
	public synchronized void onOrderUpdate() {
		
	}

	@Override
	public synchronized void onBulletinUpdate() {
		if(mainActivity != null)
			((MainTabActivity)mainActivity).scheduleBadgeUpdate();
	}
	

/**
 * Implemented by a parent fragment that wants to track its PushMsgTabFragment children.
 */
public interface OnStateChangeListener {
	void onFragmentPaused(PushMsgTabFragment fragment);
	void onFragmentResumed(PushMsgTabFragment fragment);
	void onFragmentAttached(PushMsgTabFragment fragment);
}
}
