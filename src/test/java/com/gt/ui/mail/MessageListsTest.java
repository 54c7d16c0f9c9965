/*
 * Checks the mail, news, bulletin and RSS lists after a cash-account login. Each list dialog is
 * shown on a bare host activity, its rows are read by building adapter views afresh, and taps go
 * through performItemClick. Detail dialogs are then found by type in the host's fragment manager,
 * except the RSS item details, which live in the feed dialog's child manager. Flows that finish on
 * the main looper settle with idle, while fetches that answer later are awaited with runUntil
 * until the target dialog appears.
 */
package com.gt.ui.mail;

import static com.gt.TestSession.idle;
import static com.gt.TestSession.runUntil;
import static com.gt.TestSession.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.gt.TestSession;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.types.BulletinMgr;
import com.gt.stub.CompanyServer;
import com.gt.stub.Terminal;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.bulletin.BulletinListDialog;
import com.gt.ui.dialog.ActionLongMsgDialog;
import com.gt.ui.dialog.PopupRSSFeedDetailsDialog;
import com.gt.ui.dialog.PopupRSSFeedDialog;
import com.gt.ui.dialog.PopupRSSListDialog;
import com.gt.ui.dialog.PopupTimeoutDialog;
import com.gt.ui.news.NewsDetailsDialog;
import com.gt.ui.news.NewsListDialog;
import com.gt.util.StringFormatter;

import java.time.Instant;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The mail, news, bulletin and RSS lists of the cash account (stubs/data/messages.csv,
 * stubs/data/rss/), opened as the more tab and the side menu open them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
	private FragmentActivity host;

	@Before
	public void logIn() {
		// The stand-in starts from its data (ShadowGTManager's resetter does not run for shadows
		// named in robolectric.properties).
		Terminal.reset();
		TestSession.startApp();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TestSession.logIn(host, "100001", "cash1001");
	}

	@Test
	public void mailOpensReadAndIsDeletedAfterConfirming() {
		MailListDialog list = MailListDialog.showMailList(host);
		list.show(host, host.getSupportFragmentManager());
		idle();
		assertEquals(3, list.listView.getAdapter().getCount());
		View row = row(list, 1);
		assertEquals("Margin reminder", text(row, R.id.list_item_mail_subject));
		// Row 1 is still unread here. The bulletin test checks that this pressed background
		// becomes panel_middle_select once the item is read.
		assertEquals(R.drawable.panel_middle_pressed, shadowOf(row.getBackground()).getCreatedFromResId());
		assertEquals(2, UserMgr.getInstance().getNumOfUnreadMails());

		// Opening an unread mail marks it read; its text is unescaped.
		list.listView.performItemClick(null, 1, 1);
		idle();
		// shown also asserts that the dialog's window is on screen, not merely that the fragment
		// was added.
		MailDetailsDialog details = shown(host.getSupportFragmentManager(), MailDetailsDialog.class);
		assertEquals("Your margin level fell below 150%. Please check your account & positions.",
				text(details.getView(), R.id.dialog_mail_details_body));
		assertEquals(1, UserMgr.getInstance().getNumOfUnreadMails());

		// Delete asks first; confirming closes both and the list reloads without it.
		details.getView().findViewById(R.id.dialog_mail_details_remove).performClick();
		idle();
		ActionLongMsgDialog confirm = shown(host.getSupportFragmentManager(), ActionLongMsgDialog.class);
		confirm.getDialog().findViewById(R.id.action_btn_pos).performClick();
		idle();
		// One confirmation closes the details dialog and deletes the mail. The count drops from 3
		// to 2 both in UserMgr and in the list, and row 1 then holds a different mail.
		assertFalse(details.isShowing());
		assertEquals(2, UserMgr.getInstance().getNumOfMails());
		assertEquals(2, list.listView.getAdapter().getCount());
		assertEquals("Welcome", text(row(list, 1), R.id.list_item_mail_subject));

		// A user-info push reloads the list.
		Terminal.get().mailbox.removeMail(9001);
		GTServerPushDispatcher.getInstance().onUserInfoUpdate();
		idle();
		assertEquals(1, list.listView.getAdapter().getCount());
	}

	@Test
	public void newsOpensWithTheContentItFetches() {
		NewsListDialog list = NewsListDialog.showNewsList(host);
		list.show(host, host.getSupportFragmentManager());
		idle();
		assertEquals(2, list.listView.getAdapter().getCount());
		assertEquals("Central bank holds rates", text(row(list, 0), R.id.list_item_news_subject));

		list.listView.performItemClick(null, 0, 0);
		final FragmentManager fm = host.getSupportFragmentManager();
		// The news content is fetched after the tap, so runUntil polls for the details dialog
		// instead of a single idle.
		runUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return find(fm, NewsDetailsDialog.class) != null;
			}
		});
		NewsDetailsDialog details = shown(fm, NewsDetailsDialog.class);
		assertEquals("The central bank kept its main rate at 4.50%, as expected.",
				text(details.getView(), R.id.dialog_news_details_body).trim());

		// Closing a promoted item marks it read.
		details.getDialog().findViewById(R.id.action_btn_pos).performClick();
		idle();
		// Read state is checked in the Terminal's mailbox under the item's id, so closing must
		// reach the Terminal, not only local state.
		assertTrue(Terminal.get().mailbox.isNewsRead("N502"));
	}

	@Test
	public void bulletinTapShowsItsTextAndMarksItRead() {
		BulletinListDialog list = BulletinListDialog.create(host);
		list.show(host, host.getSupportFragmentManager());
		idle();
		assertEquals(2, list.listView.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("System maintenance", text(row, R.id.list_item_bulletin_subject));
		// The expected time is formatted from BulletinMgr's first bulletin with the same
		// formatter, so the check does not depend on time zone or locale.
		assertEquals(StringFormatter.formatDateTime(BulletinMgr.instance().getIndexBulletin(0).getTime()),
				text(row, R.id.list_item_bulletin_time));
		assertEquals(R.drawable.panel_middle_pressed, shadowOf(row.getBackground()).getCreatedFromResId());
		assertEquals(2, BulletinMgr.instance().getNumOfUnreadBulletins());

		list.listView.performItemClick(null, 0, 0);
		idle();
		BulletinListDialog.BulletinDetailsDialog details = shown(host.getSupportFragmentManager(), BulletinListDialog.BulletinDetailsDialog.class);
		assertEquals("System maintenance", text(details.getView(), R.id.action_titlebar));
		assertEquals("The trading system is closed on Sunday from 02:00 to 04:00.",
				text(details.getView(), R.id.dialog_bulletin_details_body));
		assertEquals(1, BulletinMgr.instance().getNumOfUnreadBulletins());
		// Row 0 is rebuilt after the tap and now uses panel_middle_select in place of the unread
		// panel_middle_pressed.
		assertEquals(R.drawable.panel_middle_select, shadowOf(row(list, 0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void rssFeedListsItsItemsAndAFailedFetchShowsTheTimeoutBox() throws Exception {
		// Only this test starts CompanyServer, before the RSS list is created and its feeds are
		// opened.
		CompanyServer.start();
		final FragmentManager fm = host.getSupportFragmentManager();
		PopupRSSListDialog list = PopupRSSListDialog.create(host);
		list.show(host, fm);
		idle();
		assertEquals(2, list.listView.getAdapter().getCount());
		assertEquals("Market news", text(row(list, 0), R.id.rss_news_title));

		list.listView.performItemClick(null, 0, 0);
		runUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return find(fm, PopupRSSFeedDialog.class) != null;
			}
		});
		final PopupRSSFeedDialog feed = shown(fm, PopupRSSFeedDialog.class);
		assertEquals(2, feed.listView.getAdapter().getCount());
		View item = row(feed, 0);
		assertEquals("Euro steady ahead of rate decision", text(item, R.id.rss_item_title));
		// The body row of an item shows a formatted date-time, computed here with the app's own
		// formatter from a fixed instant.
		assertEquals(StringFormatter.formatDateTime(Date.from(Instant.parse("2024-05-06T08:30:00Z"))),
				text(item, R.id.rss_item_body));

		feed.listView.performItemClick(null, 0, 0);
		runUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The feed dialog shows the item details in its child fragment manager, so the
				// host's manager would never find them.
				return find(feed.getChildFragmentManager(), PopupRSSFeedDetailsDialog.class) != null;
			}
		});
		PopupRSSFeedDetailsDialog details = shown(feed.getChildFragmentManager(), PopupRSSFeedDetailsDialog.class);
		assertEquals("EUR/USD held near 1.085 as traders waited for the central bank.",
				text(details.getView(), R.id.body).trim());

		// The second feed is not served.
		details.dismiss();
		feed.dismiss();
		idle();
		list.listView.performItemClick(null, 1, 1);
		// The test passes once a PopupTimeoutDialog appears; there is no further assertion after
		// this wait.
		runUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return find(fm, PopupTimeoutDialog.class) != null;
			}
		});
	}

	private static View row(ActionDialog dialog, int position) {
		// Builds the row with no recycled view, so it reflects the adapter's current data.
		return dialog.listView.getAdapter().getView(position, null, dialog.listView);
	}

	private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
		// Returns the first fragment of the type in the manager's list, or null. With several of
		// one type, only the first is seen.
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f))
				return type.cast(f);
		}
		return null;
	}

	/** The dialog of this class in fm, showing. */
	private static <T extends ActionDialog> T shown(FragmentManager fm, Class<T> type) {
		T found = find(fm, type);
		assertNotNull(type.getSimpleName(), found);
		// Fails when the fragment is added but its dialog window is not showing.
		assertTrue(found.getDialog().isShowing());
		return found;
	}
}
