/*
 * Lists the user's profile as rows that each show a label, a line break and the matching value
 * read from UserMgr. The labels come from a string array, and getFieldText maps each index to one
 * value. Values are double-buffered under a lock: rebuildItems, called by refresh, stores a
 * freshly built list as pending, and commitItems, called by notifyDataSetChanged, makes it the
 * displayed list. The constructor builds and commits once, so getItem has a list before the first
 * view is bound.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserProfileAdapter extends AbsListDataAdapter {
	public static class UserProfileContent {
		public TextView text;
	}

	/**
	 * Holds only the labels and is used just to size the list.
	 */
	protected List items;
	protected List displayItems;
	protected List pendingItems;
	private Object lock;

	protected UserMgr userMgr = UserMgr.getInstance();

	private String labels[] = resources
			.getStringArray(R.array.displayUserProfileItems);

	public UserProfileAdapter(Activity activity) {
		super(activity);

		// Runs before the first rebuildItems, which reads the native values.
		userMgr.cloneNative();

		items = new ArrayList();
		displayItems = null;
		pendingItems = null;
		lock = new Object();

		items.clear();

		for (int i = 0; i < labels.length; i++) {
			items.add(labels[i]);
		}

		rebuildItems();
		commitItems();
	}

	/**
	 * Take an index to get the corresponding info from UserMgr
	 * 
	 * @param index
	 * @return the corresponding text as class String
	 */
	public String getFieldText(int index) {
		String text;
		switch (index) {
		case 0:
			text = userMgr.getLoginName();
			break;
		case 1:
			text = StringFormatter.formatAmount(userMgr.getWeeklySettleAmount());
			break;
		case 2:
			text = StringFormatter.formatAmount(userMgr.getNativeAvailCredit());
			break;
		case 3:
			text = StringFormatter.formatAmount(userMgr.getNativeDeposit());
			break;
		case 4:
			text = StringFormatter.formatAmount(userMgr.getNativeDivest());
			break;
		case 5:
			text = StringFormatter.formatAmount(userMgr.getNativeInvest());
			break;
		case 6:
			text = StringFormatter.formatAmount(userMgr.getNativeProfit());
			break;
		case 7:
			// A non-zero commission is shown negated, so 12.5 is formatted from -12.5; zero is
			// formatted as it is.
			text = DoubleConverter.isZero(userMgr.getNativeCommission()) ? StringFormatter
					.formatAmount(userMgr.getNativeCommission()) : StringFormatter
					.formatAmount(-userMgr.getNativeCommission());
			break;
		case 8:
			text = StringFormatter.formatAmount(userMgr.getNativeSwap());
			break;
		case 9:
			text = userMgr.getCurrency();
			break;
		case 10:
			text = resources.getString(R.string.display_user_profile_updated);
			break;
		default:
			text = null;
		}

		return text;
	}

	public void rebuildItems() {
		List tmp = new LinkedList();
		tmp.clear();

		String item;
		// 11 covers cases 0 to 10 of getFieldText. A null field stays in its place, so each
		// value keeps its label's position and that row shows the label alone.
		for (int i = 0; i < 11; ++i) {
			item = getFieldText(i);
			tmp.add(item);
		}

		// The list is built outside the lock; only the reference swap is synchronized, so readers
		// see either the old list or the complete new one.
		synchronized (lock) {
			pendingItems = tmp;
		}
	}

	public void commitItems() {
		synchronized (lock) {
			displayItems = pendingItems;
		}
	}

	@Override
	public int getCount() {
		// Row count follows the labels, not the values, so rows past the end of the value list get
		// a null item and show the label alone.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		synchronized (lock) {
			return position >= displayItems.size() ? null : displayItems
					.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(
					GTLayoutMgr.getLayoutId(R.layout.creditmode_user_profile_item),
					parent, false);

			if (view != null) {
				UserProfileContent uc = new UserProfileContent();

				uc.text = (TextView) view
						.findViewById(R.id.userProfileItemText);

				view.setTag(uc);
			}
		}

		UserProfileContent uc = (UserProfileContent) view.getTag();
		if (uc != null) {
			String value = (String) getItem(position);
			// Each row is the label, a newline, then the value when one exists.
			String text = labels[position] + "\n";
			text = value == null ? text : text + value;
			uc.text.setText(text);
		}

		return view;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void refresh() {
		rebuildItems();
	}

	@Override
	public void notifyDataSetChanged() {
		// Commits before notifying so the rebind reads the newly built values.
		commitItems();
		super.notifyDataSetChanged();
	}

}
