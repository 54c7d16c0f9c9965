package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.android.ui.R;

import java.util.ArrayList;

/* This class represents key-value pairs for the dialog's result, if there is any. 
	 The adapter may hold no element.
 */

public class ActionResultDialog$ResultDialogAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList entries;
	/**
	 * Guards entries; every read and append goes through it.
	 */
	private Object lock;

	public ActionResultDialog$ResultDialogAdapter(Activity context) {
		activity = context;
		entries = new ArrayList();
		entries.clear();
		lock = new Object();
	}

	private int entryCount() {
		synchronized (lock) {
			return entries.size();
		}
	}

	/**
	 * Returns null for an out-of-range index instead of throwing.
	 */
	public ActionResultDialog$ResultDialogAdapter$DataEntry getEntry(
			int index) {

		synchronized (lock) {
			ActionResultDialog$ResultDialogAdapter$DataEntry entry = null;
			if (index>=0 && (index<entries.size())) {
				entry = (ActionResultDialog$ResultDialogAdapter$DataEntry)entries.get(index);
			}
			return entry;
		}
	}

	public int addEntry(
			ActionResultDialog$ResultDialogAdapter$DataEntry e) {

		synchronized (lock) {
			// The index is the size before the append, so the third entry returns 2.
			int index = entries.size();
			entries.add(e);
			return index;
		}
	}

	public int addPair(String key, String value) {
		ActionResultDialog$ResultDialogAdapter$DataEntry e = new ActionResultDialog$ResultDialogAdapter$DataEntry();
		e.title = key;
		e.subtitle = value;

		return this.addEntry(e);
	}

	public int getCount() {
		return entryCount();
	}

	public Object getItem(int position) {
		return getEntry(position);
	}

	/**
	 * The position doubles as the id.
	 */
	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// inflate the layout for each list row
		if (convertView == null) {
			// Inflated against parent for its layout params but not attached; the list attaches
			// it.
			convertView = activity.getLayoutInflater().inflate(
					GTLayoutMgr.getLayoutId(R.layout.action_dialog_result_item),
					parent, false);

			TextView titleView = (TextView) convertView
					.findViewById(R.id.lblResultDialogTitleText);
			TextView subtitleView = (TextView) convertView
					.findViewById(R.id.lblResultDialogSubtitleText);

			ActionResultDialog$ResultDialogAdapter$ViewHolder holder = new ActionResultDialog$ResultDialogAdapter$ViewHolder();
			holder.titleView = titleView;
			holder.subtitleView = subtitleView;

			// The holder in the tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		}

		// Item object
		ActionResultDialog$ResultDialogAdapter$ViewHolder holder = (ActionResultDialog$ResultDialogAdapter$ViewHolder) convertView.getTag();
		if (holder != null) {
			ActionResultDialog$ResultDialogAdapter$DataEntry data = (ActionResultDialog$ResultDialogAdapter$DataEntry) getItem(position);
			// A missing entry leaves the row's earlier text in place.
			if (data != null) {
				holder.titleView.setText(data.title);
				holder.subtitleView.setText(data.subtitle);
			}
		}
		return convertView;
	}
}
