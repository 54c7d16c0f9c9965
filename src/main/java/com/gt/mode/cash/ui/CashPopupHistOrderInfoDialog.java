package com.gt.mode.cash.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.clientcore.types.Order;
import com.gt.ui.dialog.DynamicListDialog;

import java.util.Date;

/**
 * Read-only dialog that shows one historical order. It has one row per entry of hist_order_labels.
 */
public class CashPopupHistOrderInfoDialog extends DynamicListDialog {
	Order order;
	String productCode;
	String[]	tradeDirections;
	String[]	validTypes;
	/**
	 * Shared by the time rows. Each bind sets it before formatting, so it keeps no value between
	 * rows.
	 */
	Date date;
	final Runnable	refresher	= new CashPopupHistOrderInfoDialog$1(this);

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		View button = view.findViewById(R.id.positive_btn);
		if (button != null) {
			button.setOnClickListener(new CashPopupHistOrderInfoDialog$2(this));
		}
		button = view.findViewById(R.id.negative_btn);
		if (button != null) {
			button.setVisibility(View.GONE);
		}
	}

	private void setup(Activity activity, Order order) {
		Resources res = activity.getResources();
		String title = res.getString(R.string.hist_order_info);

		this.order = order;
		productCode = this.order.getProductCode();
		date = new Date();
		labels = res.getStringArray(R.array.hist_order_labels);
		// The loader reads indices 0 and 1 of tradeDirections and validTypes, so each array needs
		// at least two entries.
		tradeDirections = res.getStringArray(R.array.trade_directions);
		validTypes = res.getStringArray(R.array.valid_types);
		setup(activity, title, new CashPopupHistOrderInfoDialog$CreditItemLoader(this));
		inflateStub = false;
		cancelable = true;
		titleVisible = false;
	}

	/**
	 * Build the dialog here, so that order, productCode and arrays are set before binding.
	 */
	public static CashPopupHistOrderInfoDialog create(Activity activity,
			Order order) {
		CashPopupHistOrderInfoDialog dialog = new CashPopupHistOrderInfoDialog();
		dialog.setup(activity, order);
		return dialog;
	}

}
