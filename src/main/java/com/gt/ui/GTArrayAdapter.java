package com.gt.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * An ArrayAdapter of strings whose drop-down rows use one layout for the selected entry and
 * another for the rest. Each layout is a TextView.
 */
public class GTArrayAdapter extends ArrayAdapter<String> {
	private int selectedDropDownRes;
	private int dropDownRes;

	public GTArrayAdapter(Context context, int layoutRes, String[] items) {
		super(context, layoutRes, items);
		selectedDropDownRes = layoutRes;
		dropDownRes = layoutRes;
	}

	public void setDropDownResources(int selectedLayoutRes, int itemLayoutRes) {
		selectedDropDownRes = selectedLayoutRes;
		dropDownRes = itemLayoutRes;
	}

	/**
	 * The spinner's drop-down list marks the spinner's selection as its checked item.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		boolean selected = parent instanceof ListView && ((ListView) parent).isItemChecked(position);
		TextView view = (TextView) LayoutInflater.from(getContext()).inflate(
				selected ? selectedDropDownRes : dropDownRes, parent, false);
		view.setText(getItem(position));
		return view;
	}
}
