package com.gt.mode.cash.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.clientcore.types.Deal;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.ui.dialog.DynamicListDialog;

/**
 * Read-only dialog that shows one historical deal. It has one row per entry of the
 * hist_deal_labels array.
 */
public class CashPopupHistDealInfoDialog extends DynamicListDialog {
	Deal	deal;
	ProductPrecision precision;
	String labelType13,labelType6,labelType15;
	
	final Runnable	refresher	= new CashPopupHistDealInfoDialog$1(this);

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		View button = view.findViewById(R.id.positive_btn);
		if (button != null) {
			button.setOnClickListener(new CashPopupHistDealInfoDialog$2(this));
		}
		button = view.findViewById(R.id.negative_btn);
		if (button != null) {
			button.setVisibility(View.GONE);
		}
	}

	private void setup(Activity activity, Deal deal) {
		Resources res = activity.getResources();
		String title = res.getString(R.string.hist_deal_info);

		this.deal = deal;
		precision = ProductMgr.getPrecision(deal.getProductCode());
		// The label array length sets the row count. Each index must match a case in
		// DealItemLoader.bindView.
		labels = res.getStringArray(R.array.hist_deal_labels);
		setup(activity, title, new CashPopupHistDealInfoDialog$DealItemLoader(this));
		setOptionEnabled(false);
		inflateStub = false;
		cancelable = true;
		titleVisible = false;
		// Row 6 shows these names instead of the order type name for deal types 13, 6 and 15.
		labelType13 =  activity.getString(R.string.trade_type_balance);
		labelType6 = activity.getString(R.string.trade_type_credit);
		labelType15 = activity.getString(R.string.trade_type_deposit);
	}

	/**
	 * Build the dialog here, so that deal, precision and labels are set before any row binds.
	 */
	public static CashPopupHistDealInfoDialog create(Activity activity,
			Deal deal) {
		CashPopupHistDealInfoDialog dialog = new CashPopupHistDealInfoDialog();
		dialog.setup(activity, deal);
		return dialog;
	}

}
