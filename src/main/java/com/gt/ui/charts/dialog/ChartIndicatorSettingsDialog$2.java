package com.gt.ui.charts.dialog;

import android.view.View;

import com.gt.ui.ColorPickerDialog;
import com.gt.ui.charts.indicators.AnalysisIndicator;

class ChartIndicatorSettingsDialog$2
        implements View.OnClickListener
{
    final ChartIndicatorSettingsDialog dialog;

    ChartIndicatorSettingsDialog$2(ChartIndicatorSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // 线型项的tag保存了它的索引
        this.dialog.selectedIndex = Integer.parseInt(view.getTag().toString());
        // selectedIndex must be set before the picker opens, because onColorChanged reads it. The
        // tag is the Integer position set by LineStyleInputAdapter.
        ColorPickerDialog colorPicker = ColorPickerDialog.newInstance(this.dialog, this.dialog.lineColors[this.dialog.selectedIndex], AnalysisIndicator.getLineColors());
        colorPicker.show(this.dialog.getChildFragmentManager(), "ColorPicker");
    }
}
