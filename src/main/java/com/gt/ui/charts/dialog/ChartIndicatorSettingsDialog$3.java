package com.gt.ui.charts.dialog;

import android.view.View;

import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.util.DebugLog;

class ChartIndicatorSettingsDialog$3
        implements View.OnClickListener
{
    final ChartIndicatorSettingsDialog dialog;

    ChartIndicatorSettingsDialog$3(ChartIndicatorSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        AnalysisIndicatorMgr mgr = AnalysisIndicatorMgr.instance();

        // 设置此公式的各个参数值
        int i = 0;
        // i advances even when parsing fails, so a bad entry is only skipped and later parameters
        // keep their indexes. For example, "abc" at index 1 means that parameter is not sent.
        for (String paramValue : this.dialog.paramValues)
        {
            try
            {
                double value = Double.parseDouble(paramValue);
                mgr.setFormularParameter(this.dialog.formularContent.formularName, this.dialog.formularIndex, i, value);
            }
            catch (NumberFormatException e)
            {
                DebugLog.info("ChartIndicatorSetting", "Input value is invalid!!!");
            }
            i++;
        }

        // 使参数修改生效
        mgr.submitFormularParameterChanges(this.dialog.formularContent.formularName);

        // 设置线型的颜色
        i = 0;
        for (int color : this.dialog.lineColors) {
            // Line indexes follow lineColors, which holds one entry per line.
            mgr.setLineColor(this.dialog.formularContent.formularName, i, color);
            i++;
        }

        this.dialog.close();
    }
}
