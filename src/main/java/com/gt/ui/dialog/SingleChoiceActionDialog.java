/*
 * create stores the items, the title and the initially checked index, and ChoiceAdapter draws each
 * item with its radio button checked only at selectedIndex. A tap on a row moves selectedIndex and
 * redraws the list. It neither closes the dialog nor notifies the button listener, which reads the
 * final choice through getSelectedIndex.
 */
package com.gt.ui.dialog;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;

/**
 * A list of items with one radio button checked; a tap on a row checks it. The buttons report to
 * the button listener, which reads the choice through getSelectedIndex.
 */
public class SingleChoiceActionDialog extends ActionDialog {

	private int selectedIndex;

	public static SingleChoiceActionDialog create(Fragment host, int dialogId, String title, String[] items, int checkedIndex) {
		final SingleChoiceActionDialog dialog = new SingleChoiceActionDialog();
		dialog.dialogId = dialogId;
		dialog.title = title;
		dialog.items = items;
		// checkedIndex is not range-checked; a value outside the items, such as -1, leaves every
		// button unchecked.
		dialog.selectedIndex = checkedIndex;
		dialog.listAdapter = dialog.new ChoiceAdapter();
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.selectedIndex = position;
				// The check mark moves only because the redraw recomputes every button from
				// selectedIndex in getView.
				dialog.listAdapter.notifyDataSetChanged();
			}
		});
		return dialog;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	class ChoiceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// items must be set before the list is shown, since the count is read straight from
			// the array.
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the text and the check state are set on every call, not only
			// when a row is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_choice, parent, false);
			}
			((TextView) convertView.findViewById(R.id.item_sc_text)).setText(items[position]);
			((RadioButton) convertView.findViewById(R.id.item_sc_radio_btn)).setChecked(position == selectedIndex);
			return convertView;
		}
	}
}
