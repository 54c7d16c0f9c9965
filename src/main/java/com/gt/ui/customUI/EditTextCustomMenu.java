package com.gt.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * Text field whose context menu tells the screen which field it was opened on
 * (EditTextContextMenuInfo.targetView, read in onContextItemSelected), and which can offer a list
 * of values to pick while typing.
 */
public class EditTextCustomMenu extends AutoCompleteTextView {

	public static class EditTextContextMenuInfo implements ContextMenu.ContextMenuInfo {
		public final TextView targetView;

		public EditTextContextMenuInfo(TextView targetView) {
			this.targetView = targetView;
		}
	}

	public EditTextCustomMenu(Context context) {
		super(context);
	}

	public EditTextCustomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextCustomMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// The values are offered from the first typed character on.
	public void setAutoCompleteList(String[] list) {
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, list));
		setThreshold(1);
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return new EditTextContextMenuInfo(this);
	}
}
