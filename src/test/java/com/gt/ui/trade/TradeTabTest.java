/*
 * Robolectric tests of the trade tab built by the TradeTab helper, which opens with one EURUSD
 * position and one USDJPY pending order. Each test drives the tab's list, long-press menus and
 * dialogs, then checks the views or the intent they start. Orders sent through
 * Terminal.get().request and user-info pushes act as server events, and idle lets the posted
 * updates run. UserMgr and ProductMgr provide the expected values, so the assertions compare views
 * against the same data the tab reads.
 */
package com.gt.ui.trade;

import static com.gt.TestSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.types.Position;
import com.gt.mode.cash.ui.CashPendingOrderListSubFragment;
import com.gt.mode.cash.ui.CashPopupOrderInfoDialog;
import com.gt.mode.cash.ui.PositionListSubFragment;
import com.gt.stub.Terminal;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.PositionDetailsDialog;
import com.gt.ui.dialog.SingleChoiceActionDialog;
import com.gt.util.StringFormatter;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trade tab in cash mode (display limit 1) with the stand-in's cash account. */
@RunWith(RobolectricTestRunner.class)
public class TradeTabTest {

	/**
	 * Product codes, used as keys into both ProductMgr and UserMgr.
	 */
	private static final String EURUSD = "FX/EURUSD";
	private static final String USDJPY = "FX/USDJPY";

	/**
	 * Each test starts from this tab, whose account bar shows the account id "100001" (checked in
	 * the account-bar test), with one order per product.
	 */
	private TradeTab open() throws Exception {
		return new TradeTab(1, "100001", "cash1001",
				TradeTab.order(EURUSD, 0, 0, 1, 0, 0),
				TradeTab.order(USDJPY, 1, 0, 2, 150.0, 0));
	}

	/**
	 * Rebuilds the handler from the intent the tab last started, so the assertions read the same
	 * fields the order screen would receive.
	 */
	private OrderIntentHandler order(TradeTab t) {
		OrderIntentHandler handler = new OrderIntentHandler(t.activity);
		handler.restoreFromIntent(t.started());
		return handler;
	}

	/**
	 * The second button of the order-type group switches the tab to the pending-order list; the
	 * idle lets the fragment swap complete.
	 */
	private void showPendingOrders(TradeTab t) {
		((ViewGroup) t.tab.getView().findViewById(R.id.main_trade_order_type_rgrp)).getChildAt(1).performClick();
		idle(100);
	}

	@Test
	public void positionsAndPendingOrdersFollowThePushes() throws Exception {
		TradeTab t = open();
		assertTrue(t.child() instanceof PositionListSubFragment);
		// Only the EURUSD position is listed; the USDJPY order is pending, not a position.
		assertEquals(1, t.list().getAdapter().getCount());
		assertEquals(ProductMgr.getProductName(EURUSD), t.text(0, R.id.uicash_poslst_prod));
		// Kept from before the ticks, so the test can show that the row changed.
		String profit = t.text(0, R.id.uicash_poslst_prof);
		// cash figure 7 of the account bar is the floating profit
		TextView floating = (TextView) ((ViewGroup) t.tab.getView().findViewById(R.id.main_trade_user_profit_layout)).getChildAt(7);
		String barProfit = floating.getText().toString();

		// EURUSD ticks at least once in three seconds
		idle(3000);
		idle(100);
		Position pos = UserMgr.getInstance().getProductPosition(EURUSD);
		// Both the row and the account bar must change after a tick.
		assertFalse(profit.equals(t.text(0, R.id.uicash_poslst_prof)));
		assertFalse(barProfit.equals(floating.getText().toString()));
		// The bar's text may carry a label before the amount, so only its end is compared; the row
		// must equal the amount exactly.
		assertTrue(floating.getText().toString().endsWith(StringFormatter.formatAmount(pos.getNativeProfit())));
		assertEquals(StringFormatter.formatAmount(pos.getNativeProfit()), t.text(0, R.id.uicash_poslst_prof));
		// The close column shows the bid price formatted with the product's own precision.
		assertEquals(ProductMgr.getPrecision(EURUSD).format(ProductMgr.getPriceBidPrice(EURUSD)), t.text(0, R.id.uicash_poslst_close));

		// back from a screen on top (an order screen): the rows still follow the ticks
		profit = t.text(0, R.id.uicash_poslst_prof);
		// Pausing and resuming the list, as another screen on top would, must leave its price
		// updates running.
		t.child().onPause();
		t.child().onResume();
		idle(3000);
		idle(100);
		assertFalse(profit.equals(t.text(0, R.id.uicash_poslst_prof)));

		showPendingOrders(t);
		assertTrue(t.child() instanceof CashPendingOrderListSubFragment);
		assertEquals(ProductMgr.getProductName(USDJPY), t.text(0, R.id.list_item_trade_prd_name));
		// Row 0 of the pending list shows the order at index 0 of UserMgr.
		assertEquals(UserMgr.getInstance().getIndexOrder(0).getOrderOid(), t.text(0, R.id.list_item_trade_order_id));
	}

	@Test
	public void positionMenuClosesAndShowsTheDetails() throws Exception {
		TradeTab t = open();
		// Taken before any menu action, so every later intent can be checked against it.
		String orderId = UserMgr.getInstance().getProductPosition(EURUSD).getNativeOrderId();

		t.tap(0);
		ActionDialog menu = t.shown(ActionDialog.class);
		// The position menu has five items: 1 closes, 2 asks for an amount, 3 shows the details, 4
		// opens the forex conversion.
		assertEquals(5, menu.listView.getAdapter().getCount());
		// Position and id are the same index; the view argument is not needed for the click.
		menu.listView.performItemClick(null, 1, 1);
		OrderIntentHandler close = order(t);
		assertTrue(close.closeOrder);
		assertEquals(orderId, close.targetOid);

		t.tap(0);
		t.shown(ActionDialog.class).listView.performItemClick(null, 2, 2);
		SingleChoiceActionDialog amount = t.shown(SingleChoiceActionDialog.class);
		// Confirming the amount dialog starts an order for the same position.
		amount.rootView.findViewById(R.id.action_btn_pos).performClick();
		assertEquals(orderId, order(t).targetOid);

		t.tap(0);
		t.shown(ActionDialog.class).listView.performItemClick(null, 3, 3);
		PositionDetailsDialog details = t.shown(PositionDetailsDialog.class);
		// row 8 shows column 9, the swap, which is 0: neutral, not the positive colour
		TextView swap = (TextView) details.listAdapter.getView(8, null, details.listView).findViewById(R.id.list_item_pos_details_value);
		// A zero swap must use the neutral colour; a check of value >= 0 would paint it positive.
		assertEquals(t.activity.getResources().getColor(R.color.neutral_sign), swap.getCurrentTextColor());
		details.rootView.findViewById(R.id.action_btn_pos).performClick();
		OrderIntentHandler withPrice = order(t);
		// Orders from the details dialog carry order type 1 and the position's id.
		assertEquals(1, withPrice.orderType);
		assertEquals(orderId, withPrice.targetOid);

		// the position closed while its details are open: the pushes and the button start nothing
		t.tap(0);
		t.shown(ActionDialog.class).listView.performItemClick(null, 3, 3);
		details = t.shown(PositionDetailsDialog.class);
		// This request closes the EURUSD position while its details dialog is open.
		Terminal.get().request(TradeTab.order(EURUSD, 0, 1, 1, 0, 0));
		idle(100);
		details.rootView.findViewById(R.id.action_btn_pos).performClick();
		// Null means the button started no activity for the closed position.
		assertNull(shadowOf(t.activity).getNextStartedActivity());

		// the position closes while a finger rests on its row: the menu acts on the row shown
		Terminal.get().request(TradeTab.order(EURUSD, 0, 0, 1, 0, 0));
		idle(100);
		String shownId = UserMgr.getInstance().getProductPosition(EURUSD).getNativeOrderId();
		// The runnable closes the position while the row is held; the menu that follows must still
		// use the order id that was on screen.
		t.tap(0, () -> Terminal.get().request(TradeTab.order(EURUSD, 0, 1, 1, 0, 0)));
		t.shown(ActionDialog.class).listView.performItemClick(null, 1, 1);
		assertEquals(shownId, order(t).targetOid);
	}

	@Test
	public void forexConversionRefreshesAfterAPause() throws Exception {
		TradeTab t = open();
		t.tap(0);
		// Item 4 of the position menu opens the forex conversion dialog, which lists 15 rows.
		t.shown(ActionDialog.class).listView.performItemClick(null, 4, 4);
		ForexConversionDialog forex = t.shown(ForexConversionDialog.class);
		assertEquals(15, forex.listAdapter.getCount());

		// Counts the adapter's change notifications after the resume.
		AtomicInteger changes = new AtomicInteger();
		forex.listAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes.incrementAndGet();
			}
		});
		forex.onPause();
		forex.onResume();
		idle(1000);
		// At least one refresh within a second shows that the updates restarted after the pause.
		assertTrue(changes.get() > 0);
	}

	@Test
	public void pendingOrderMenuModifiesCancelsAndShowsTheDetails() throws Exception {
		TradeTab t = open();
		showPendingOrders(t);
		String oid = UserMgr.getInstance().getIndexOrder(0).getOrderOid();

		t.tap(0);
		ActionDialog menu = t.shown(ActionDialog.class);
		// The pending-order menu has three items: modify, cancel and details.
		assertEquals(3, menu.listView.getAdapter().getCount());
		menu.listView.performItemClick(null, 0, 0);
		OrderIntentHandler modify = order(t);
		assertTrue(modify.modifyOrder);
		// The modify intent carries the existing order itself, not only its id.
		assertEquals(oid, modify.existingOrder.getOrderOid());

		t.tap(0);
		t.shown(ActionDialog.class).listView.performItemClick(null, 1, 1);
		assertTrue(order(t).cancelRequested);

		t.tap(0);
		t.shown(ActionDialog.class).listView.performItemClick(null, 2, 2);
		CashPopupOrderInfoDialog details = t.shown(CashPopupOrderInfoDialog.class);
		// The first detail row shows the order id.
		TextView value = (TextView) details.listAdapter.getView(0, null, details.listView).findViewById(R.id.dialog_order_value1_textView);
		assertEquals(oid, value.getText().toString());
		// Without an order, create returns null rather than a dialog.
		assertNull(CashPopupOrderInfoDialog.create(t.activity, null));
	}

	@Test
	public void accountBarFollowsUserInfoPushesFromAnyThread() throws Exception {
		TradeTab t = open();
		ViewGroup bar = (ViewGroup) t.tab.getView().findViewById(R.id.main_trade_user_profit_layout);
		// Child 0 of the bar names the account.
		assertTrue(((TextView) bar.getChildAt(0)).getText().toString().contains("100001"));

		// cash figure 2 is the balance; the push comes from the library's thread
		Terminal.get().account().balance += 1000;
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		// An exception on another thread would not fail the test, so it is kept and asserted after
		// the join.
		Thread push = new Thread(() -> {
			try {
				GTServerPushDispatcher.getInstance().onUserInfoUpdate();
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		push.start();
		push.join();
		// The push's view update is posted to the main looper, which idle runs.
		idle(10);
		assertNull(failure.get());
		String balance = StringFormatter.formatAmount(UserMgr.getInstance().getNativeBalance());
		assertTrue(((TextView) bar.getChildAt(2)).getText().toString().endsWith(balance));

		// a push before the tab has its view does nothing
		new MainTradeFragment().onUserInfoUpdate();
	}
}
