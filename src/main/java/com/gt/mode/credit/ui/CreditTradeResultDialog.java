/*
 * Fills the rows of a trade result dialog for four cases: an advanced or a normal order, described
 * either by an OrderIntentHandler or by a PlaceOrderMsg. Each fill method reads its labels from
 * resources, adds rows in a fixed order through addEntry, builds a title and then calls
 * showIntentResult. The message variants first copy the message into a new OrderIntentHandler, so
 * buildTitle always receives the same type. Every price is formatted with the precision of the
 * order's product.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.app.Activity;

import com.gt.clientcore.types.GTServerMessage.PlaceOrderMsg;
import com.gt.clientcore.types.Order;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.ui.dialog.TradeResultDialog;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

public class CreditTradeResultDialog extends TradeResultDialog {

	/**
	 * Order type 1 is limit, 2 is trigger and 3 is both. Any other type adds no type rows.
	 */
	@Override
	protected void fillAdvIntent(OrderIntentHandler info) {
		// A single precision lookup per symbol formats every price row below.
		ProductPrecision instrument = ProductMgr.getPrecision(info.symbol);

		String nameSymbol = resources.getString(R.string.display_symbol);
		String nameLots = resources.getString(R.string.display_lots);
		String labelLimit = resources.getString(R.string.display_limit_name);
		String labelTrigger = resources
				.getString(R.string.display_trigger_name);
		String labelLimitTrigger = resources
				.getString(R.string.display_limitTrigger_name);
		String nameValidity = resources.getString(R.string.display_validity);
		String orderTypeName = resources.getString(R.string.display_order_type);
		String closeOrderTypeName = resources
				.getString(R.string.display_Close_order_type);
		String tspipsName = resources.getString(R.string.display_tspips);

		addEntry(nameSymbol, ProductMgr.getNameFromPath(info.symbol));
		addEntry(nameLots, StringFormatter.formatLot(info.lot));
		// Order-type rows appear only for an existing order; its getLimitPrice() is the limit and
		// its getPrice() is the trigger.
		if (info.existingOrder != null) {
			Order order = info.existingOrder;
			switch (info.orderType) {
			case 1:
				addEntry(orderTypeName, labelLimit);
				addEntry(labelLimit, instrument.format(order.getLimitPrice()));
				break;
			case 2:
				addEntry(orderTypeName, labelTrigger);
				addEntry(labelTrigger, instrument.format(order.getPrice()));
				break;
			case 3:
				addEntry(orderTypeName, labelLimitTrigger);
				addEntry(labelLimit, instrument.format(order.getLimitPrice()));
				addEntry(labelTrigger, instrument.format(order.getPrice()));
				break;
			default:
				break;
			}
		}

		// The closing order's rows use the same type mapping, but read their prices from
		// relatedOrder and are keyed by closeOrderType.
		if (info.relatedOrder != null) {
			Order order = info.relatedOrder;
			switch (info.closeOrderType) {
			case 1:
				addEntry(closeOrderTypeName, labelLimit);
				addEntry(labelLimit, instrument.format(order.getLimitPrice()));
				break;
			case 2:
				addEntry(closeOrderTypeName, labelTrigger);
				addEntry(labelTrigger, instrument.format(order.getPrice()));
				break;
			case 3:
				addEntry(closeOrderTypeName, labelLimitTrigger);
				addEntry(labelLimit, instrument.format(order.getLimitPrice()));
				addEntry(labelTrigger, instrument.format(order.getPrice()));
				break;
			default:
				break;
			}
		}
		// The trailing pips row needs both a confirmation request and a positive pip count; for
		// example, tspips 15 without needsConfirm adds nothing.
		if (info.needsConfirm && info.tspips > 0) {
			addEntry(tspipsName, String.valueOf(info.tspips));
		}

		// Valid type 2 means good for the day. Every other value, and no order, is shown as
		// good-till-cancel.
		if (info.existingOrder != null && info.existingOrder.getValidType() == 2) {
			addEntry(nameValidity,
					resources.getString(R.string.good_for_day));
		} else {
			addEntry(nameValidity,
					resources.getString(R.string.display_validity_good_till_cancel));
		}

		// The title is built only after all rows are added.
		String title = buildTitle(info);
		showIntentResult(title);
	}

	@Override
	protected void fillAdvOrder(PlaceOrderMsg info) {
		ProductPrecision instrument = ProductMgr.getPrecision(info.symbol);

		String nameSymbol = resources.getString(R.string.display_symbol);
		String nameLots = resources.getString(R.string.display_lots);
		String labelLimit = resources.getString(R.string.display_limit_name);
		String labelTrigger = resources
				.getString(R.string.display_trigger_name);
		String labelLimitTrigger = resources
				.getString(R.string.display_limitTrigger_name);
		String nameValidity = resources.getString(R.string.display_validity);
		String orderTypeName = resources.getString(R.string.display_order_type);
		String closeOrderTypeName = resources
				.getString(R.string.display_Close_order_type);
		String tspipsName = resources.getString(R.string.display_tspips);

		addEntry(nameSymbol, ProductMgr.getNameFromPath(info.symbol));
		addEntry(nameLots, StringFormatter.formatLot(info.volume));

		// Same type mapping as fillAdvIntent, but the prices come straight from the message fields
		// rather than from an Order.
		switch (info.orderType) {
		case 1:
			addEntry(orderTypeName, labelLimit);
			addEntry(labelLimit, instrument.format(info.limitprice));
			break;
		case 2:
			addEntry(orderTypeName, labelTrigger);
			addEntry(labelTrigger, instrument.format(info.triggerprice));
			break;
		case 3:
			addEntry(orderTypeName, labelLimitTrigger);
			addEntry(labelLimit, instrument.format(info.limitprice));
			addEntry(labelTrigger, instrument.format(info.triggerprice));
			break;
		default:
			break;
		}

		switch (info.closeOrderType) {
		case 1:
			addEntry(closeOrderTypeName, labelLimit);
			addEntry(labelLimit, instrument.format(info.closelimitprice));
			break;
		case 2:
			addEntry(closeOrderTypeName, labelTrigger);
			addEntry(labelTrigger, instrument.format(info.closetriggerprice));
			break;
		case 3:
			addEntry(closeOrderTypeName, labelLimitTrigger);
			addEntry(labelLimit, instrument.format(info.closelimitprice));
			addEntry(labelTrigger, instrument.format(info.closetriggerprice));
			break;
		default:
			break;
		}
		// Unlike the intent variant, a positive pip count alone is enough to add the row.
		if (info.tspips > 0) {
			addEntry(tspipsName, String.valueOf(info.tspips));
		}

		// Expiration 2 means good for the day. Every other value is shown as good-till-cancel.
		if (info.expiration == 2) {
			addEntry(nameValidity,
					resources.getString(R.string.good_for_day));
		} else {
			addEntry(nameValidity,
					resources.getString(R.string.display_validity_good_till_cancel));
		}

		// Copies the message into a handler so buildTitle takes the same type as in the intent
		// variants.
		OrderIntentHandler handler = new OrderIntentHandler(getActivity());
		handler.setFromPlaceOrder(info);

		String title = buildTitle(handler);
		showIntentResult(title);

	}

	@Override
	protected void fillNormalIntent(OrderIntentHandler info) {
		ProductPrecision instrument = ProductMgr.getPrecision(info.symbol);

		String nameSymbol = resources.getString(R.string.display_symbol);
		String nameLots = resources.getString(R.string.display_lots);
		String namePrice = resources.getString(R.string.display_price);
		String namePriceRange = resources
				.getString(R.string.display_price_range);

		String labelLimit = resources.getString(R.string.display_limit_name);
		String labelTrigger = resources
				.getString(R.string.display_trigger_name);
		String tspipsName = resources.getString(R.string.display_tspips);
		String nameValidity = resources.getString(R.string.display_validity);
		String nameWager = resources.getString(R.string.display_wager_name);

		Order order = info.existingOrder;
		// With no existing order both prices are 0, so neither hasLimit nor hasStop can be true.
		double limitPrice = (order == null) ? 0d : order.getLimitPrice();
		double stopPrice = (order == null) ? 0d : order.getPrice();
		boolean hasLimit = DoubleConverter.isZero(limitPrice) == false;
		boolean hasStop = DoubleConverter.isZero(stopPrice) == false;

		addEntry(nameSymbol, ProductMgr.getNameFromPath(info.symbol));
		// A plain price row appears only when there is neither a limit nor a trigger. For example,
		// with no order, the rows are symbol, price 0, wager, lots and a price range of 0.
		if (!hasLimit && !hasStop) {
			addEntry(namePrice, instrument.format(0));
		}

		addEntry(nameWager, StringFormatter.formatAmount(info.wager));
		addEntry(nameLots, StringFormatter.formatLot(info.lot));

		if (hasLimit || hasStop) {

			if (hasLimit) {
				addEntry(labelLimit, instrument.format(limitPrice));
			}

			if (hasStop) {
				addEntry(labelTrigger, instrument.format(stopPrice));
			}

			if (info.needsConfirm && info.tspips > 0) {
				addEntry(tspipsName, String.valueOf(info.tspips));
			}

			// An order is always present here, because a non-zero limit or trigger price can only
			// come from it.
			if (order.getValidType() == 2) {
				addEntry(nameValidity,
						resources.getString(R.string.good_for_day));
			} else {
				addEntry(nameValidity,
						resources.getString(R.string.display_validity_good_till_cancel));
			}
		} else {
			addEntry(namePriceRange, StringFormatter.formatLot(0));
		}

		String title = buildTitle(info);
		showIntentResult(title);
	}

	@Override
	protected void fillNormalOrder(PlaceOrderMsg info) {
		ProductPrecision instrument = ProductMgr.getPrecision(info.symbol);

		String nameSymbol = resources.getString(R.string.display_symbol);
		String nameLots = resources.getString(R.string.display_lots);
		String namePrice = resources.getString(R.string.display_price);
		String namePriceRange = resources
				.getString(R.string.display_price_range);

		String labelLimit = resources.getString(R.string.display_limit_name);
		String labelTrigger = resources
				.getString(R.string.display_trigger_name);
		String tspipsName = resources.getString(R.string.display_tspips);
		String nameValidity = resources.getString(R.string.display_validity);
		String nameWager = resources.getString(R.string.display_wager_name);

		// DoubleConverter.isZero decides presence, so a limit or trigger price that counts as zero
		// is treated as absent.
		boolean hasLimit = DoubleConverter.isZero(info.limitprice) == false;
		boolean hasStop = DoubleConverter.isZero(info.triggerprice) == false;

		addEntry(nameSymbol, ProductMgr.getNameFromPath(info.symbol));

		if (!hasLimit && !hasStop) {
			// The message's own price is shown only for an order with neither limit nor trigger.
			addEntry(namePrice, instrument.format(info.price));
		}

		addEntry(nameWager, StringFormatter.formatAmount(info.wager));
		addEntry(nameLots, StringFormatter.formatLot(info.volume));

		if (hasLimit || hasStop) {
			if (hasLimit)
				addEntry(labelLimit, instrument.format(info.limitprice));

			if (hasStop)
				addEntry(labelTrigger, instrument.format(info.triggerprice));

			// As in fillAdvOrder, no confirmation flag is checked before adding the pips row.
			if (info.tspips > 0) {
				addEntry(tspipsName, String.valueOf(info.tspips));
			}

			// Expiration 2 is shown as good for the day and anything else as good-till-cancel,
			// matching the other fill methods.
			if (info.expiration == 2) {
				addEntry(nameValidity,
						resources.getString(R.string.good_for_day));
			} else {
				addEntry(nameValidity,
						resources.getString(R.string.display_validity_good_till_cancel));
			}
		} else {
			// Without limit or trigger, the price range comes preformatted in the message instead
			// of a formatted zero.
			addEntry(namePriceRange, info.rangeStr);
		}

		OrderIntentHandler handler = new OrderIntentHandler(getActivity());
		handler.setFromPlaceOrder(info);

		String title = buildTitle(handler);
		showIntentResult(title);
	}

	public static TradeResultDialog newInstance(Activity activity,
			boolean success, String title) {
		CreditTradeResultDialog instance = new CreditTradeResultDialog();
		// Creates and initialises the dialog with the success flag and title; no rows are added
		// here.
		instance.init(activity, success, null, title);
		return instance;
	}

}
