/*
 * Shows the action dialog for one product and carries out the choice made in it. createDialog
 * titles the dialog with the product's short and full names, lists the pop_dialog_list entries and
 * stores the code as the dialog's data. onItemClick reads that code back and dispatches on which:
 * -2 and -1 come from the two dialog buttons and reopen the shared pending-order and order
 * helpers. List entries 0 to 2 start a new order, switch to the chart tab or show product info.
 */
package com.gt.ui.symbols;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.Product;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainTabActivity;
import com.gt.ui.dialog.PopupNewOrderDialog;
import com.gt.ui.dialog.PopupProductInfoDialog;

public class SymbolClickAction extends ActionDialog.DialogItemAction {
	private Fragment fragment;
	private Activity activity;
	private final POrderClickAction pOrderAction;
	private final MOrderClickAction mOrderAction;
	
	public SymbolClickAction(Activity activity, Fragment f) {
		this.activity = activity;
		this.fragment = f;
		pOrderAction = new POrderClickAction(fragment);
		mOrderAction = new MOrderClickAction(fragment);
	}
	
	/**
	 * For a null code, returns null and shows nothing. Otherwise a copy of the code is stored as
	 * the dialog data, for onItemClick to read back.
	 */
	public ActionDialog createDialog(String productCode) {
		ActionDialog dialog = (productCode == null) ? null : 
			ActionDialog.create(2131165205, 
				ProductMgr.getNameFromPath(productCode) + " " + 
				ProductMgr.getProductName(productCode), 
				activity.getResources().getStringArray(R.array.pop_dialog_list), this);
		if (productCode != null) {
			dialog.setData((Object) new String(productCode));
			dialog.setPositiveButton(activity.getString(R.string.symbol_btn_orders), true);
			dialog.setNegativeButton(activity.getString(R.string.symbol_btn_pending), true);
			dialog.show(getActivity(), fragment.getChildFragmentManager());
		}
		return dialog;
	}
	
	
	private Activity getActivity() {
		return activity;
	}

	@Override
	public void onItemClick(int which, int position) {
		String productCode = (String) actionDialog.getData();
		switch (which) {
		// Each helper first closes the dialog it may already be showing, then opens a fresh one
		// for this code.
		case -2:
			pOrderAction.dismissDialog();
			pOrderAction.showDialog(fragment, productCode);
			break;

		case -1:
			mOrderAction.onCancel();
			mOrderAction.showDialog(fragment, productCode);
			break;

		// Trade permission is checked before the order dialog is built; the flags passed differ
		// from those used by the quote list's button taps.
		case 0: { //new order
				boolean tradePermitted = OrderIntentHandler.checkTradeAllowed(activity, 
						fragment, productCode, false, false);
				if (tradePermitted) {
					PopupNewOrderDialog dialog = PopupNewOrderDialog.create(activity, fragment, productCode);
					dialog.show(getActivity(), fragment.getChildFragmentManager());
				}
			}
			break;
			
		case 1: {
				// Sets and saves the chart product, then switches the host activity to tab index
				// 1; the cast requires the activity to be a MainTabActivity.
				if (productCode != null) {
					GTConfig.getInstance().setChartProductCode(productCode);
					GTConfig.getInstance().saveChartProductCode();
					MainTabActivity ma = (MainTabActivity) getActivity();
					if (ma != null) {
						ma.getTabHost().setCurrentTab(1);
					}
				}
			}
			break;
			
		case 2: { //show info
				// The info title puts the product name first and its description in parentheses.
				Product product = ProductMgr.getInstance().getProduct(productCode);
				PopupProductInfoDialog pdi = PopupProductInfoDialog.create(getActivity(), 
						ProductMgr.getProductName(productCode) + "(" + product.getProductDescription() + ")", 
						product);
				pdi.show(getActivity(), fragment.getChildFragmentManager());
			}
			break;
		}
	}
}
