package com.gt.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.GTServerMessage.PlaceOrderMsg;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;

/**
 * The result of a trade: the message and a summary of the order, filled by the mode's subclass
 * once the view is built (the subclass may need getActivity(), which is null before).
 */
public abstract class TradeResultDialog extends ActionResultDialog {

	public interface OnDismissListener {
		/** modified: the positive button closed the dialog. */
		void onDismiss(boolean modified);
	}

	public interface OnTradeResultListener {
		/** direction: 0 positive button, 1 negative button. */
		void onTradeResult(int direction);
	}

	protected Resources resources;

	private PlaceOrderMsg orderMsg;
	private String intentTitle;
	private boolean modified;
	private OnDismissListener dismissListener;
	private OnTradeResultListener tradeResultListener;
	private GTManager.OnServerReplyListener replyListener;

	public TradeResultDialog() {
		super();
		setButtonListener(new ActionDialog.DialogBtnClickListener() {
			@Override
			public void onButtonClick(View button, int index) {
				modified = (index == 0);
				if (tradeResultListener != null) {
					tradeResultListener.onTradeResult(index);
				}
				if (replyListener != null) {
					replyListener.onServerReply(isSuccess(), null);
				}
			}
		});
	}

	@Override
	public void init(Activity context, boolean s, String t, String msg) {
		super.init(context, s, t, msg);
		resources = context.getResources();
	}

	protected void fillAdvIntent(OrderIntentHandler info) {
	}

	protected void fillNormalIntent(OrderIntentHandler info) {
	}

	protected abstract void fillAdvOrder(PlaceOrderMsg info);

	protected abstract void fillNormalOrder(PlaceOrderMsg info);

	protected String buildTitle(OrderIntentHandler info) {
		return ProductMgr.getNameByIndex(info.tradeDirection, true) + " " + ProductMgr.getNameFromPath(info.symbol);
	}

	/**
	 * Shows title in the header in place of the success or failure title.
	 */
	protected void showIntentResult(String title) {
		intentTitle = title;
	}

	/**
	 * The summary is filled when the view is built.
	 */
	public void showPlaceOrderResult(PlaceOrderMsg msg) {
		orderMsg = msg;
	}

	/** Confirm mode offers the negative button too. */
	public void setConfirmMode(boolean confirm) {
		showCancelButton = confirm;
	}

	/** A warning is no failure, so the success or failure header is left out. */
	public void setWarningMode(boolean warning) {
		setShowHeader(!warning);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public void setOnTradeResultListener(OnTradeResultListener listener) {
		tradeResultListener = listener;
	}

	public void setReplyListener(GTManager.OnServerReplyListener listener) {
		replyListener = listener;
	}

	@Override
	public void setupView(View v) {
		if (orderMsg != null) {
			if (orderMsg.isAdvanceOrder()) {
				fillAdvOrder(orderMsg);
			} else {
				fillNormalOrder(orderMsg);
			}
			orderMsg = null;
		}
		super.setupView(v);
		if (intentTitle != null) {
			((TextView) v.findViewById(R.id.txtActionResultDialogTitleText)).setText(intentTitle);
		}
		// The message stays above the summary.
		if (getMessage() != null) {
			TextView messageView = (TextView) v.findViewById(R.id.txtActionResultDialogMessage);
			messageView.setText(getMessage());
			messageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDialogClosed() {
		super.onDialogClosed();
		if (dismissListener != null) {
			dismissListener.onDismiss(modified);
		}
	}
}
