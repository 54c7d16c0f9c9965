/*
 * Robolectric tests of the trade tab in credit mode. open builds a fresh TradeTab for the credit
 * account with two EURUSD requests: a market buy of 1 lot and a limit buy at 1.07, each with a
 * wager of 100. openPortfolio taps row 0 with touch events and returns the portfolio dialog.
 * choose goes on from that dialog to row 0's three-item action menu and picks an item, and
 * changeWager uses it to fill and confirm the wager dialog. Results are read from the tab's lists,
 * from UserMgr and from the screens the activity starts.
 */
package com.gt.ui.trade;

import static com.gt.TestSession.idle;
import static com.gt.TestSession.tickUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.gt.mode.credit.ui.CreditPendingOrderListSubFragment;
import com.gt.mode.credit.ui.CreditPopupOrderInfoDialog;
import com.gt.stub.Terminal;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.customUI.AdjustableNumericEdit;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.CreditPortfolioDetailsDialog;
import com.gt.ui.dialog.CreditWagerChangeDialog;
import com.gt.ui.dialog.PopupPositionInfoDialog;
import com.gt.util.StringFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trade tab in credit mode (display limit 0) with the stand-in's credit account: a EURUSD
 * portfolio with a wager of 100 and a pending EURUSD order.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

	private static final String EURUSD = "FX/EURUSD";

	private TradeTab open() throws Exception {
		// order(code, type, direction, lot, limit, wager): type 0 is market and 1 is limit, and
		// direction 0 is buy. The first request opens the position and the second stays pending.
		return new TradeTab(0, "300001", "credit3001",
				TradeTab.order(EURUSD, 0, 0, 1, 0, 100),
				TradeTab.order(EURUSD, 1, 0, 1, 1.07, 100));
	}

	private CreditPortfolioDetailsDialog openPortfolio(TradeTab t) {
		// The tap goes through touch events, since the list is an EfficientListView.
		t.tap(0);
		return t.shown(CreditPortfolioDetailsDialog.class);
	}

	/** The menu of row 0 of the portfolio's position (id) or order list, and its item chosen. */
	private void choose(TradeTab t, int listId, int item) {
		CreditPortfolioDetailsDialog portfolio = openPortfolio(t);
		((ListView) portfolio.rootView.findViewById(listId)).performItemClick(null, 0, 0);
		ActionDialog menu = t.shown(PortfolioActionDialog.class);
		assertEquals(3, menu.listView.getAdapter().getCount());
		menu.listView.performItemClick(null, item, item);
	}

	@Test
	public void portfoliosAndPendingOrdersFollowThePushes() throws Exception {
		TradeTab t = open();
		// The position list is the sub-fragment shown first.
		assertTrue(t.child() instanceof PortfolioListSubFragment);
		assertEquals(1, t.list().getAdapter().getCount());
		assertEquals(ProductMgr.getProductName(EURUSD), t.text(0, R.id.list_item_trade_prd_name));
		assertEquals(StringFormatter.formatAmount(100), t.text(0, R.id.list_item_trade_credit));
		String profit = t.text(0, R.id.list_item_trade_floating_profit);
		// Idle lets ticks change the floating profit; the shown value must then match UserMgr's
		// net profit for the product.
		idle(3000);
		idle(100);
		assertFalse(profit.equals(t.text(0, R.id.list_item_trade_floating_profit)));
		assertEquals(StringFormatter.formatAmount(UserMgr.getInstance().getPositionNetProfit(EURUSD)),
				t.text(0, R.id.list_item_trade_floating_profit));

		// The row's close button starts an order screen that targets the position's native order
		// id.
		t.list().getChildAt(0).findViewById(R.id.list_item_trade_close_pos).performClick();
		OrderIntentHandler close = new OrderIntentHandler(t.activity);
		close.restoreFromIntent(t.started());
		assertEquals(UserMgr.getInstance().getProductPosition(EURUSD).getNativeOrderId(), close.targetOid);

		((ViewGroup) t.tab.getView().findViewById(R.id.main_trade_order_type_rgrp)).getChildAt(1).performClick();
		idle(100);
		assertTrue(t.child() instanceof CreditPendingOrderListSubFragment);
		assertEquals(UserMgr.getInstance().getIndexOrder(0).getOrderOid(), t.text(0, R.id.list_item_trade_order_id));
	}

	@Test
	public void portfolioRowsOpenThePositionAndOrderMenus() throws Exception {
		TradeTab t = open();
		CreditPortfolioDetailsDialog portfolio = openPortfolio(t);
		assertEquals(1, ((ListView) portfolio.rootView.findViewById(R.id.dialog_portfolio_pos_list)).getAdapter().getCount());
		assertEquals(1, ((ListView) portfolio.rootView.findViewById(R.id.dialog_portfolio_order_list)).getAdapter().getCount());
		portfolio.close();

		// Item 2 of the position menu opens the position info; on the order menu, item 2 opens
		// order info and item 0 starts the modify screen.
		choose(t, R.id.dialog_portfolio_pos_list, 2);
		t.shown(PopupPositionInfoDialog.class);

		choose(t, R.id.dialog_portfolio_order_list, 2);
		t.shown(CreditPopupOrderInfoDialog.class);

		choose(t, R.id.dialog_portfolio_order_list, 0);
		OrderIntentHandler modify = new OrderIntentHandler(t.activity);
		modify.restoreFromIntent(t.started());
		assertEquals(UserMgr.getInstance().getIndexOrder(0).getOrderOid(), modify.existingOrder.getOrderOid());

		// a position's menu, back from a pause, closes itself once the portfolio is closed
		((ListView) openPortfolio(t).rootView.findViewById(R.id.dialog_portfolio_pos_list)).performItemClick(null, 0, 0);
		PortfolioActionDialog menu = t.shown(PortfolioActionDialog.class);
		// onPause and onResume are called directly to simulate coming back from a pause.
		menu.onPause();
		menu.onResume();
		// A market order in direction 1 for 1 lot with no wager, opposite the position's buy.
		Terminal.get().request(TradeTab.order(EURUSD, 0, 1, 1, 0, 0));
		idle(100);
		assertFalse(menu.isAdded());
	}

	private void changeWager(TradeTab t, String wager) {
		// Item 1 of the position menu opens the wager change dialog.
		choose(t, R.id.dialog_portfolio_pos_list, 1);
		CreditWagerChangeDialog dialog = t.shown(CreditWagerChangeDialog.class);
		((AdjustableNumericEdit) dialog.rootView.findViewById(R.id.edit_number)).setText(wager);
		dialog.rootView.findViewById(R.id.action_btn_pos).performClick();
	}

	@Test
	public void wagerChangeGoesToTheServerWithinTheCreditRange() throws Exception {
		TradeTab t = open();
		// Read before the change: moving the wager from 100 to 250 uses 150 more credit, so the
		// expected credit is credit - 150.
		double credit = UserMgr.getInstance().getNativeAvailCredit();
		changeWager(t, "250");
		// Waits until the server's answer sets the new wager.
		tickUntil(25, () -> UserMgr.getInstance().getPortfolioWager(EURUSD) == 250);
		assertEquals(credit - 150, UserMgr.getInstance().getNativeAvailCredit(), 1e-9);

		// above the product's range (initial margin x maximum lot): refused on the screen
		changeWager(t, "100001");
		// The refusal shows a result dialog, and the wager stays at 250.
		t.shown(ActionResultDialog.class);
		assertEquals(250, UserMgr.getInstance().getPortfolioWager(EURUSD), 0);
	}
}
