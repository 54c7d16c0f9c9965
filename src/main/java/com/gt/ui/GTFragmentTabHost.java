package com.gt.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * FragmentTabHost that also reports the fragment of the tab being left, and whose fragment lookup
 * sees the fragment of a tab just switched to. FragmentTabHost commits its tab transaction without
 * running it, and creates the first tab's fragment only once attached to the window, so the tab
 * change listener is called once more then for the current tab.
 */
public class GTFragmentTabHost extends FragmentTabHost {

	/**
	 * Called with the fragment of the tab being left (null when it was never created), before the
	 * switch.
	 */
	public interface OnTabUnselectListener {
		void onTabUnselected(Fragment fragment);
	}

	private FragmentManager fragmentManager;
	private OnTabChangeListener tabChangeListener;
	private OnTabUnselectListener tabUnselectListener;
	private String currentTag;

	public GTFragmentTabHost(Context context) {
		super(context);
	}

	public GTFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup(context, manager, containerId);
		this.fragmentManager = manager;
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		super.setOnTabChangedListener(l);
		this.tabChangeListener = l;
	}

	public void setOnTabUnselectListener(GTFragmentTabHost.OnTabUnselectListener l) {
		this.tabUnselectListener = l;
	}

	/**
	 * Runs the pending fragment transactions first, so the fragment of the tab just selected is
	 * found.
	 */
	public Fragment findFragmentByTag(String tag) {
		fragmentManager.executePendingTransactions();
		return fragmentManager.findFragmentByTag(tag);
	}

	@Override
	public void onTabChanged(String tabId) {
		if (currentTag != null && !currentTag.equals(tabId) && tabUnselectListener != null) {
			tabUnselectListener.onTabUnselected(fragmentManager.findFragmentByTag(currentTag));
		}
		currentTag = tabId;
		super.onTabChanged(tabId);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (tabChangeListener != null) {
			tabChangeListener.onTabChanged(getCurrentTabTag());
		}
	}
}
