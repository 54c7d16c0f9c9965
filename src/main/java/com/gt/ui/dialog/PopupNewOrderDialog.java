/*
 * Lets the user pick a product and an order kind, then starts the matching order flow through
 * OrderIntentHandler. create stores the activity, fragment and starting product code, loads the
 * order type names, sets a single confirm button and subscribes to server pushes; onDialogClosed
 * unsubscribes. setupView fills the product spinner from ProductSequencer and the type spinner
 * from entries_new_order, preselecting the saved type. A product push posts refreshRunnable to the
 * UI thread, which rebuilds the product list and keeps the current selection.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager.OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductSequencer;
import com.gt.trade.ProductSequencer.ProductIndex;
import com.gt.ui.ActionDialog;
import com.gt.ui.ActionDialog.DialogBtnClickListener;

import java.util.List;

public class PopupNewOrderDialog extends ActionDialog implements OnServerPushMsgListener
{
	Activity activity;
	Fragment fragment;

	Spinner productSpinner;
	Spinner orderTypeSpinner;
	private String[] orderTypes;
	String productCode;
	OrderIntentHandler intentHandler;
	
	/**
	 * The subscription is active from create until onDialogClosed; of the push callbacks, only
	 * onProductUpdate does anything.
	 */
	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this);

	private DialogBtnClickListener buttonListener = new DialogBtnClickListener()
	{

		@Override
		public void onButtonClick(View sender, int index)
		{
			// Only index 0 is handled; any other index leaves the dialog open.
			if (index == 0)
			{
				ProductIndex item = (ProductIndex) productSpinner.getSelectedItem();
				if (item != null)
				{
					int orderType = orderTypeSpinner.getSelectedItemPosition();
					// When trading is not allowed, no order starts, yet the type is still saved
					// and the dialog still closes.
					if(OrderIntentHandler.checkTradeAllowed(activity, fragment, item.productCode, false, false))
					{
						// Positions pair up by side: even cases pass 0 and odd cases pass 1, in
						// the order startOrder, startCloseOrder, startStopOrder, startLimitOrder.
						// Example: position 5 calls startStopOrder with 1.
						switch (orderType)
						{
						case 0:
							intentHandler.startOrder(activity, item.productCode, 0);
							break;
						case 1:
							intentHandler.startOrder(activity, item.productCode, 1);
							break;
						case 2:
							intentHandler.startCloseOrder(activity, item.productCode, 0);
							break;
						case 3:
							intentHandler.startCloseOrder(activity, item.productCode, 1);
							break;
						case 4:
							intentHandler.startStopOrder(activity, item.productCode, 0);
							break;
						case 5:
							intentHandler.startStopOrder(activity, item.productCode, 1);
							break;
						case 6:
							intentHandler.startLimitOrder(activity, item.productCode, 0);
							break;
						case 7:
							intentHandler.startLimitOrder(activity, item.productCode, 1);
							break;
						}
					}
					// The saved position becomes the preselected type the next time setupView
					// runs.
					GTConfig.getInstance().saveDefNewOrderType(orderType);
					close();
				}
			}
		}
	};

	private final Runnable refreshRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// A push can arrive before setupView has found the spinner, and then there is nothing
			// to refresh.
			if (productSpinner == null)
			{
				return;
			}
			GTConfig.getInstance().applyProductSequence();

			List<ProductIndex> indices = ProductSequencer.getInstance().getSequenceCopies();

			// SDK 10 and older get the plain dropdown row and newer versions get the holo one, the
			// same choice setupView makes.
			int layoutId = Build.VERSION.SDK_INT <= 10 ? GTLayoutMgr.getLayoutId(R.layout.spinner_dropdown_item_1line) : GTLayoutMgr.getLayoutId(R.layout.spinner_dropdown_item_1line_holo);
			ArrayAdapter<ProductIndex> adapter = new ArrayAdapter<ProductIndex>(activity, layoutId, indices);
			// The selection is read before setAdapter installs the new list.
			ProductIndex current = (ProductIndex) productSpinner.getSelectedItem();
			String selectedCode = current != null ? current.productCode : productCode;
			productSpinner.setAdapter(adapter);

			// Selection keeps the user's current choice, or the code passed to create when there is
			// none, and falls back to 0 when that code is gone.
			int pos = findProductPosition(indices, selectedCode);
			productSpinner.setSelection(pos);

			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Linear search by product code; a missing code gives 0, so the first product is selected.
	 * Example: with codes A, B, C, code C gives 2, while code D runs pos to 3, which is reset to
	 * 0.
	 */
	private int findProductPosition(List<ProductIndex> indices, String productCode)
	{
		int pos = 0;
		for (ProductIndex index : indices)
		{
			if (index.productCode.compareTo(productCode) == 0)
			{
				break;
			}
			pos += 1;
		}

		if (pos >= indices.size())
		{
			pos = 0;
		}
		return pos;
	}

	@Override
	public void setupView(View rootView)
	{
		super.setupView(rootView);

		productSpinner = (Spinner) rootView.findViewById(R.id.popup_new_order_product);
		orderTypeSpinner = (Spinner) rootView.findViewById(R.id.popup_new_order_type);

		GTConfig.getInstance().applyProductSequence();
		List<ProductIndex> indices = ProductSequencer.getInstance().getSequenceCopies();

		int layoutId = Build.VERSION.SDK_INT <= 10 ? GTLayoutMgr.getLayoutId(R.layout.spinner_dropdown_item_1line) : GTLayoutMgr.getLayoutId(R.layout.spinner_dropdown_item_1line_holo);
		ArrayAdapter<ProductIndex> adapter = new ArrayAdapter<ProductIndex>(activity, layoutId, indices);
		productSpinner.setAdapter(adapter);

		int pos = findProductPosition(indices, productCode);
		productSpinner.setSelection(pos);

		// The type spinner reuses the same row layout chosen for products.
		ArrayAdapter<String> orderTypeAdapter = new ArrayAdapter<String>(activity, layoutId, orderTypes);
		orderTypeSpinner.setAdapter(orderTypeAdapter);
		
		int defaultOrderType = GTConfig.getInstance().getDefNewOrderType();
		// A saved type outside the list, including a negative one, falls back to position 0.
		if(defaultOrderType < 0)
			defaultOrderType = 0;
		if(defaultOrderType >= orderTypes.length)
			defaultOrderType = 0;
		orderTypeSpinner.setSelection(defaultOrderType);
	}
	
	@Override
	public void onDialogClosed()
	{
		super.onDialogClosed();
		
		pushSubscriber.unsubscribe();
	}

	public static PopupNewOrderDialog create(Activity activity, Fragment fragment, String code)
	{
		PopupNewOrderDialog dialog = new PopupNewOrderDialog();
		dialog.activity = activity;
		dialog.fragment = fragment;
		dialog.intentHandler = new OrderIntentHandler(activity);
		dialog.title = null;
		dialog.orderTypes = activity.getResources().getStringArray(R.array.entries_new_order);
		dialog.productCode = code;
		dialog.cancelable = false;
		dialog.showButtons = true;
		dialog.setPositiveButton(activity.getString(R.string.popup_confirm_btn), true);
		dialog.setNegativeButton(null, false);
		dialog.setButtonListener(dialog.buttonListener);
		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.popup_new_order_dialog);
		dialog.pushSubscriber.subscribe();
		return dialog;
	}

	
	@Override
	public void onProductUpdate(String productCode)
	{
		// runOnUiThread moves the rebuild onto the UI thread, whichever thread delivers the push.
		// The whole list is rebuilt, not only the product named.
		activity.runOnUiThread(refreshRunnable);
	}

	@Override
	public void onUserInfoUpdate(){}

	@Override
	public void onPositionUpdate(){}
	
	@Override
	public void onOrderUpdate(){}
	
	@Override
	public void onBulletinUpdate(){}
	
	@Override
	public void onPriceUpdate(String productCode){}

}
