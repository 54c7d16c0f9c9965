/*
 * Shows an ActionResultDialog on a Robolectric activity and checks three things: the title and
 * message reach their text views, the negative button is GONE, and tapping the positive button
 * both hides and detaches the dialog.
 */
package com.gt.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.gt.trade_tr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionResultDialogTest {

	/**
	 * Reads the text of a TextView by id. If the id names some other kind of view in the dialog's
	 * layout, the cast fails here.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTitleAndMessageAndClosesOnOk() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		ActionResultDialog dialog = ActionResultDialog.newInstance(activity, false, "Login", "Wrong password");
		dialog.show(activity, activity.getSupportFragmentManager());
		// Drains the main looper so the queued show transaction runs and the dialog's window
		// exists before getDialog() is read.
		shadowOf(Looper.getMainLooper()).idle();

		View root = dialog.getDialog().getWindow().getDecorView();
		assertEquals("Login", text(root, R.id.txtActionResultDialogTitleText));
		assertEquals("Wrong password", text(root, R.id.txtActionResultDialogMessage));
		// With false passed as the second argument to newInstance, the test expects only the
		// positive button to be visible.
		assertEquals(View.GONE, root.findViewById(R.id.action_btn_neg).getVisibility());
		assertTrue(dialog.isShowing());

		root.findViewById(R.id.action_btn_pos).performClick();
		// Idles again because the dismissal removes the fragment through a committed transaction,
		// and isAdded stays true until that runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(dialog.isAdded());
	}
}
