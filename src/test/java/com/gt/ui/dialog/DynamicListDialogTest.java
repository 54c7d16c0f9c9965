/*
 * Gives a DynamicListDialog a loader whose rows come from a two-item array and whose count sits in
 * a one-element array, then checks that the list adapter follows the loader. It checks the count
 * and the bound text of row 1 after showing, and the count again after refresh(), where
 * onDataChanged is expected to change the count before the adapter reads it.
 */
package com.gt.ui.dialog;

import static org.junit.Assert.assertEquals;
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
public class DynamicListDialogTest {

	@Test
	public void listShowsTheLoaderRowsAndRefreshRereadsThem() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		final String[] rows = { "Mail 1", "Mail 2" };
		// The count is held in an array so the anonymous loader can change it. onDataChanged drops
		// it from 2 to 1, which makes refresh() show whether the adapter reads getCount anew.
		final int[] count = { 2 };
		DynamicListDialog dialog = new DynamicListDialog();
		dialog.setup(activity, "Mails", new DynamicListDialog.DynamicListLoader() {
			// The holder is the row's label view itself, so bindView can cast it straight to
			// TextView.
			public Object createHolder(View convertView) {
				return convertView.findViewById(R.id.label);
			}
			public void initHolder(View convertView, Object holder) {
			}
			public void bindView(int position, View convertView, Object holder) {
				((TextView) holder).setText(rows[position]);
			}
			public void onDataChanged() {
				count[0] = 1;
			}
			public int getCount() {
				return count[0];
			}
		});
		dialog.show(activity, activity.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, dialog.listView.getAdapter().getCount());
		// Builds row 1 with no recycled view, so createHolder runs and then bindView with position
		// 1, which picks rows[1], "Mail 2".
		View row = dialog.listView.getAdapter().getView(1, null, dialog.listView);
		assertEquals("Mail 2", ((TextView) row.findViewById(R.id.label)).getText().toString());

		dialog.refresh();
		assertEquals(1, dialog.listView.getAdapter().getCount());
	}
}
