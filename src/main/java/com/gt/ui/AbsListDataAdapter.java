package com.gt.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters shown in an EfficientListView. Subclasses stage new data in one of
 * the reload hooks and commit it in notifyDataSetChanged; the list calls prepareNotify before it
 * posts that notification.
 */
public abstract class AbsListDataAdapter extends BaseAdapter {
	protected Activity activity;
	protected Resources resources;
	protected LayoutInflater inflater;

	public AbsListDataAdapter(Activity activity) {
		this.activity = activity;
		this.resources = activity.getResources();
		this.inflater = LayoutInflater.from(activity);
	}

	public Activity getActivity() {
		return activity;
	}

	public Resources getResources() {
		return resources;
	}

	/**
	 * Each subclass overrides the one hook it uses; the others stay empty.
	 */
	public void prepareNotify() {
		reload();
		reloadData();
		refresh();
	}

	public void reload() {
	}

	public void reloadData() {
	}

	public void refresh() {
	}
}
