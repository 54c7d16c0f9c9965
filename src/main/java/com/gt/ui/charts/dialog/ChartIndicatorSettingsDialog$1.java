package com.gt.ui.charts.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.gt.ui.ColorPickerDialog;
import com.gt.ui.charts.indicators.AnalysisIndicator;

class ChartIndicatorSettingsDialog$1
        implements AdapterView.OnItemClickListener
{
    final ChartIndicatorSettingsDialog dialog;

    ChartIndicatorSettingsDialog$1(ChartIndicatorSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The base dialog's listener runs first, for every list.
        this.dialog.defaultItemClickListener.onItemClick(parent, view, position, id);

        // Only clicks on the style list open the picker. The position becomes selectedIndex so
        // that onColorChanged writes to the right slot.
        if (parent == this.dialog.styleListView)
        {
            // 点击线型项时弹出颜色选择框
            this.dialog.selectedIndex = position;
            ColorPickerDialog colorPicker = ColorPickerDialog.newInstance(this.dialog, this.dialog.lineColors[position], AnalysisIndicator.getLineColors());
            colorPicker.show(this.dialog.getChildFragmentManager(), "ColorPicker");
        }
    }
}
