/*
 * Builds a single-choice dialog with three options and a starting selection of 0, taps the third
 * row and checks that its radio button is drawn checked. It then presses the positive button and
 * checks that the listener receives this same dialog and reads 2 as the selected index.
 */
package com.gt.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;

import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleChoiceActionDialogTest {

	@Test
	public void reportsTheChosenRowOnNext() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		final ActionDialog[] reported = new ActionDialog[1];
		// The -1 shows the listener never ran; the test passes only if the listener overwrites it
		// with 2.
		final int[] choice = { -1 };
		SingleChoiceActionDialog dialog = SingleChoiceActionDialog.create(new Fragment(), 1,
				"Close", new String[] { "All", "Partial", "By amount" }, 0);
		dialog.setPositiveButton("Next", true);
		dialog.setNegativeButton(null, false);
		dialog.setButtonListener(new ActionDialog.DialogBtnClickListener() {
			@Override
			public void onButtonClick(View button, int index) {
				// actionDialog, reached from inside the listener, is expected to be the dialog
				// whose button was pressed.
				reported[0] = actionDialog;
				choice[0] = ((SingleChoiceActionDialog) actionDialog).getSelectedIndex();
			}
		});
		dialog.show(activity, activity.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();

		// Clicks position 2 with a null view, so the selection must come from the position
		// argument. Row 2 is then rebuilt to see the checked state the adapter now binds.
		dialog.listView.performItemClick(null, 2, 2);
		View row = dialog.listView.getAdapter().getView(2, null, dialog.listView);
		assertTrue(((RadioButton) row.findViewById(R.id.item_sc_radio_btn)).isChecked());

		// No idle follows this click, because the assertions below rely on the listener having run
		// inside performClick.
		dialog.rootView.findViewById(R.id.action_btn_pos).performClick();
		assertSame(dialog, reported[0]);
		assertEquals(2, choice[0]);
	}
}
