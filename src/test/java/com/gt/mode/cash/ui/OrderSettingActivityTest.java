/*
 * Runs the cash-mode order screen on a fixture login: each test starts a screen through
 * OrderIntentHandler, fills its fields, taps the confirm button and checks the positions, orders
 * and deals held afterwards. The fixture resets Terminal before each test, so positions and orders
 * start empty and a new one sits at index 0.
 */
package com.gt.mode.cash.ui;

import static com.gt.TestSession.idle;
import static com.gt.TestSession.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Position;
import com.gt.mode.OrderScreenFixture;
import com.gt.stub.Terminal;
import com.gt.trade.ProductMgr;
import com.gt.trade_tr.R;
import com.gt.ui.customUI.AdjustableNumericEdit;
import com.gt.ui.customUI.NumberInput;
import com.gt.ui.dialog.PopupPendingOrderExistDialog;
import com.gt.ui.dialog.TradeResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cash order screen (display limit 1) with the stand-in's cash account. */
@RunWith(RobolectricTestRunner.class)
public class OrderSettingActivityTest extends OrderScreenFixture {

	@Override
	protected String[] account() {
		// Must be a cash account from the accounts file the fixture reads.
		return new String[] { "100001", "cash1001" };
	}

	@Override
	protected int displayLimit() {
		// The fixture sets this on UserMgr before logging in; the credit tests use 2.
		return 1;
	}

	/** Taps the screen's place-order button and waits for the reply to close the screen. */
	private void place(OrderSettingActivity screen) {
		screen.findViewById(R.id.btn_custom_confirm).performClick();
		// runUntil sleeps and idles the main looper in turn, so the background request and its
		// reply both run; it fails after 30 s if the screen never finishes.
		runUntil(() -> screen.isFinishing());
	}

	private Position buyAtMarket() {
		// A final argument of 0 gives a buy, as marketBuyFillsAtTheAsk checks direction 0.
		handler.startOrder(host, CODE, 0);
		place(open(OrderSettingActivity.class));
		// Index 0 holds the only position, since each test starts with none.
		Position position = user.getIndexPosition(0);
		position.cloneNative();
		return position;
	}

	@Test
	public void marketBuyFillsAtTheAsk() {
		// Captured before the order is sent; the fill must equal it within 1e-9.
		double ask = ProductMgr.getPriceAskPrice(CODE);
		Position position = buyAtMarket();

		assertEquals(1, user.getNumOfPositions());
		assertEquals(CODE, position.getProductCode());
		assertEquals(0, position.getTradeDirection());
		// 0.01 is the lot the form holds when none is typed.
		assertEquals(0.01, position.getLot(), 1e-9);
		assertEquals(ask, position.getOpenPrice(), 1e-9);
	}

	@Test
	public void tooLargeLotShowsItsMessageAndSendsNothing() {
		handler.startOrder(host, CODE, 1);
		OrderSettingActivity screen = open(OrderSettingActivity.class);
		type(screen, R.id.morder_input_lot, "1000");
		// Clicked directly instead of through place: a rejected lot leaves the screen open and
		// place would time out.
		screen.findViewById(R.id.btn_custom_confirm).performClick();

		TradeResultDialog dialog = shown(screen, TradeResultDialog.class);
		assertNotNull(dialog);
		assertEquals(screen.getString(R.string.error_invalid_lot), dialog.getMessage());
		assertFalse(screen.isFinishing());
		// No position means nothing was traded, and the screen stays open for another try.
		assertEquals(0, user.getNumOfPositions());
		// the form can be sent again
		type(screen, R.id.morder_input_lot, "0.02");
		place(screen);
		assertEquals(1, user.getNumOfPositions());
	}

	@Test
	public void limitOrderWaitsAndIsModifiedThenCancelled() {
		handler.startLimitOrder(host, CODE, 0);
		OrderSettingActivity screen = open(OrderSettingActivity.class);
		// day validity
		screen.findViewById(R.id.new_order_expire_day).performClick();
		place(screen);
		assertEquals(0, user.getNumOfPositions());
		assertEquals(1, user.getNumOfOrders());
		Order order = user.getIndexOrder(0);
		assertEquals(1, order.getOrderType());
		assertEquals(2, order.getValidType());

		String oid = order.getOrderOid();
		// Both id arguments are the same order here.
		handler.modifyOrder(host, oid, oid);
		screen = open(OrderSettingActivity.class);
		type(screen, R.id.morder_input_limit_price, "1.08000");
		place(screen);
		// The order is read again by oid, so the value is the one UserMgr holds after the reply;
		// 1.08000 as typed becomes 1.08.
		assertEquals(1.08, user.getOrder(oid).getLimitPrice(), 1e-9);

		handler.cancelOrder(host, oid, oid);
		screen = open(OrderSettingActivity.class);
		// The confirm button reads cancel, showing the screen opened in cancel mode.
		assertEquals(screen.getString(R.string.btn_cancel),
				((TextView) screen.findViewById(R.id.btn_custom_confirm)).getText().toString());
		place(screen);
		assertEquals(0, user.getNumOfOrders());
	}

	@Test
	public void closingThePositionRecordsADeal() {
		Position position = buyAtMarket();
		// Only a change of balance is required, not its amount.
		double balance = user.getNativeBalance();

		handler.closeOrder(host, CODE, position.getOrderId(), 0, position.getLot());
		place(open(OrderSettingActivity.class));

		assertEquals(0, user.getNumOfPositions());
		// Two deals, the opening buy then the close; the close's direction 1 differs from the
		// buy's 0.
		assertEquals(2, Terminal.get().orders.deals().size());
		assertEquals(1, Terminal.get().orders.deals().get(1).positionDirection);
		assertTrue(user.getNativeBalance() != balance);
	}

	@Test
	public void aPendingCloseIsCancelledBeforeTheClose() {
		Position position = buyAtMarket();
		// A pending order on the same position, which the later close must deal with first.
		handler.startNewOrderWithPrice(host, CODE, position.getOrderId(), 0, position.getLot());
		OrderSettingActivity screen = open(OrderSettingActivity.class);
		type(screen, R.id.morder_input_limit_price, "1.09000");
		place(screen);
		assertEquals(1, user.getNumOfOrders());

		handler.closeOrder(host, CODE, position.getOrderId(), 0, position.getLot());
		OrderSettingActivity close = open(OrderSettingActivity.class);
		// Clicked directly: the close first asks about the pending order, so the screen stays open
		// until the dialog's positive button is pressed.
		close.findViewById(R.id.btn_custom_confirm).performClick();
		PopupPendingOrderExistDialog ask = shown(close, PopupPendingOrderExistDialog.class);
		assertNotNull(ask);
		ask.rootView.findViewById(R.id.action_btn_pos).performClick();
		runUntil(() -> close.isFinishing());

		// Pressing it removed the pending order as well as the position.
		assertEquals(0, user.getNumOfOrders());
		assertEquals(0, user.getNumOfPositions());
	}

	@Test
	public void advanceOrderPlacesBothLegsAndTheSpinnerShowsTheirRows() {
		handler.startCloseOrder(host, CODE, 0);
		OrderSettingActivity screen = open(OrderSettingActivity.class);
		// a stop to close it
		Spinner closeType = (Spinner) screen.findViewById(R.id.morder_input_close_order_type);
		closeType.setSelection(1);
		// The listener is called directly so the price fields switch at once, before the
		// visibility checks below.
		closeType.getOnItemSelectedListener().onItemSelected(closeType, null, 1, 1);
		assertEquals(View.GONE, screen.findViewById(R.id.morder_container_close_limit_price).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.morder_container_close_stop_price).getVisibility());
		type(screen, R.id.morder_input_close_stop_price, "1.08400");

		place(screen);
		// The opening leg and its closing stop, linked by getRelatedOid; the stop has direction 1,
		// against the opening buy's 0.
		assertEquals(2, user.getNumOfOrders());
		Order open = user.getIndexOrder(0);
		Order close = user.getOrder(open.getRelatedOid());
		assertEquals(2, close.getOrderType());
		assertEquals(1, close.getTradeDirection());
	}

	@Test
	public void pricesFollowTheTicksAndThePriceMenuStepsOffTheBid() {
		handler.startLimitOrder(host, CODE, 0);
		OrderSettingActivity screen = open(OrderSettingActivity.class);
		// the stand-in's first tick: EURUSD bid 1.08512
		idle(1000);
		assertEquals("1.08512", ((TextView) screen.findViewById(R.id.current_bid_price)).getText().toString());

		NumberInput limit = ((AdjustableNumericEdit) screen.findViewById(R.id.morder_input_limit_price)).getNumericInput();
		assertTrue(limit.showContextMenu());
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// a minimum SL range (10 points) below the bid
		assertEquals("1.08502", limit.getText().toString());
	}
}
