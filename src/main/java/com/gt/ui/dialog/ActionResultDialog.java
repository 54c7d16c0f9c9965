/*
 * Create it with newInstance, which calls init to store the activity, outcome, title and message
 * and to create an empty adapter; addEntry then fills that adapter before the view is set up.
 * setupView draws a header with a success or failure icon and title unless setShowHeader(false)
 * hides it. It then picks one body: a custom layout inflated into a ViewStub, the key-value list
 * when the adapter has entries, or else the plain message. ResultDialogAdapter guards its entry
 * list with a lock and binds each row through a cached ViewHolder.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.util.ArrayList;

/* A dialog for displaying the success / failure and
   a corresponding message (or a list of key-value pairs).
   */


public class ActionResultDialog extends ActionDialog {
	private Activity activity;
	private boolean success;
	private String message;
	private String title;
	private ImageView icon;
	private TextView titleView;
	private TextView messageView;
	private ListView listView;
	private ActionResultDialog.ResultDialogAdapter adapter;
	private int customLayoutRes;
	private boolean showHeader;
	
	public Activity getHostActivity() {
		return activity;
	}
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * Returns the new entry's position. The adapter exists only after init, so on a dialog built
	 * with the bare constructor this throws NullPointerException.
	 */
	public int addEntry(String title, String subtitle) {
		return adapter.addPair(title, subtitle);
	}
	
	/**
	 * Read only in setupView, so it must be set before the view is created.
	 */
	public void setShowHeader(boolean b) {
		showHeader = b;
	}


	@Override
	public void setupView(View v) 
	{
		super.setupView(v);
		
		int titleResId = 0;

		titleView= (TextView) v.findViewById(R.id.txtActionResultDialogTitleText);
		icon = (ImageView) v.findViewById(R.id.imgActionResultDialogIcon);
		messageView = (TextView) v.findViewById(R.id.txtActionResultDialogMessage);
		listView = (ListView) v.findViewById(R.id.lstActionDialogInfo);
		// A non-null title passed to init replaces the default success or failure text, while the
		// icon always follows the success flag.
		if (showHeader) {
			if (success) {
				titleResId = R.string.action_success;
				icon.setImageResource(R.drawable.iconsuccess);
			} else {
				titleResId = R.string.action_failed;
				icon.setImageResource(R.drawable.iconfail);
			}
			if (title != null) {
				titleView.setText(title);	
			} else {
				titleView.setText(titleResId);
			}
		} else {
			View header = (View) v.findViewById(R.id.actionResultDialogHeader);
			header.setVisibility(View.GONE);
		}
		
		// Body precedence is custom layout first, then the entry list, then the message. The
		// custom branch also hides the icon even when the header is shown, and leaves the list's
		// visibility as the layout has it.
		if (customLayoutRes!=0) {
			// customization
			ViewStub stub  = (ViewStub)v.findViewById(R.id.viewStub);
			stub.setLayoutResource(customLayoutRes);
			stub.inflate();
			messageView.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
		} else if ((adapter != null) && (adapter.getCount()>0)) {
			messageView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
		} else {
			messageView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			messageView.setText(message);
		}
		
	}

	/**
	 * Sets the base dialog flags (OK button only, autoClose on, cancelableOutside and showTitle
	 * off) and the result layout; the header text comes from this class's own title field.
	 */
	public ActionResultDialog() {
		super();
		this.showCancelButton = false;
		this.showOkButton = true;
		this.autoClose = true;
		this.cancelableOutside = false;
		this.title = null;
		this.showTitle = false;	
		
		this.layoutId = GTLayoutMgr.getLayoutId(R.layout.action_dialog_result);
		this.customLayoutRes = 0;
		this.showHeader = true;
		
	}
	
	public void setCustomLayoutRes(int customRes) {
		this.customLayoutRes = customRes;
	}
	
	/**
	 * Each call makes a new adapter, so entries added before a later init are dropped.
	 */
	public void init(Activity context, boolean s, String t, String msg) {
		activity = context;
		adapter = new ActionResultDialog.ResultDialogAdapter(activity);
		success = s;
		title = t;
		message = msg;
	}
	
	public static ActionResultDialog newInstance (Activity a, boolean s,
			String t, String msg) {
		ActionResultDialog dialog = new ActionResultDialog();
		dialog.init(a, s, t, msg);
		return dialog;
	}

/* This class represents key-value pairs for the dialog's result, if there is any. 
	 The adapter may hold no element.
 */

public static class ResultDialogAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList entries;
	/**
	 * Every read or write of entries in the methods below happens inside synchronized(lock), so
	 * counts, lookups and adds from different threads see a consistent list.
	 */
	private Object lock;

	public ResultDialogAdapter(Activity context) {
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

	public ActionResultDialog.ResultDialogAdapter.DataEntry getEntry(
			int index) {

		synchronized (lock) {
			ActionResultDialog.ResultDialogAdapter.DataEntry entry = null;
			// An out-of-range position returns null instead of throwing, and getView then leaves
			// that row's text unchanged.
			if (index>=0 && (index<entries.size())) {
				entry = (ActionResultDialog.ResultDialogAdapter.DataEntry)entries.get(index);
			}
			return entry;
		}
	}

	public int addEntry(
			ActionResultDialog.ResultDialogAdapter.DataEntry e) {

		synchronized (lock) {
			// The size is read under the same lock as the add, so it is exactly the new entry's
			// position.
			int index = entries.size();
			entries.add(e);
			return index;
		}
	}

	public int addPair(String key, String value) {
		ActionResultDialog.ResultDialogAdapter.DataEntry e = new ActionResultDialog.ResultDialogAdapter.DataEntry();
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
	 * Item ids are simply the positions.
	 */
	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// inflate the layout for each list row
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					GTLayoutMgr.getLayoutId(R.layout.action_dialog_result_item),
					parent, false);

			TextView titleView = (TextView) convertView
					.findViewById(R.id.lblResultDialogTitleText);
			TextView subtitleView = (TextView) convertView
					.findViewById(R.id.lblResultDialogSubtitleText);

			ActionResultDialog.ResultDialogAdapter.ViewHolder holder = new ActionResultDialog.ResultDialogAdapter.ViewHolder();
			holder.titleView = titleView;
			holder.subtitleView = subtitleView;

			convertView.setTag(holder);
		}

		// Item object
		ActionResultDialog.ResultDialogAdapter.ViewHolder holder = (ActionResultDialog.ResultDialogAdapter.ViewHolder) convertView.getTag();
		if (holder != null) {
			ActionResultDialog.ResultDialogAdapter.DataEntry data = (ActionResultDialog.ResultDialogAdapter.DataEntry) getItem(position);
			if (data != null) {
				holder.titleView.setText(data.title);
				holder.subtitleView.setText(data.subtitle);
			}
		}
		return convertView;
	}

static class ViewHolder {
	public TextView titleView;
	public TextView subtitleView;
}

public static class DataEntry {
	public String title;
	public String subtitle;
}
}
}
