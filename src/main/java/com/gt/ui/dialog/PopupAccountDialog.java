/*
 * Shows account details and products in two lists and refreshes them whenever the server pushes a
 * user-info change. setupView attaches an adapter to each list, makes the confirm button close the
 * dialog and hides the cancel button. The push subscriber reports this dialog as its listener and
 * consults a controller that asks for suppression while the fragment is not resumed.
 * onUserInfoUpdate posts refreshRunnable to the account list, which reloads both adapters and then
 * redraws them. Dismissing the dialog unsubscribes from pushes, and closing it tells
 * dismissListener before the base class runs.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTManager.OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.GTServerPushSubscriber.ServerPushController;
import com.gt.mode.credit.ui.AccountInfoListAdapter;
import com.gt.mode.credit.ui.AccountInfoProductsAdapter;
import com.gt.ui.ActionDialog;

public class PopupAccountDialog extends ActionDialog implements OnClickListener, OnServerPushMsgListener
{
	public interface OnDialogDismissListener 
	{
		/**
		 * 对话框被取消/关闭时调用该函数。
		 */
		public void onDialogDismiss(DialogFragment df);
	}
	
	/**
	 * 投递到列表视图上执行的适配器刷新。
	 */
	private final Runnable refreshRunnable = new Runnable() {
		// Data is rebuilt before refreshAdapters notifies, so the redraw shows the new rows; both
		// adapters must exist, which needs both list views to be found in setupView.
		@Override
		public void run() {
			listAdapter.rebuildItems();
			productsAdapter.loadProducts();
			refreshAdapters();
		}
	};
	
	private Activity activity;
	private AccountInfoListAdapter listAdapter;
	private AccountInfoProductsAdapter productsAdapter;
	private ListView productsListView;
	private OnDialogDismissListener dismissListener;
	
	/**
	 * 推送消息控制器。
	 */
	private final ServerPushController controller = new ServerPushController() {
		
		@Override
		public boolean shouldSuppress() {
			// Reports suppression whenever isResumed() is false.
			return !isResumed();
		}
	};
	
	/** GT推送数据收发器。*/
	private GTServerPushSubscriber subscriber	= new GTServerPushSubscriber(true, this, controller);

	@Override
	public void setupView(View view) {
		// The base setup runs first; listView, listTag and the click-listener fields used below
		// are inherited from ActionDialog.
		super.setupView(view);
		activity = getActivity();
		
		listView = (ListView)view.findViewById(R.id.listView1);
		if(listView!=null)
		{
			listAdapter = new AccountInfoListAdapter(activity);
			
			listView.setAdapter(listAdapter);
			listView.setClickable(false);
			listView.setFocusable(false);
			listView.setTag(listTag);
			// A caller-supplied itemClickListener takes precedence, and the default listener is
			// used only when none was set.
			if(itemClickListener == null)
			{
				listView.setOnItemClickListener(defaultItemClickListener);
			}
			else
			{
				listView.setOnItemClickListener(itemClickListener);
			}
		}
		productsListView = (ListView)view.findViewById(R.id.listView2);
		if(productsListView!=null)
		{
			productsAdapter = new AccountInfoProductsAdapter(activity);
			productsListView.setAdapter(productsAdapter);
			productsListView.setClickable(false);
			productsListView.setFocusable(false);
		}
		
		// Confirm only closes the dialog, and hiding cancel leaves it as the single button.
		Button confirmButton = (Button) view.findViewById(R.id.action_btn_pos);
		if(confirmButton != null)
		{
			confirmButton.setOnClickListener(this);
		}
		
		Button cancelButton	= (Button) view.findViewById(R.id.action_btn_neg);
		if(cancelButton != null)
		{
			cancelButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The subscriber is released before the base class finishes the dismissal.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// 取消订阅
		subscriber.unsubscribe();
		super.onDismiss(dialog);
	}
	
	@Override
	public void onDialogClosed() {
		// The listener is told before the base class handles the close; if none is set, nobody is
		// notified.
		if(dismissListener != null)
		{
			dismissListener.onDialogDismiss(this);
		}
		super.onDialogClosed();
	}
	
	@Override
	public void onClick(View v) {
		close();
	}

	/**
	 * Only user-info pushes change this dialog; the price, position, product, order and bulletin
	 * callbacks do nothing.
	 */
	@Override
	public void onPriceUpdate(String instrumentId) {
	}

	@Override
	public void onUserInfoUpdate() {
		// Data reload and notifyDataSetChanged are posted through listView so they run on the UI thread.
		listView.post(refreshRunnable);
	}
	
	@Override
	public void onPositionUpdate() {
	}

	@Override
	public void onProductUpdate(String productId) {
	}

	/**
	 * 刷新listview数据。
	 */
	final void refreshAdapters()
	{
		// This runs on the UI thread through refreshRunnable, after both adapters have reloaded
		// their data.
		listAdapter.notifyDataSetChanged();
		productsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onOrderUpdate() {
	}

	@Override
	public void onBulletinUpdate() {
	}
}
