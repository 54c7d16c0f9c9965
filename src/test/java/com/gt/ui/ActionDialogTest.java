/*
 * Opens an ActionDialog list on a bare FragmentActivity and taps one of its rows. The test checks
 * that the rows come from the given string array, that the tap reaches the DialogItemAction with
 * the row index and the dialog id given to create, and that the dialog then closes.
 */
package com.gt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionDialogTest {

	@Test
	public void listDialogShowsItsRowsAndHandsTheTappedRowToItsAction() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		// The anonymous listener cannot assign to local variables, so the row goes in slot 0 and
		// the dialog id in slot 1 of this array.
		final int[] chosen = new int[2];
		ActionDialog dialog = ActionDialog.create(7, "Actions", new String[] { "New order", "Chart", "Info" },
				new ActionDialog.DialogItemAction() {
					@Override
					public void onItemClick(int which, int dialogId) {
						chosen[0] = which;
						chosen[1] = dialogId;
					}
				});
		dialog.show(activity, activity.getSupportFragmentManager());
		// Showing goes through a fragment transaction posted to the main looper. The looper must
		// run before listView exists and holds its adapter.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, dialog.listView.getAdapter().getCount());
		TextView row = (TextView) dialog.listView.getAdapter().getView(1, null, dialog.listView);
		assertEquals("Chart", row.getText().toString());

		// The row view, position 1 and id 1 are passed as a real tap would pass them. The looper
		// runs again because the dismissal is posted.
		dialog.listView.performItemClick(row, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, chosen[0]);
		// 7 is the id given to create, and it comes back unchanged.
		assertEquals(7, chosen[1]);
		assertFalse(dialog.isShowing());
	}
}
