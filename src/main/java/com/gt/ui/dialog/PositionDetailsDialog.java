package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.gt.clientcore.GTManager$OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.GTServerPushSubscriber$ServerPushController;
import com.gt.clientcore.types.Position;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;

/**
 * Shows one position as a list of label/value rows, refreshed on position and product pushes. The
 * first button starts a new order from this position and the second closes the dialog.
 */
public class PositionDetailsDialog extends ActionDialog implements View.OnClickListener, GTManager$OnServerPushMsgListener {

	private Fragment fragment;
	private String positionKey;
	
	private PositionDetailsDialog$OnDialogDismissListener dismissListener;
	private OrderIntentHandler orderHandler;
	
	private GTServerPushSubscriber	pushSubscriber;
	private GTServerPushSubscriber$ServerPushController	pushController;

	private Runnable refreshTask;

	/**
	 * Builds the adapter from the position currently held under the key. It requires getPosition
	 * to return non-null for the key. applyColumns must follow loadColumns, because countColumns
	 * reads visibleColumns and that stays null until applyColumns runs.
	 */
	private void bindAdapter(Activity activity, String positionKey) {
		PositionDetailsDialog$PositionDetailsListAdapter lstAdapter = new PositionDetailsDialog$PositionDetailsListAdapter(this, activity);
		Position pos = UserMgr.getInstance().getPosition(positionKey);
		pos.cloneNative();
		
		lstAdapter.setPosition(pos);
		lstAdapter.loadColumns();
		lstAdapter.applyColumns();

		this.listAdapter = lstAdapter;
	}

	/**
	 * A single refresh runnable is reused for every post. The push controller decides whether
	 * pushes reach this listener.
	 */
	public PositionDetailsDialog() {
		super();
		this.pushController = new PositionDetailsDialog$PushController(this);
		this.pushSubscriber = new GTServerPushSubscriber(true, this, pushController);
		this.refreshTask = new PositionDetailsDialog$RefreshRunnable(this);
	}

	/**
	 * The subscription starts here, not when the dialog is shown, and lasts until onDismiss.
	 */
	public static PositionDetailsDialog create(Activity activity, 
			String positionKey, 
			PositionDetailsDialog$OnDialogDismissListener dismissListener, 
			Fragment frg) {

		PositionDetailsDialog posDlg = new PositionDetailsDialog();

		posDlg.fragment = frg;
		posDlg.fragmentTag = "DIALOG_FM_TAG";
		posDlg.title = activity.getResources().getString(
				2131296789);
		posDlg.positionKey = positionKey;
		posDlg.dismissListener = dismissListener;
		posDlg.itemLabels = activity.getResources().getStringArray(
				2131427361);
		posDlg.useListAdapter = true;
		posDlg.showButtons = true;
		
		posDlg.orderHandler = new OrderIntentHandler(activity);
		
		posDlg.bindAdapter(activity, positionKey);
		// Subscribes only after the adapter is bound, so a push never finds listAdapter unset.
		posDlg.pushSubscriber.subscribe();
		return posDlg;
	}

	@Override
	public void setupView(View v) {
		super.setupView(v);

		// Rows are display-only; only the buttons react to clicks.
		if (this.contentView != null) {
			this.contentView.setClickable(false);
			this.contentView.setFocusable(false);
		}
		
		if (this.buttonBar != null) {
			// This button is relabelled and opens a new order. The other button only closes the
			// dialog.
			Button btnExchg = (Button) this.buttonBar.findViewById(2131165372);
			if (btnExchg != null) {
				btnExchg.setOnClickListener(this);
				btnExchg.setText(2131296788);
			}
			
			Button btnClose = (Button) this.buttonBar.findViewById(2131165373);
			if (btnClose != null) {
				btnClose.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Unsubscribes before the base dismiss so no push arrives once the dialog is going away.
		this.pushSubscriber.unsubscribe();
		super.onDismiss(dialog);
	}

	@Override
	public void onDialogClosed() {
		// The listener hears about the close before the base class handles it.
		if (this.dismissListener != null) {
			this.dismissListener.onDismissed(this);
		}
		super.onDialogClosed();
	}

	@Override
	public void onPriceUpdate(String productCode) {
	}

	@Override
	public void onUserInfoUpdate() {
	}

	@Override
	public void onPositionUpdate() {
		// post() runs refreshPosition on the view's UI thread. This needs contentView, which is
		// only set once setupView has run.
		this.contentView.post(this.refreshTask);
	}

	@Override
	public void onProductUpdate(String productCode) {
		this.contentView.post(this.refreshTask);
	}

	/**
	 * Re-reads the position by key on every refresh. The column set is not reloaded, so it stays
	 * as chosen at creation.
	 */
	final void refreshPosition() {
		if (this.listAdapter == null) { return; }
		Position pos = UserMgr.getInstance().getPosition(this.positionKey);
		pos.cloneNative();
		
		((PositionDetailsDialog$PositionDetailsListAdapter) this.listAdapter).setPosition(pos);
		((PositionDetailsDialog$PositionDetailsListAdapter) this.listAdapter).applyColumns();
		this.listAdapter.notifyDataSetChanged();
		this.contentView.invalidate();
	}
	
	@Override
	public void onOrderUpdate() {
	}

	@Override
	public void onBulletinUpdate() {
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, then reads the position again so the order uses its current values.
		if (v.getId() == 2131165372) {
			this.dismiss();
			
			Position pos = UserMgr.getInstance().getPosition(this.positionKey);
			pos.cloneNative();
			
			if (OrderIntentHandler.checkTradeAllowed(this.getActivity(), this.fragment, 
				pos.getProductCode(), false, true)) {
					orderHandler.startNewOrderWithPrice(this.getActivity(),
							pos.getProductCode(), 
							pos.getOrderId(),
							pos.getTradeDirection(), 
							pos.getLot());
			}
		}
		else if (v.getId() == 2131165373) {
			this.dismiss();
		}
	}

}
