package com.gt.mode.cash.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.ui.dialog.DynamicListDialog;

import java.util.Date;

/**
 * Read-only dialog for one settlement. Its values are fetched from HistoryMgr by settleId whenever
 * a row binds.
 */
public class CashPopupHistSettleInfoDialog   extends DynamicListDialog  {
	Long	settleId;
	Date date;
	final Runnable	refresher	= new CashPopupHistSettleInfoDialog$1(this);

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		View button = view.findViewById(R.id.positive_btn);
		if (button != null) {
			button.setOnClickListener(new CashPopupHistSettleInfoDialog$2(this));
		}
		button = view.findViewById(R.id.negative_btn);
		if (button != null) {
			button.setVisibility(View.GONE);
		}
	}

	private void setup(Activity activity, Long settleId) {
		Resources res = activity.getResources();
		String title = res.getString(R.string.hist_settle_info);

		this.settleId = settleId;
		// Reused by row 0 for the create time.
		date = new Date();
		labels = res.getStringArray(R.array.hist_settle_labels);
		setup(activity, title, new CashPopupHistSettleInfoDialog$SettleItemLoader(this));
		inflateStub = false;
		cancelable = true;
		titleVisible = false;
	}

	/**
	 * Build the dialog here, so that settleId, date and labels are set before binding.
	 */
	public static CashPopupHistSettleInfoDialog create(Activity activity,
			Long settleId) {
		CashPopupHistSettleInfoDialog dialog = new CashPopupHistSettleInfoDialog();
		dialog.setup(activity, settleId);
		return dialog;
	}

}
