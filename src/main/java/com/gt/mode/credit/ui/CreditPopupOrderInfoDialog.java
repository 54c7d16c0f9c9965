/*
 * Shows one order's details as a list dialog with one row per label, and keeps the rows current
 * while the dialog is open. newInstance calls loadOrder, which stores the order, reads the label
 * and name arrays, installs an OrderItemLoader and then subscribes to server pushes. The loader's
 * bindView builds each row's value from the order and from ProductMgr's current prices. A price
 * push for the order's product refreshes the adapter on the UI thread. A position or order push
 * that finds the order gone unsubscribes and closes the dialog, and closing by any route
 * unsubscribes.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.GTManager.OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Order;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.ui.dialog.DynamicListDialog.DynamicListLoader;
import com.gt.util.DebugLog;
import com.gt.util.StringFormatter;

import java.util.Date;

public class CreditPopupOrderInfoDialog extends DynamicListDialog implements
		OnServerPushMsgListener {
	/**
	 * Indexed directly by order codes: code 0 or 1 for the two direction arrays; validTypeNames
	 * index 0 for valid type 2 and index 1 for valid type 4.
	 */
	String[] directionNames;
	String[] tradeDirectionNames;
	String[] validTypeNames;
	String[] orderTypeNames;
	/**
	 * Reused on every bind of the open-time row: its time is reset to the order's open time before
	 * formatting, so no Date is created per bind.
	 */
	Date openDate;
	private String orderOid;
	Order order;

	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(
			true, this);

	/**
	 * Posted from notifyDataChanged so the adapter is notified on the UI thread, which rebinds
	 * every row and picks up new prices.
	 */
	final Runnable updateRunnable = new Runnable() {
		public void run() {
			listAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Posted when a push shows the order no longer exists, so the dialog is closed on the UI
	 * thread.
	 */
	final Runnable closeRunnable = new Runnable() {
		public void run() {
			close();
		}
	};

	@Override
	protected void onLoaded() {
		super.onLoaded();
		// Set after super.onLoaded(), so these values override anything it assigns.
		inflateStub = false;
		showTitle = true;
		stretchContent = true;
		// Rows with the label and value views OrderItemLoader looks up.
		setItemLayoutRes(R.layout.list_item_order_info);

	}

	@Override
	public void setupView(View v) {
		super.setupView(v);
		// The positive button closes the dialog and the negative one is hidden, leaving a single
		// action.
		View close = v.findViewById(R.id.action_btn_pos);
		if (close != null)
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});

		View cancel = v.findViewById(R.id.action_btn_neg);
		if (cancel != null) {
			cancel.setVisibility(View.GONE);
		}
	}

	/**
	 * The order must be non-null. Its oid is kept separately for the existence checks in the push
	 * callbacks. Fields and arrays are filled before setup() so the loader's getCount sees
	 * labels. Subscribing comes last because onPriceUpdate dereferences this.order.
	 */
	protected void loadOrder(Activity activity, Order order) {
		Resources r = activity.getResources();
		String title = r.getString(R.string.title_order_info);

		this.order = order;
		this.orderOid = order.getOrderOid();
		this.openDate = new Date();

		labels = r.getStringArray(R.array.dialog_order_info_items);

		directionNames = r
				.getStringArray(R.array.display_items_position_direction);
		tradeDirectionNames = r
				.getStringArray(R.array.display_items_trade_direction);
		validTypeNames = r.getStringArray(R.array.display_items_valid_type);
		orderTypeNames = r.getStringArray(R.array.display_items_order_type);

		setup(activity, title, new OrderItemLoader(this, r));
		pushSubscriber.subscribe();
	}

	public void notifyDataChanged() {
		// Push callbacks call this instead of touching the adapter, because Android views must be
		// updated on the UI thread.
		activity.runOnUiThread(updateRunnable);
	}

	@Override
	public void onDialogClosed() {
		super.onDialogClosed();

		// stop listen
		pushSubscriber.unsubscribe();
	}

	/**
	 * A factory method to create this dialog from the activity and the order
	 * to show.
	 */
	public static CreditPopupOrderInfoDialog newInstance(Activity activity,
			Order order) {
		CreditPopupOrderInfoDialog dlg = new CreditPopupOrderInfoDialog();
		dlg.loadOrder(activity, order);
		return dlg;
	}

	/**
	 * Maps each row position to one order field; the three sign colors are read once from
	 * resources when the loader is built.
	 */
	class OrderItemLoader implements DynamicListLoader {
		final CreditPopupOrderInfoDialog dialog;
		public int positiveColor;
		public int negativeColor;
		public int neutralColor;

		public OrderItemLoader(CreditPopupOrderInfoDialog dialog, Resources r) {
			this.dialog = dialog;
			this.positiveColor = r.getColor(R.color.positive_sign);
			this.negativeColor = r.getColor(R.color.negative_sign);
			this.neutralColor = r.getColor(R.color.neutral_sign);
		}

		/**
		 * A sign of -1 gives the negative color and 1 the positive color; 0 and any other value
		 * give the neutral color.
		 */
		private void applySignColor(TextView tv, int sign) {
			switch (sign) {
			case -1:
				tv.setTextColor(negativeColor);
				break;
			case 1:
				tv.setTextColor(positiveColor);
				break;

			default:
				tv.setTextColor(neutralColor);
				break;
			}
		}

		class ViewHolder {
			final OrderItemLoader loader;
			TextView label;
			TextView value;

			ViewHolder(OrderItemLoader loader) {
				this.loader = loader;
			}
		}

		@Override
		public int getCount() {
			// The row count is the label count, so the list is empty until loadOrder has filled
			// labels.
			return dialog.labels == null ? 0 : dialog.labels.length;
		}

		@Override
		public Object createHolder(View view) {
			ViewHolder vh = new ViewHolder(this);
			vh.label = (TextView) view
					.findViewById(R.id.dialog_order_label1_textView);
			vh.value = (TextView) view
					.findViewById(R.id.dialog_order_value1_textView);

			return vh;
		}

		@Override
		public void initHolder(View view, Object holder) {

		}

		@Override
		public void bindView(int position, View view, Object holder) {
			if (view != null && holder != null) {
				ViewHolder vh = (ViewHolder) holder;
				vh.label.setText(dialog.labels[position]);

				// all values are white except the current price, which is
				// colored by its change direction
				vh.value.setTextColor(Color.WHITE);
				switch (position) {
				case 0:
					vh.value.setText(dialog.order.getOrderOid());
					break;
				case 1:
					vh.value.setText(ProductMgr.getNameFromPath(dialog.order
							.getProductCode()));
					break;
				case 2:
					vh.value.setText(ProductMgr.getProductName(dialog.order
							.getProductCode()));
					break;
				case 3:
					// Only codes 0 and 1 set text; any other direction sets no value text.
					int direction = dialog.order.getTradeDirection();
					if (direction == 0) {
						vh.value.setText(dialog.tradeDirectionNames[0]);
					} else if (direction == 1) {
						vh.value.setText(dialog.tradeDirectionNames[1]);
					}
					break;
				case 4:
					vh.value.setText(StringFormatter.formatLot(dialog.order.getLot()));
					break;
				case 5: {
					int ot = dialog.order.getOrderType(); // OrderType
					// The limit price is hidden for order types 0 and 2. For example, type 1 or 3
					// shows the formatted limit price and type 2 shows "---".
					if (ot != 0 && ot != 2) {
						vh.value.setText(dialog.order.format(dialog.order
								.getLimitPrice()));
					} else {
						vh.value.setText("---");
					}
				}
					break;
				case 6: {
					int ot = dialog.order.getOrderType(); // OrderType
					// The trigger price is hidden for order types 0 and 1, so only types 2 and 3
					// show getPrice().
					if (ot != 0 && ot != 1) {
						vh.value.setText(dialog.order.format(dialog.order
								.getPrice()));
					} else {
						vh.value.setText("---");
					}
				}
					break;
				case 7: {
					double value = 0d;
					int sign = 0;
					String code = dialog.order.getProductCode();
					int direction2 = dialog.order.getTradeDirection();
					// Direction 0 shows the product's ask and direction 1 its bid, each with its
					// change sign. Any other direction keeps value 0 and sign 0, which gives a
					// neutral-colored zero.
					if (direction2 == 0) {
						value = ProductMgr.getPriceAskPrice(code);
						sign = ProductMgr.getPriceAskChangeDirection(code);
					} else if (direction2 == 1) {
						value = ProductMgr.getPriceBidPrice(code);
						sign = ProductMgr.getPriceBidChangeDirection(code);
					}
					vh.value.setText(dialog.order.format(value));
					applySignColor(vh.value, sign);
				}
					break;
				case 8: {
					int vt = dialog.order.getValidType();
					if (vt == 2) {
						vh.value.setText(dialog.validTypeNames[0]);
					} else if (vt == 4) {
						vh.value.setText(dialog.validTypeNames[1]);
					}
				}
					break;
				case 9:
					dialog.openDate.setTime(dialog.order.getOpenTime());
					vh.value.setText(StringFormatter.formatDate(dialog.openDate));
					break;
				case -1: {
					int ts = dialog.order.getTradeStatus();
					vh.value.setText(ProductMgr.getDirectionName(ts));
				}
					break;
				case -2: {
					int dir = dialog.order.getPositionDirection();
					if (dir == 0) {
						vh.value.setText(dialog.directionNames[0]);
					} else if (dir == 1) {
						vh.value.setText(dialog.directionNames[1]);
					}
				}
					break;
				case -3: {
					// The type code is shifted down by one to index orderTypeNames. An order with
					// a related or post oid always shows entry 3, and an out-of-range index shows
					// an empty string.
					int ot = dialog.order.getOrderType() - 1; // OrderType
					if (!dialog.order.getRelatedOid().isEmpty()
							|| !dialog.order.getPostOid().isEmpty()) {
						vh.value.setText(dialog.orderTypeNames[3]);
					} else {
						if (ot >= 0 && ot < dialog.orderTypeNames.length) {
							vh.value.setText(dialog.orderTypeNames[ot]);
						} else {
							vh.value.setText("");
						}
					}
				}

					break;
				case -4: {

					String targetOid = dialog.order.getTargetOid();
					if (targetOid == null)
						vh.value.setText("");
					else
						vh.value.setText(targetOid);
				}
					break;
				case -5: {
					String relatedOid = dialog.order.getRelatedOid();
					if (relatedOid == null) {
						vh.value.setText("");
					} else {
						vh.value.setText(relatedOid);
					}
				}
					break;
				default:
					// no action
					break;
				}
			}

		}

		@Override
		public void onDataChanged() {

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.gt.clientcore.GTManager.OnServerPushMsgListener#onPriceUpdate(java
	 * .lang.String)
	 */
	@Override
	public void onPriceUpdate(String productCode) {
		// Only pushes for this order's product trigger a refresh. equals is called on the pushed
		// code, so it must not be null.
		if (productCode.equals(this.order.getProductCode())) {
			notifyDataChanged();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gt.clientcore.GTManager.OnServerPushMsgListener#onUserInfoUpdate
	 * ()
	 */
	@Override
	public void onUserInfoUpdate() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.gt.clientcore.GTManager.OnServerPushMsgListener#onPositionUpdate()
	 */
	@Override
	public void onPositionUpdate() {
		// Unsubscribes at once so no further pushes reach a dialog that is closing; the close
		// itself runs on the UI thread.
		if (!UserMgr.getInstance().isOrderExist(orderOid)) {
			pushSubscriber.unsubscribe();
			activity.runOnUiThread(closeRunnable);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.gt.clientcore.GTManager.OnServerPushMsgListener#onOrderUpdate()
	 */
	@Override
	public void onOrderUpdate() {
		// Same existence check as onPositionUpdate; the log only records whether the order
		// disappeared or was merely updated.
		if (!UserMgr.getInstance().isOrderExist(orderOid)) {
			DebugLog.info("OrderCancelled", "Order cancelled" + "\n");
			pushSubscriber.unsubscribe();
			activity.runOnUiThread(closeRunnable);
		} else {
			DebugLog.info("OrderCancelled", "Order updated" + "\n");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gt.clientcore.GTManager.OnServerPushMsgListener#onProductUpdate
	 * (java.lang.String)
	 */
	@Override
	public void onProductUpdate(String productCode) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.gt.clientcore.GTManager.OnServerPushMsgListener#onBulletinUpdate
	 * ()
	 */
	@Override
	public void onBulletinUpdate() {

	}

}
