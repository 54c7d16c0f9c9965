package com.gt.ui.charts;

import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.PopupNewOrderDialog;

/** Provides common quick order click handling. */
class MainChartFragment$6 extends ActionDialog.DialogItemAction {

MainChartFragment fragment;

MainChartFragment$6(MainChartFragment fragment) {
	this.fragment = fragment;
}


/**
 * -1 opens modification or cancellation, 1 a new order, -2 a pending order, and 0 refreshes the
 * chart; other indexes do nothing. The tag must be a String.
 */
@Override
public void onItemClick(int selectedItemIndex, int buttonId) {
	// Extract the productCode from the tag
	String productCode = (String) this.tag;

	// Perform the desired action
	switch (selectedItemIndex) {

	case -1:
	    fragment.mOrderClickAction.onCancel();
        fragment.mOrderClickAction.showDialog(fragment, productCode);
        break;

	case 1:
		PopupNewOrderDialog.create(fragment.getActivity(), fragment, productCode)
							.show(fragment.getActivity(), fragment.getChildFragmentManager());
		break;

	case -2:
		fragment.pendingOrderAction.dismissDialog();
		fragment.pendingOrderAction.showDialog(fragment, productCode);
		break;

	case 0:
		fragment.framework.updateChart(true);
		break;
	}
}
}
