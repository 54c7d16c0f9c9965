/*
 * Robolectric tests of the quotes tab, run after an on-screen login for each test. logIn resets
 * the terminal, builds the main activity, takes its first tab fragment and finds the quote list,
 * with idle pauses so that layout and pushes settle. The tests drive rows through the fragment's
 * onItemClick, the ask button, touch drags and the product order editor. They read results from
 * the newest dialog in the fragment's child fragment manager, from the next started activity
 * decoded by OrderIntentHandler, and from GTConfig. The helpers all use the activity, fragment and
 * list fields, so they only work once logIn has run.
 */
package com.gt.ui.symbols;

import static com.gt.TestSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gt.TestSession;
import com.gt.clientcore.GTConfig;
import com.gt.stub.Terminal;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductSequencer;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainTabActivity;
import com.gt.ui.dialog.PopupNewOrderDialog;
import com.gt.ui.dialog.PopupProductInfoDialog;
import com.gt.ui.dialog.ProductSequenceDialog;
import com.gt.ui.trade.TradeTab;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** The quotes tab from a login with the stand-in's cash account (products EURUSD, USDJPY, XAUUSD). */
@RunWith(RobolectricTestRunner.class)
public class MainQuoteFragmentTest {
	/**
	 * Set by logIn before every test, so each test starts from a fresh login and a newly built
	 * activity.
	 */
	private MainTabActivity activity;
	private MainQuoteFragment fragment;
	private ListView list;

	@Before
	public void logIn() throws Exception {
		// The terminal is reset before the login, so orders requested by an earlier test are not
		// part of this session's start.
		Terminal.reset();
		Intent main = TestSession.logInOnScreen("100001", "cash1001");
		activity = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		// Idle lets the tab fragments attach before getTabFragment(0) is cast and its view is
		// read.
		idle(100);
		fragment = (MainQuoteFragment) activity.getTabFragment(0);
		list = (ListView) fragment.getView().findViewById(R.id.quotes_list);
		// A second idle lets the adapter create row views; shownTexts and openMenu only see rows
		// that the ListView has already laid out as children.
		idle(100);
	}

	/**
	 * Reads one view's text from each laid-out row and trims it. Rows the ListView has not created
	 * are left out, and an empty list comes back when no rows exist.
	 */
	private List<String> shownTexts(int viewId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString().trim());
		return texts;
	}

	/** The last dialog of the given kind the tab shows. */
	private <T extends Fragment> T shown(Class<T> type) {
		// Only the fragment's child fragment manager is searched, so a dialog shown through the
		// activity's manager is not found here.
		return TestSession.newest(fragment.getChildFragmentManager(), type);
	}

	private ActionDialog openMenu(int row) {
		// Calls the fragment's click handler directly and passes row as both position and id, with
		// no touch events.
		fragment.onItemClick(list, list.getChildAt(row), row, row);
		return shown(ActionDialog.class);
	}

	private OrderIntentHandler nextOrder() {
		// getNextStartedActivity removes the intent it returns, so each started screen is seen
		// once; a later call with nothing new started gives null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no order screen started", intent);
		OrderIntentHandler order = new OrderIntentHandler(activity);
		// restoreFromIntent fills the handler's public fields (symbol, tradeDirection, orderType)
		// that the tests assert on.
		order.restoreFromIntent(intent);
		return order;
	}

	@Test
	public void quoteListShowsEachProductAndFollowsTheTicks() {
		// The rows show bare codes, while getProductCodeAt returns the full code that ProductMgr
		// is keyed by.
		assertEquals(Arrays.asList("EURUSD", "USDJPY", "XAUUSD"), shownTexts(R.id.codeView));
		List<String> before = shownTexts(R.id.bidButton);
		// A second of idle time lets ticks arrive; the test fails if no bid text changes within
		// it.
		idle(1000);
		List<String> after = shownTexts(R.id.bidButton);
		assertFalse(before.equals(after));
		for (int i = 0; i < 3; i++) {
			// Each shown bid must equal ProductMgr's current bid formatted with the product's
			// precision, so the rows keep up with the model.
			String code = ((QuoteListDataAdapter) list.getAdapter()).getProductCodeAt(i);
			assertEquals(ProductMgr.getPrecision(code).format(ProductMgr.getPriceBidPrice(code)), after.get(i));
		}
	}

	@Test
	public void askTapOpensABuyOrderAndTheSameQuoteWaitsHalfASecond() {
		// Row 1 is USDJPY, following the order asserted in the first test.
		View ask = list.getChildAt(1).findViewById(R.id.askButton);
		ask.performClick();
		OrderIntentHandler order = nextOrder();
		assertEquals("FX/USDJPY", order.symbol);
		// Direction 0 is buy, the direction that the ask button sends.
		assertEquals(0, order.tradeDirection);

		// No longer a fast click, but the same quote before its selection is cleared.
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		ask.performClick();
		// Works only because nextOrder already took the first intent; a second screen started here
		// would fail the assertion.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// After 500 ms more idle, 1000 ms past the first click, the same button starts an order
		// screen again.
		idle(500);
		ask.performClick();
		nextOrder();
	}

	@Test
	public void symbolMenuOpensProductInfoNewOrderAndChart() {
		ActionDialog menu = openMenu(0);
		assertEquals(3, menu.listView.getAdapter().getCount());
		// Item 2 of the three-item symbol menu opens the product info dialog.
		menu.listView.performItemClick(null, 2, 2);
		PopupProductInfoDialog info = shown(PopupProductInfoDialog.class);
		// cash mode, calculation 0: 22 attribute rows; one session row a day
		assertEquals(22, ((ListView) info.getView().findViewById(R.id.InfoList)).getAdapter().getCount());
		assertEquals(7, ((ListView) info.getView().findViewById(R.id.SessionInfoList)).getAdapter().getCount());
		info.close();

		// Row 2 is XAUUSD; item 0 opens the new order picker with that row's product already
		// selected.
		openMenu(2).listView.performItemClick(null, 0, 0);
		PopupNewOrderDialog picker = shown(PopupNewOrderDialog.class);
		Spinner products = (Spinner) picker.getView().findViewById(R.id.popup_new_order_product);
		assertEquals("METAL/XAUUSD", ((ProductSequencer.ProductIndex) products.getSelectedItem()).productCode);
		picker.close();

		// Item 1 switches to tab 1 and stores the row's product as the chart product.
		openMenu(1).listView.performItemClick(null, 1, 1);
		idle(100);
		assertEquals(1, activity.getTabHost().getCurrentTab());
		assertEquals("FX/USDJPY", GTConfig.getInstance().getChartProductCode());
	}

	@Test
	public void symbolMenuButtonsOfferPendingOrdersAndTheProductsOrders() {
		// The negative button opens a second ActionDialog with four pending order choices.
		openMenu(0).rootView.findViewById(R.id.action_btn_neg).performClick();
		ActionDialog pending = shown(ActionDialog.class);
		assertEquals(4, pending.listView.getAdapter().getCount());
		pending.listView.performItemClick(null, 3, 3);
		OrderIntentHandler order = nextOrder();
		// stop sell
		assertEquals(2, order.orderType);
		assertEquals(1, order.tradeDirection);

		// The positive button lists the orders of the row's product.
		openMenu(0).rootView.findViewById(R.id.action_btn_pos).performClick();
		ActionDialog orders = shown(ActionDialog.class);
		// the account has no pending orders at the start
		assertEquals(activity.getString(R.string.no_product_orders), orders.listView.getAdapter().getItem(0));

		// a limit order shows its prices as the trade tab does: limit/trigger
		Terminal.get().request(TradeTab.order(((QuoteListDataAdapter) list.getAdapter()).getProductCodeAt(0), 1, 0, 1, 1.07, 0));
		// The menu is opened again so that its list is built after the new order exists.
		openMenu(0).rootView.findViewById(R.id.action_btn_pos).performClick();
		String row = (String) shown(ActionDialog.class).listView.getAdapter().getItem(0);
		// The limit is shown with five decimals, and the trigger, which this order lacks, is shown
		// as "--".
		assertTrue(row, row.endsWith(" @ 1.07000/--"));
	}

	/**
	 * Drags a row by its handle. The handle's centre is turned from window coordinates into list
	 * coordinates, because dispatchTouchEvent on the list takes positions relative to it. For
	 * example, a list at window y 100 and a 40 px handle at y 420 give y = 420 - 100 + 20 = 340.
	 */
	private static void drag(ListView rows, int from, int to) {
		View handle = rows.getChildAt(from).findViewById(R.id.drag_handle);
		int[] listAt = new int[2];
		int[] handleAt = new int[2];
		rows.getLocationInWindow(listAt);
		handle.getLocationInWindow(handleAt);
		float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
		float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
		View target = rows.getChildAt(to);
		float toY = target.getTop() + target.getHeight() / 2f;
		// The three events share one down time and step their event times by 50 ms, without the
		// clock itself moving.
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void productOrderEditorReordersAndHidesProductsInTheList() {
		// The title bar's right button opens the product order editor.
		activity.findViewById(R.id.main_tab_titlebar_rightbtn).performClick();
		ProductSequenceDialog editor = shown(ProductSequenceDialog.class);
		idle(100);
		ListView rows = (ListView) editor.getView().findViewById(R.id.dialog_prdseq_list);
		// Unchecking row 1 hides USDJPY.
		rows.getChildAt(1).findViewById(R.id.list_item_prdseq_enabled).performClick();
		// Moving row 2, XAUUSD, to the top gives the order XAUUSD, EURUSD, USDJPY.
		drag(rows, 2, 0);
		editor.getView().findViewById(R.id.action_btn_pos).performClick();
		idle(100);

		// The list shows only enabled products in the new order, while the saved sequence still
		// holds the hidden one; each code is followed by a comma.
		assertEquals(Arrays.asList("XAUUSD", "EURUSD"), shownTexts(R.id.codeView));
		assertEquals("METAL/XAUUSD,FX/EURUSD,FX/USDJPY,", GTConfig.getInstance().getPrdSeqList());
		assertEquals("METAL/XAUUSD,FX/EURUSD,", GTConfig.getInstance().getPrdEnabledList());
	}

	@Test
	public void newOrderPickerKeepsHiddenProductsAfterAProductPush() {
		// The lists are saved directly so that USDJPY is hidden before the picker opens.
		GTConfig.getInstance().savePrdSeqList("FX/EURUSD,FX/USDJPY,METAL/XAUUSD,");
		GTConfig.getInstance().savePrdEnabledList("FX/EURUSD,METAL/XAUUSD,");
		PopupNewOrderDialog picker = PopupNewOrderDialog.create(activity, fragment, "FX/USDJPY");
		picker.show(activity, fragment.getChildFragmentManager());
		// Runs the show transaction now, so the picker's view exists when onProductUpdate is
		// called.
		fragment.getChildFragmentManager().executePendingTransactions();
		picker.onProductUpdate("FX/USDJPY");
		idle(10);

		Spinner products = (Spinner) picker.getView().findViewById(R.id.popup_new_order_product);
		// The picker lists all three products, the hidden one included, and keeps the product it
		// was created for selected.
		assertEquals(3, products.getCount());
		assertEquals("FX/USDJPY", ((ProductSequencer.ProductIndex) products.getSelectedItem()).productCode);

		// the user's choice stays through the next push
		products.setSelection(0);
		picker.onProductUpdate("FX/USDJPY");
		idle(10);
		assertEquals("FX/EURUSD", ((ProductSequencer.ProductIndex) products.getSelectedItem()).productCode);
	}
}
