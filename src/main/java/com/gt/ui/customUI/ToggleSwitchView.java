package com.gt.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of segments, its child views in the layout (two: index 0 and 1), one of them selected.
 * A tap selects a segment; the listener hears of a selection only when it changes, whether by a
 * tap or by setSelectedIndex.
 */
public class ToggleSwitchView extends LinearLayout {

	public interface OnSwitchToggledListener {
		void onSwitchToggled(ToggleSwitchView view, int index);
	}

	private int selectedIndex = 0;
	private OnSwitchToggledListener listener = null;

	public ToggleSwitchView(Context context) {
		super(context);
	}

	public ToggleSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedIndex(index);
				}
			});
		}
		showSelection();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		if (index == selectedIndex)
			return;
		selectedIndex = index;
		showSelection();
		if (listener != null)
			listener.onSwitchToggled(this, index);
	}

	public void setOnSwitchToggledListener(OnSwitchToggledListener l) {
		listener = l;
	}

	private void showSelection() {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(i == selectedIndex);
	}
}
