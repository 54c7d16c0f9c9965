package com.gt.ui.trade;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.customUI.EfficientHorizontalScrollView;

/**
 * The trade tab's account bar: one cell per account figure, side by side in the scroll view's row.
 * The figures and cells come from the mode's UserProfileAdapter (display limit 1 is cash, any other
 * value credit), whose cells show the label over the value.
 */
public class UserInfoHorizontalBar {

	private final AbsListDataAdapter adapter;
	private final ViewGroup row;

	public UserInfoHorizontalBar(Activity activity, EfficientHorizontalScrollView scrollView) {
		if (UserMgr.getInstance().getDisplayLimit() == 1) {
			adapter = new com.gt.mode.cash.ui.UserProfileAdapter(activity);
		} else {
			adapter = new com.gt.mode.credit.ui.UserProfileAdapter(activity);
		}
		row = (ViewGroup) scrollView.findViewById(R.id.main_trade_user_profit_layout);
	}

	/**
	 * Reads the figures again; they show from the next refreshItemViews.
	 */
	public void refresh() {
		adapter.prepareNotify();
	}

	/**
	 * Shows the figures last read, reusing the cells already in the row. UI thread only.
	 */
	public void refreshItemViews() {
		adapter.notifyDataSetChanged();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View cell = row.getChildAt(i);
			View view = adapter.getView(i, cell, row);
			if (view != cell) {
				row.addView(view, i);
			}
		}
		if (row.getChildCount() > count) {
			row.removeViews(count, row.getChildCount() - count);
		}
	}

	/**
	 * Reads and shows the figures again. UI thread only.
	 */
	public void recycle() {
		refresh();
		refreshItemViews();
	}
}
