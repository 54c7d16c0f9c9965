package com.gt.ui.charts.dialog;

import android.view.View;

class ChartIndicatorSettingsDialog$4
        implements View.OnClickListener
{
    final ChartIndicatorSettingsDialog dialog;

    ChartIndicatorSettingsDialog$4(ChartIndicatorSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // Nothing from paramValues or lineColors is passed to AnalysisIndicatorMgr, so the edits
        // end with the dialog.
        this.dialog.close();
    }
}
