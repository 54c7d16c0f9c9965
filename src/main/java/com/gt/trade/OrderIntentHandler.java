package com.gt.trade;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Product;
import com.gt.trade_tr.R;
import com.gt.ui.dialog.ActionResultDialog;

/**
 * Starts the order screen of the account's display mode (1 = cash, any other = credit) for one
 * kind of order, and in that screen reads back what it was started for. The existing and related
 * orders of a modify or cancel are looked up again from the order key when the screen starts.
 * Order types: 0 market, 1 limit, 2 stop, 3 stop-limit; directions: 0 buy, 1 sell.
 */
public class OrderIntentHandler {

	private static final String EXTRA_ADVANCE = "com.gt.order.advance";
	private static final String EXTRA_CLOSE = "com.gt.order.close";
	private static final String EXTRA_MODIFY = "com.gt.order.modify";
	private static final String EXTRA_CANCEL = "com.gt.order.cancel";
	private static final String EXTRA_TRAILING_STOP = "com.gt.order.trailingStop";
	private static final String EXTRA_SYMBOL = "com.gt.order.symbol";
	private static final String EXTRA_PRODUCT_NAME = "com.gt.order.productName";
	private static final String EXTRA_OID = "com.gt.order.oid";
	private static final String EXTRA_ORDER_KEY = "com.gt.order.orderKey";
	private static final String EXTRA_TARGET_OID = "com.gt.order.targetOid";
	private static final String EXTRA_DIRECTION = "com.gt.order.direction";
	private static final String EXTRA_ORDER_TYPE = "com.gt.order.orderType";
	private static final String EXTRA_CLOSE_ORDER_TYPE = "com.gt.order.closeOrderType";
	private static final String EXTRA_LOT = "com.gt.order.lot";
	private static final String EXTRA_VOLUME = "com.gt.order.volume";

	public boolean advanceOrder = false;
	// closes (part of) the position targetOid, trading against its direction
	public boolean closeOrder = false;
	public boolean modifyOrder = false;
	public boolean cancelRequested = false;
	// the product takes a trailing stop: the screen shows the pips field
	public boolean needsConfirm = false;

	public String symbol = "";
	public String productName = "";
	public String oid = "";
	public String targetOid = "";
	// for a close, the position's direction; otherwise the order's
	public int tradeDirection = 0;
	public int orderType = 0;
	public int closeOrderType = 0;
	public int tspips = 0;
	public double lot = 0;
	// lot held by the position a close order targets
	public double intentVolume = 0;
	public double wager = 0;

	public Order existingOrder = null;
	// close leg of an advance order
	public Order relatedOrder = null;
	public ProductPrecision precision = null;

	// Each start method takes the activity that starts the screen.
	public OrderIntentHandler(Activity activity) {
	}

	/**
	 * Checks that the account and the product may trade now and tells the user why not. A close
	 * is allowed on a suspended account; a quote tap also needs a quote.
	 */
	public static boolean checkTradeAllowed(Activity activity, Fragment fragment, String code, boolean fromQuote, boolean closing) {
		UserMgr user = UserMgr.getInstance();
		Product product = ProductMgr.getInstance().getProduct(code);
		int reason = 0;
		if (user.isAccountFrozen())
			reason = R.string.trade_refused_account_frozen;
		else if (!closing && user.isAccountSuspended())
			reason = R.string.trade_refused_account_suspended;
		else if (product == null || product.isDisabled() || !product.isTradeEnabled())
			reason = R.string.trade_refused_product;
		else if (product.isOutOfSession() || product.isOnHoliday())
			reason = R.string.trade_refused_session;
		else if (fromQuote && !(ProductMgr.getPriceAskPrice(code) > 0 && ProductMgr.getPriceBidPrice(code) > 0))
			reason = R.string.trade_refused_no_quote;

		if (reason == 0)
			return true;
		ActionResultDialog dialog = ActionResultDialog.newInstance(activity, false, null, activity.getString(reason));
		dialog.show(activity, fragment.getChildFragmentManager());
		return false;
	}

	/** A market order; direction 0 buys at the ask, 1 sells at the bid. */
	public void startOrder(Activity activity, String code, int direction) {
		start(activity, newOrder(code, direction, 0));
	}

	/** An advance order: a pending order with the pending order that will close it. */
	public void startCloseOrder(Activity activity, String code, int direction) {
		Intent intent = newOrder(code, direction, 1);
		intent.putExtra(EXTRA_ADVANCE, true);
		intent.putExtra(EXTRA_CLOSE_ORDER_TYPE, 1);
		start(activity, intent);
	}

	public void startStopOrder(Activity activity, String code, int direction) {
		start(activity, newOrder(code, direction, 2));
	}

	public void startLimitOrder(Activity activity, String code, int direction) {
		start(activity, newOrder(code, direction, 1));
	}

	/** A limit order closing the position orderId. */
	public void startNewOrderWithPrice(Activity activity, String code, String orderId, int direction, double lot) {
		start(activity, newClose(code, orderId, direction, lot, 1));
	}

	/** A market order closing the position orderId, up to its lot. */
	public void closeOrder(Activity activity, String code, String orderId, int direction, double lot) {
		start(activity, newClose(code, orderId, direction, lot, 0));
	}

	// The close-amount chooser's three ways open the same close screen, which starts on the whole
	// lot and lets the part to close be typed.
	public void closeOrderAll(Activity activity, String code, String orderId, int direction, double lot) {
		closeOrder(activity, code, orderId, direction, lot);
	}

	public void closeOrderPartial(Activity activity, String code, String orderId, int direction, double lot) {
		closeOrder(activity, code, orderId, direction, lot);
	}

	public void closeOrderByAmount(Activity activity, String code, String orderId, int direction, double lot) {
		closeOrder(activity, code, orderId, direction, lot);
	}

	public void modifyOrder(Activity activity, String orderId, String orderKey) {
		Intent intent = existing(orderId, orderKey);
		if (intent != null) {
			intent.putExtra(EXTRA_MODIFY, true);
			start(activity, intent);
		}
	}

	public void cancelOrder(Activity activity, String orderId, String orderKey) {
		Intent intent = existing(orderId, orderKey);
		if (intent != null) {
			intent.putExtra(EXTRA_CANCEL, true);
			start(activity, intent);
		}
	}

	public void restoreFromIntent(Intent intent) {
		advanceOrder = intent.getBooleanExtra(EXTRA_ADVANCE, false);
		closeOrder = intent.getBooleanExtra(EXTRA_CLOSE, false);
		modifyOrder = intent.getBooleanExtra(EXTRA_MODIFY, false);
		cancelRequested = intent.getBooleanExtra(EXTRA_CANCEL, false);
		needsConfirm = intent.getBooleanExtra(EXTRA_TRAILING_STOP, false);
		symbol = stringExtra(intent, EXTRA_SYMBOL);
		productName = stringExtra(intent, EXTRA_PRODUCT_NAME);
		oid = stringExtra(intent, EXTRA_OID);
		targetOid = stringExtra(intent, EXTRA_TARGET_OID);
		tradeDirection = intent.getIntExtra(EXTRA_DIRECTION, 0);
		orderType = intent.getIntExtra(EXTRA_ORDER_TYPE, 0);
		closeOrderType = intent.getIntExtra(EXTRA_CLOSE_ORDER_TYPE, 0);
		lot = intent.getDoubleExtra(EXTRA_LOT, 0);
		intentVolume = intent.getDoubleExtra(EXTRA_VOLUME, lot);
		precision = ProductMgr.getPrecision(symbol);

		existingOrder = null;
		relatedOrder = null;
		String orderKey = intent.getStringExtra(EXTRA_ORDER_KEY);
		if (orderKey != null) {
			existingOrder = UserMgr.getInstance().getOrder(orderKey);
			if (existingOrder != null) {
				tspips = existingOrder.getTSPips();
				String relatedOid = existingOrder.getRelatedOid();
				if (relatedOid != null && !relatedOid.isEmpty())
					relatedOrder = UserMgr.getInstance().getOrder(relatedOid);
			}
		}
		wager = UserMgr.getInstance().getPortfolioWager(symbol);
	}

	// Margin and commission are shown for orders that open a position.
	public boolean showMarginInfo() {
		return !closeOrder && !modifyOrder && !cancelRequested;
	}

	/**
	 * Takes the kind and fields of an order that was built on an order screen.
	 */
	public void setFromPlaceOrder(GTServerMessage.PlaceOrderMsg msg) {
		advanceOrder = msg.isAdvanceOrder();
		closeOrder = msg.isCloseOrder();
		modifyOrder = msg.isModifyOrder();
		cancelRequested = false;
		symbol = msg.symbol;
		targetOid = msg.targetoid;
		tradeDirection = msg.tradeDirection;
		orderType = msg.orderType;
		closeOrderType = msg.closeOrderType;
		tspips = msg.tspips;
		needsConfirm = msg.tspips > 0;
		lot = msg.volume;
		wager = msg.wager;
		precision = ProductMgr.getPrecision(symbol);
	}

	private static String stringExtra(Intent intent, String key) {
		String value = intent.getStringExtra(key);
		return value == null ? "" : value;
	}

	private Intent newOrder(String code, int direction, int orderType) {
		Product product = ProductMgr.getInstance().getProduct(code);
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SYMBOL, code);
		intent.putExtra(EXTRA_PRODUCT_NAME, ProductMgr.getProductName(code));
		intent.putExtra(EXTRA_DIRECTION, direction);
		intent.putExtra(EXTRA_ORDER_TYPE, orderType);
		if (product != null) {
			intent.putExtra(EXTRA_LOT, product.getNativeMinLot());
			intent.putExtra(EXTRA_TRAILING_STOP, product.isNativeTSEnable());
		}
		return intent;
	}

	private Intent newClose(String code, String orderId, int direction, double lot, int orderType) {
		Intent intent = newOrder(code, direction, orderType);
		intent.putExtra(EXTRA_CLOSE, true);
		intent.putExtra(EXTRA_TARGET_OID, orderId);
		intent.putExtra(EXTRA_LOT, lot);
		intent.putExtra(EXTRA_VOLUME, lot);
		return intent;
	}

	// The order's own fields; null when the order is gone.
	private Intent existing(String orderId, String orderKey) {
		Order order = UserMgr.getInstance().getOrder(orderKey);
		if (order == null)
			return null;
		String target = order.getTargetOid();
		boolean close = target != null && !target.isEmpty();
		// a close order is started, like a new close, with the direction of the position it closes
		int direction = close ? 1 - order.getTradeDirection() : order.getTradeDirection();
		Intent intent = newOrder(order.getProductCode(), direction, order.getOrderType());
		String relatedOid = order.getRelatedOid();
		boolean advance = relatedOid != null && !relatedOid.isEmpty();
		intent.putExtra(EXTRA_ADVANCE, advance);
		if (advance) {
			Order related = UserMgr.getInstance().getOrder(relatedOid);
			if (related != null)
				intent.putExtra(EXTRA_CLOSE_ORDER_TYPE, related.getOrderType());
		}
		intent.putExtra(EXTRA_CLOSE, close);
		intent.putExtra(EXTRA_TARGET_OID, target);
		intent.putExtra(EXTRA_OID, orderId);
		intent.putExtra(EXTRA_ORDER_KEY, orderKey);
		intent.putExtra(EXTRA_LOT, order.getLot());
		intent.putExtra(EXTRA_VOLUME, order.getLot());
		return intent;
	}

	private void start(Activity activity, Intent intent) {
		Class<?> screen = UserMgr.getInstance().getDisplayLimit() == 1
				? com.gt.mode.cash.ui.OrderSettingActivity.class
				: com.gt.mode.credit.ui.OrderSettingActivity.class;
		intent.setClass(activity, screen);
		activity.startActivity(intent);
	}
}
