/*
 * Drives MainHistFragment against the Terminal after a real login. Deals and orders are created by
 * placing orders, then the fragment is hosted either as tab 3 of MainTabActivity or alone in a
 * bare FragmentActivity. Replies arrive later, so every list read goes through waitForRows, which
 * polls until both the row count and the row layout of the wanted page match. Detail dialogs are
 * opened by calling the list's item-click listener directly, then found in the host's fragment
 * manager. Each test must call logIn first, because it sets the host field that order, show and
 * open all use.
 */
package com.gt.ui.history;

import static com.gt.TestSession.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.gt.TestSession;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.mode.cash.ui.CashPopupHistDealInfoDialog;
import com.gt.mode.cash.ui.CashPopupHistSettleInfoDialog;
import com.gt.mode.credit.ui.CreditPopupHistSettleInfoDialog;
import com.gt.stub.Terminal;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.MainTabActivity;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.ui.dialog.PopupHistCreditInfoDialog;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The history tab against the stand-in: act 492 for a page and period, the rows, their detail
 * dialogs in both modes, and settings made before the view exists. Credits and settlements are
 * those of stubs/data/history.csv.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHistFragmentTest {

	/**
	 * Set only by logIn. order, show and open all dereference it.
	 */
	private FragmentActivity host;

	/** Each test starts from the data alone (the shadows' resetter does not run between tests). */
	@Before
	public void freshTerminal() {
		Terminal.reset();
	}

	@Test
	public void listsTodaysDealsOrdersFundsAndSettlementsFromLogin() {
		logIn("100001", "cash1001", 1);
		// The first order has an empty target and opens a position. The second names that
		// position's orderId and closes it, which gives the Buy and Sell deals asserted below.
		order(0, "");
		// positions() is read only after the first order's reply, which runUntil inside order()
		// has already waited for.
		order(1, Terminal.get().orders.positions().get(0).orderId);

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.selectTab(3);
		// Runs the tab switch's pending fragment transaction so getTabFragment(3) returns the
		// attached history fragment.
		main.getSupportFragmentManager().executePendingTransactions();
		MainHistFragment fragment = (MainHistFragment) main.getTabFragment(3);

		// With no page chosen yet, the list shows deals; the deal-name field identifies the deal
		// row layout.
		ListView list = waitForRows(fragment, R.id.list_item_deal_prdname, 2);
		assertEquals("EURUSD", text(list, 0, R.id.list_item_deal_prdname));
		assertEquals("Buy", text(list, 0, R.id.list_item_deal_buysell));
		assertEquals("Sell", text(list, 1, R.id.list_item_deal_buysell));

		// Here pages are switched through the radio buttons, while the other tests call selectPage
		// directly.
		fragment.getView().findViewById(R.id.hist_type_order).performClick();
		list = waitForRows(fragment, R.id.list_item_order_status, 2);
		assertEquals("Executed", text(list, 1, R.id.list_item_order_status));

		fragment.getView().findViewById(R.id.hist_type_credit).performClick();
		list = waitForRows(fragment, R.id.list_item_credit_type, 3);
		// Only the credit page is checked for the visible type-filter layout.
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layoutTypeList).getVisibility());
		assertEquals("Realized profit", text(list, 0, R.id.list_item_credit_type));

		fragment.getView().findViewById(R.id.hist_type_settle).performClick();
		list = waitForRows(fragment, R.id.list_item_settle_total_credit, 1);
		assertEquals("180.40", text(list, 0, R.id.list_item_settle_total_credit));
	}

	@Test
	public void cashRowsOpenTheirDetailDialogs() {
		logIn("100001", "cash1001", 1);
		order(0, "");
		// Hosted alone in the bare activity rather than inside the tab host.
		MainHistFragment fragment = show(new MainHistFragment());

		ListView list = waitForRows(fragment, R.id.list_item_deal_prdname, 1);
		DynamicListDialog deal = open(list, 0, CashPopupHistDealInfoDialog.class);
		// Row 0 of the deal dialog holds the deal id, compared as text with the Terminal's first
		// deal.
		assertEquals(String.valueOf(Terminal.get().orders.deals().get(0).id), value(deal, 0));
		assertEquals("EURUSD", value(deal, 1));

		fragment.selectPage(MainHistFragment.PAGE_CREDIT);
		list = waitForRows(fragment, R.id.list_item_credit_type, 3);
		DynamicListDialog credit = open(list, 0, PopupHistCreditInfoDialog.class);
		assertEquals("Realized profit", value(credit, 1));
		assertEquals("196.10", value(credit, 3));

		fragment.selectPage(MainHistFragment.PAGE_SETTLE);
		list = waitForRows(fragment, R.id.list_item_settle_total_credit, 1);
		DynamicListDialog settle = open(list, 0, CashPopupHistSettleInfoDialog.class);
		assertEquals("180.40", value(settle, 4));
		assertEquals("702", value(settle, 5));
	}

	@Test
	public void creditSettlementAndTransferDetails() {
		// No order is placed for this account, so both pages show only records the account already
		// has.
		logIn("300001", "credit3001", 0);
		MainHistFragment fragment = show(new MainHistFragment());

		fragment.selectPage(MainHistFragment.PAGE_SETTLE);
		ListView list = waitForRows(fragment, R.id.list_item_settle_total_credit, 1);
		DynamicListDialog settle = open(list, 0, CreditPopupHistSettleInfoDialog.class);
		assertEquals("2,500.00", value(settle, 1));
		assertEquals("-320.00", value(settle, 6));
		assertEquals("802", value(settle, 7));

		// a funds transfer (type 9) shows its AMSData sub type for the second account class
		fragment.selectPage(MainHistFragment.PAGE_CREDIT);
		list = waitForRows(fragment, R.id.list_item_credit_type, 4);
		// Opens row 3, the last of the four credits waited for.
		DynamicListDialog credit = open(list, 3, PopupHistCreditInfoDialog.class);
		assertEquals("Deposit", value(credit, 6));
	}

	@Test
	public void pageAndTypeSetBeforeTheViewAreApplied() {
		logIn("100001", "cash1001", 1);
		MainHistFragment fragment = new MainHistFragment();
		// Both setters run before show(), while the fragment has no view yet. The checks below
		// confirm they are applied once the view is built: spinner position 3 and the credit radio
		// button checked.
		fragment.setAccountType(2);
		fragment.setHistoryType(3);
		show(fragment);

		// One row, against the three the unfiltered credit page shows for this account, so the
		// type setting narrows the list.
		ListView list = waitForRows(fragment, R.id.list_item_credit_type, 1);
		assertEquals("196.10", text(list, 0, R.id.list_item_credit_change));
		assertEquals(3, ((Spinner) fragment.getView().findViewById(R.id.spinnerTypeList)).getSelectedItemPosition());
		assertTrue(((android.widget.RadioButton) fragment.getView().findViewById(R.id.hist_type_credit)).isChecked());
	}

	@Test
	public void customPeriodReachesOlderRecords() {
		logIn("100001", "cash1001", 1);
		MainHistFragment fragment = show(new MainHistFragment());
		fragment.selectPage(MainHistFragment.PAGE_CREDIT);
		waitForRows(fragment, R.id.list_item_credit_type, 3);

		View root = fragment.getView();
		Spinner period = (Spinner) root.findViewById(R.id.main_hist_period1);
		// Calls the spinner's listener directly with PERIOD_CUSTOM as the position instead of
		// setSelection, so the custom date container is shown at once.
		period.getOnItemSelectedListener().onItemSelected(period, null, MainHistFragment.PERIOD_CUSTOM, 0);
		assertEquals(View.VISIBLE, root.findViewById(R.id.custom_period_container).getVisibility());
		Calendar from = Calendar.getInstance();
		// Moves the from-date 60 days back. The credit list then grows from the three rows of the
		// default period to four.
		from.add(Calendar.DAY_OF_MONTH, -60);
		((DatePicker) root.findViewById(R.id.custom_datefrom)).updateDate(from.get(Calendar.YEAR),
				from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		// Confirming the dates only hides the container. The separate confirm_button then sends
		// the query with the new period.
		root.findViewById(R.id.btn_custom_confirm).performClick();
		assertEquals(View.GONE, root.findViewById(R.id.custom_period_container).getVisibility());
		root.findViewById(R.id.confirm_button).performClick();

		ListView list = waitForRows(fragment, R.id.list_item_credit_type, 4);
		assertEquals("Deposit", text(list, 0, R.id.list_item_credit_type));
	}

	/* ---------------- helpers ---------------- */

	private void logIn(String login, String password, int displayLimit) {
		// The app is started before the language is set and the user data cleared, and the host is
		// built only after both, so the login runs with English texts and a cleared UserMgr.
		TestSession.startApp();
		// the texts asserted are the English ones
		GTConfig.getInstance().setLanguage("en_US");
		UserMgr.getInstance().clear();
		UserMgr.getInstance().setDisplayLimit(displayLimit);
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TestSession.logIn(host, login, password);
	}

	/** A market order of 1 lot EURUSD (act 488); with a target it closes that position. */
	private void order(int direction, String targetOid) {
		GTServerMessage msg = GTServerMessage.create(488);
		// The cast expects create(488) to attach a PlaceOrderMsg as its request.
		GTServerMessage.PlaceOrderMsg order = (GTServerMessage.PlaceOrderMsg) msg.request;
		order.symbol = "FX/EURUSD";
		order.tradeDirection = direction;
		order.volume = 1;
		order.range = -1;
		order.targetoid = targetOid;
		final boolean[] done = { false };
		// The callback records only success. A failed reply leaves done false, so the runUntil
		// condition is never met.
		GTManager.getInstance().sendRequest(host, (success, reply) -> done[0] = success, msg, null);
		runUntil(() -> done[0]);
	}

	private <T extends Fragment> T show(T fragment) {
		// commitNow attaches the fragment synchronously, so its view exists when show returns; the
		// rows still arrive later.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	/**
	 * Waits for the reply that fills the list with count rows of the page whose row has fieldId
	 * (the tab host may build the view anew meanwhile).
	 */
	private static ListView waitForRows(final Fragment fragment, final int fieldId, final int count) {
		runUntil(() -> {
			ListView list = (ListView) fragment.getView().findViewById(R.id.list);
			// Checks the count and also builds row 0 to find fieldId, so a list still holding the
			// previous page's rows with the same count does not match.
			return list.getAdapter().getCount() == count
					&& list.getAdapter().getView(0, null, list).findViewById(fieldId) != null;
		});
		// Looked up again after the wait, because the polled view may have been replaced.
		return (ListView) fragment.getView().findViewById(R.id.list);
	}

	private static String text(ListView list, int row, int id) {
		// Each call builds a fresh row with no recycled view, so the text is what the adapter
		// binds for that position now.
		return TestSession.text(list.getAdapter().getView(row, null, list), id);
	}

	/** Taps the row and returns the detail dialog it opened. */
	private <T extends DynamicListDialog> T open(ListView list, int row, Class<T> type) {
		AdapterView.OnItemClickListener l = list.getOnItemClickListener();
		// Passes a null view and uses row as both position and id, so the fragment's handler must
		// work from those two numbers alone.
		l.onItemClick(list, null, row, row);
		// The dialog is sought in the host activity's fragment manager, where the fragment's click
		// shows it.
		T found = TestSession.newest(host.getSupportFragmentManager(), type);
		assertTrue(type.getSimpleName() + " not shown", found != null);
		return found;
	}

	private static String value(DynamicListDialog dialog, int row) {
		// Builds the dialog row afresh from its own adapter and reads its value field. Row numbers
		// follow the dialog's row order; for example, 0 is the deal id in the deal dialog.
		return TestSession.text(dialog.getListAdapter().getView(row, null, dialog.listView), R.id.value);
	}
}
