package com.gt.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities that registered themselves, so that they can all be closed at once.
 */
public class ActivityManager {
	private static ActivityManager instance = new ActivityManager();
	private List activities = new ArrayList();

	public static ActivityManager getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every registered activity except keep (null finishes all).
	 */
	public synchronized void finishOthers(Activity keep) {
		// A copy, because finishing an activity may remove it from the list.
		List others = new ArrayList(activities);
		for (int i = 0; i < others.size(); i++) {
			Activity activity = (Activity) others.get(i);
			if (activity != keep) {
				activity.finish();
				activities.remove(activity);
			}
		}
	}
}
