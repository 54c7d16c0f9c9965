package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager$OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.GTServerPushSubscriber$ServerPushController;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;

/**
 * Product detail popup.
 *
 * Shows a dialog with the product information.
 */
public class PopupProductInfoDialog extends ActionDialog implements GTManager$OnServerPushMsgListener {
	/**
	 * Refreshes are posted through this activity with runOnUiThread, so adapter notifications run
	 * on the UI thread whatever thread delivers the push callback.
	 */
	Activity hostActivity;
	/**
	 * Exactly one of creditAdapter and cashAdapter is non-null, chosen in create by the display
	 * limit. The push callbacks and refreshRunnable test creditAdapter to decide which one to use.
	 */
	PopupProductInfoDialog$CreditProductInfoAdapter creditAdapter;
	PopupProductInfoDialog$CashProductInfoAdapter cashAdapter;
	PopupProductInfoDialog$SessionInfoAdapter sessionAdapter;
	
	/**
	 * While the dialog is not showing, the controller suppresses push messages. The subscriber can
	 * therefore be subscribed in create before the dialog is shown.
	 */
	private GTServerPushSubscriber$ServerPushController pushController = new PopupProductInfoDialog$1(this);
	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this, pushController);

	/**
	 * Build the dialog only through this factory: the adapters and the push subscription are set
	 * up nowhere else. The subscription made here is released in onDismiss.
	 */
	public static PopupProductInfoDialog create(Activity activity, String contentText, Product product) {
		PopupProductInfoDialog dlg = new PopupProductInfoDialog();
		dlg.hostActivity = activity;
		dlg.cancelable = true;
		dlg.canceledOnTouchOutside = true;
		dlg.fullScreen = false;
		dlg.title = contentText;
		dlg.layoutId = GTLayoutMgr.getLayoutId(R.layout.popup_dialog_product_info);
		
		// Display limit 1 builds the cash adapter with its label array, and any other value builds
		// the credit adapter. setupContent and the item click listener repeat this switch to find
		// the adapter built here.
		switch (UserMgr.getInstance().getDisplayLimit() ) {
		// cash trading
		case 1:
			dlg.cashAdapter = new PopupProductInfoDialog$CashProductInfoAdapter(activity, product, activity.getResources()
					.getStringArray(R.array.tv_info_options));
			dlg.creditAdapter = null;
			break;
			
		default:
			dlg.creditAdapter = new PopupProductInfoDialog$CreditProductInfoAdapter(activity, product, activity.getResources()
					.getStringArray(R.array.tv_credit_info_options));
			dlg.cashAdapter = null;
			break;
		}

		dlg.sessionAdapter = new PopupProductInfoDialog$SessionInfoAdapter(activity, product,
				activity.getResources().getStringArray(R.array.week_of_days));

		dlg.setContentPadding(0, 0, 0, 0);
		dlg.pushSubscriber.subscribe();

		return dlg;
	}

	private final AdapterView.OnItemClickListener itemClickListener = new PopupProductInfoDialog$2(this);

	private final Runnable refreshRunnable = new PopupProductInfoDialog$3(this);

	@Override
	public void setupContent(View v) {
		super.setupContent(v);

		ListView listView = (ListView) v.findViewById(R.id.InfoList);
		if (listView != null) {
			// A cache color hint of 0 keeps the list background transparent while it scrolls over
			// the dialog.
			listView.setCacheColorHint(0);
			switch (UserMgr.getInstance().getDisplayLimit() ) {
				case 1:
					listView.setAdapter(cashAdapter);
					break;
				default:
					listView.setAdapter(creditAdapter);
					break;
			}

			listView.setOnItemClickListener(itemClickListener);
			listView.setDivider(null);
		}

		ListView sessionListView = (ListView) v.findViewById(R.id.SessionInfoList);
		if (sessionListView != null) {
			sessionListView.setCacheColorHint(0);
			sessionListView.setAdapter(sessionAdapter);
			sessionListView.setDivider(null);
		}
	}

	@Override
	public void setupButtons(View v) {
		super.setupButtons(v);

		View btn = v.findViewById(R.id.ok_button);

		if (btn != null) {
			btn.setOnClickListener(new PopupProductInfoDialog$4(this));
		}
		
		View deleteBtn = v.findViewById(R.id.delete_button);
		if(deleteBtn != null) {
			deleteBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Unsubscribe before the superclass dismissal so no further pushes reach this dialog or
		// its adapters.
		pushSubscriber.unsubscribe();
		super.onDismiss(dialog);
	}

	@Override
	public void onPriceUpdate(String productCode) { }

	@Override
	public void onUserInfoUpdate() { 
		// user info changed, rebuild the product information codes, because max loss field can be
		// display/hide by user info
		if (creditAdapter != null) {
			// rebuildCodes only stages the new row list. refreshRunnable commits it on the UI
			// thread.
			creditAdapter.rebuildCodes();
		} else {
			cashAdapter.rebuildCodes();
		}
		
		hostActivity.runOnUiThread(refreshRunnable);
	}

	@Override
	public void onPositionUpdate() { }

	@Override
	public void onOrderUpdate() { }

	@Override
	public void onProductUpdate(String productCode) {
		String code;
		if (creditAdapter != null) {
			code = creditAdapter.getProductCode();
		} else {
			code = cashAdapter.getProductCode();
		}
		
		// A null code or "*" means every product changed. Otherwise only the shown product's code
		// triggers a refresh.
		if (productCode == null || code.equals(productCode) || productCode.equals("*")) {
			// The product is fetched again by code. If it is no longer known, the old product
			// stays on screen unchanged.
			Product product = ProductMgr.getInstance().getProduct(code);
			if (product != null) {
				if (creditAdapter != null) {
					creditAdapter.setProduct(product);
					sessionAdapter.setProduct(product);

					// product calculation could be changed, so rebuild product information codes to guarantee correct
					// information look
					creditAdapter.rebuildCodes();
				} else {
					cashAdapter.setProduct(product);
					sessionAdapter.setProduct(product);

					// product calculation could be changed, so rebuild product information codes to guarantee correct
					// information look
					cashAdapter.rebuildCodes();
				}
				hostActivity.runOnUiThread(refreshRunnable);
			}
		}
	}

	@Override
	public void onBulletinUpdate() { }
}
