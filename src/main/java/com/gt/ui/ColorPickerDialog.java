package com.gt.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gt.ui.customUI.ColorPaletteView;
import com.gt.ui.customUI.ColorPickerView;

/**
 * Picks a colour: a hue ring with the current colour in its centre, and a palette below it.
 * Touching the ring or a palette swatch changes the centre colour; releasing inside the centre
 * reports that colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment {
	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private OnColorChangedListener listener;
	private int initialColor;
	private int[] palette;

	public static ColorPickerDialog newInstance(OnColorChangedListener listener, int initialColor, int[] palette) {
		ColorPickerDialog dialog = new ColorPickerDialog();
		dialog.listener = listener;
		dialog.initialColor = initialColor;
		dialog.palette = palette;
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		final ColorPickerView pickerView = new ColorPickerView(context);
		pickerView.setColor(initialColor);
		pickerView.setOnColorChangedListener(new OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				if (listener != null)
					listener.onColorChanged(color);
				dismiss();
			}
		});
		layout.addView(pickerView);

		if (palette != null) {
			// The palette reports on both touch down and up; each only moves the centre colour.
			ColorPaletteView paletteView = new ColorPaletteView(context);
			paletteView.setColors(palette);
			paletteView.setOnColorChangeListener(new OnColorChangedListener() {
				@Override
				public void onColorChanged(int color) {
					pickerView.setSelectedColor(color);
					pickerView.invalidate();
				}
			});
			layout.addView(paletteView);
		}
		return layout;
	}
}
