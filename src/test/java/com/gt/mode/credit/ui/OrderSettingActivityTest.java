/*
 * Runs the same scenarios on the credit-mode order screen, where the buttons differ: btn_cancel
 * sends most orders, while btn_confirm sends an advance order and trades a close against the
 * position. Each send waits for a new TradeResultDialog and presses its positive button, which
 * finishes the screen; credit tests also check the wager and available credit.
 */
package com.gt.mode.credit.ui;

import static com.gt.TestSession.idle;
import static com.gt.TestSession.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Position;
import com.gt.mode.OrderScreenFixture;
import com.gt.trade.ProductMgr;
import com.gt.trade_tr.R;
import com.gt.ui.customUI.AdjustableNumericEdit;
import com.gt.ui.customUI.NumberInput;
import com.gt.ui.dialog.TradeResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The credit order screen (display limit 2) with the stand-in's credit account. */
@RunWith(RobolectricTestRunner.class)
public class OrderSettingActivityTest extends OrderScreenFixture {

	@Override
	protected String[] account() {
		// Must be a credit account from the accounts file the fixture reads.
		return new String[] { "300001", "credit3001" };
	}

	@Override
	protected int displayLimit() {
		// The fixture sets this on UserMgr before logging in; the cash tests use 1.
		return 2;
	}

	/** Taps a button, waits for the server's result and closes it, which closes the screen. */
	private String send(OrderSettingActivity screen, int button) {
		// The dialog already shown, or null, so the wait below can tell the reply's result from an
		// earlier one.
		TradeResultDialog before = shown(screen, TradeResultDialog.class);
		screen.findViewById(button).performClick();
		// Compares by identity: it waits until the newest TradeResultDialog is another instance.
		runUntil(() -> shown(screen, TradeResultDialog.class) != before);
		TradeResultDialog result = shown(screen, TradeResultDialog.class);
		result.rootView.findViewById(R.id.action_btn_pos).performClick();
		// Checked at once with no waiting: dismissing the result must finish the screen by itself.
		assertTrue(screen.isFinishing());
		return result.getMessage();
	}

	private Position buyAtMarket() {
		handler.startOrder(host, CODE, 0);
		OrderSettingActivity screen = open(OrderSettingActivity.class);
		// A market fill's result text contains "filled".
		assertTrue(send(screen, R.id.btn_cancel).contains("filled"));
		// Found by product code rather than by index.
		return user.getProductPosition(CODE);
	}

	@Test
	public void marketBuyFillsAtTheAskWithItsWager() {
		double ask = ProductMgr.getPriceAskPrice(CODE);
		double credit = user.getNativeAvailCredit();
		Position position = buyAtMarket();

		position.cloneNative();
		assertEquals(ask, position.getOpenPrice(), 1e-9);
		assertEquals(0.01, position.getLot(), 1e-9);
		// the product's minimum wager: initial margin 1000 x minimum lot 0.01
		assertEquals(10, user.getPortfolioWager(CODE), 1e-9);
		// The wager of 10 comes off the available credit, so credit minus 10 remains.
		assertEquals(credit - 10, user.getNativeAvailCredit(), 1e-9);
	}

	@Test
	public void tooLargeLotShowsItsMessageAndSendsNothing() {
		handler.startOrder(host, CODE, 1);
		OrderSettingActivity screen = open(OrderSettingActivity.class);
		type(screen, R.id.edit_lot, "1000");
		// Clicked directly instead of through send: a rejected lot gives its dialog without
		// finishing the screen, so send's finish check would fail.
		screen.findViewById(R.id.btn_cancel).performClick();

		TradeResultDialog dialog = shown(screen, TradeResultDialog.class);
		assertNotNull(dialog);
		assertEquals(screen.getString(R.string.error_invalid_lot), dialog.getMessage());
		assertEquals(0, user.getNumOfPositions());
		// The same screen is sent again with a valid lot.
		type(screen, R.id.edit_lot, "0.02");
		send(screen, R.id.btn_cancel);
		assertEquals(1, user.getNumOfPositions());
	}

	@Test
	public void stopOrderIsPlacedAndCancelled() {
		// A final argument of 1 gives direction 1, checked below.
		handler.startStopOrder(host, CODE, 1);
		send(open(OrderSettingActivity.class), R.id.btn_cancel);
		assertEquals(1, user.getNumOfOrders());
		Order order = user.getIndexOrder(0);
		assertEquals(2, order.getOrderType());
		assertEquals(1, order.getTradeDirection());
		assertEquals(4, order.getValidType());

		String oid = order.getOrderOid();
		handler.cancelOrder(host, oid, oid);
		send(open(OrderSettingActivity.class), R.id.btn_cancel);
		assertEquals(0, user.getNumOfOrders());
	}

	@Test
	public void modifyingAnAdvanceOrderChangesBothLegs() {
		handler.startCloseOrder(host, CODE, 0);
		// btn_confirm sends the advance order, placing the opening leg and its closing leg.
		send(open(OrderSettingActivity.class), R.id.btn_confirm);
		assertEquals(2, user.getNumOfOrders());
		Order open = user.getIndexOrder(0);
		String oid = open.getOrderOid();
		String closeOid = open.getRelatedOid();

		handler.modifyOrder(host, oid, oid);
		OrderSettingActivity screen = open(OrderSettingActivity.class);
		// This field holds the opening leg's price and the next one the closing leg's; one send
		// modifies both.
		type(screen, R.id.edit_limit_or_stop, "1.08000");
		type(screen, R.id.edit_close_limit_or_stop, "1.09000");
		send(screen, R.id.btn_cancel);

		assertEquals(1.08, user.getOrder(oid).getLimitPrice(), 1e-9);
		assertEquals(1.09, user.getOrder(closeOid).getLimitPrice(), 1e-9);
	}

	@Test
	public void confirmOnACloseTradesAgainstThePosition() {
		Position position = buyAtMarket();
		position.cloneNative();

		handler.closeOrder(host, CODE, position.getOrderId(), 0, position.getLot());
		OrderSettingActivity screen = open(OrderSettingActivity.class);
		send(screen, R.id.btn_confirm);

		// After the close the portfolio is inactive and its wager is back to 0.
		assertFalse(user.isPortfolioActive(CODE));
		assertEquals(0, user.getPortfolioWager(CODE), 1e-9);
	}

	@Test
	public void pricesFollowTheTicksAndThePriceMenuStepsOffTheBid() {
		handler.startLimitOrder(host, CODE, 0);
		OrderSettingActivity screen = open(OrderSettingActivity.class);
		// the stand-in's first tick: EURUSD bid 1.08512
		idle(1000);
		assertEquals("1.08512", ((TextView) screen.findViewById(R.id.text_bid_indicator)).getText().toString());

		NumberInput limit = ((AdjustableNumericEdit) screen.findViewById(R.id.edit_limit_or_stop)).getNumericInput();
		assertTrue(limit.showContextMenu());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// a minimum SL range (10 points) below the bid
		assertEquals("1.08502", limit.getText().toString());
	}
}
