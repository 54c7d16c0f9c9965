package com.gt.ui.charts.dialog;

import android.text.Editable;
import android.text.TextWatcher;

// 动态监听EditText, 将输入同步到对话框的参数值
class ChartIndicatorSettingsDialog$EditTextMonitor
        implements TextWatcher
{
    final ChartIndicatorSettingsDialog dialog;
    private int index;
    private String[] values;

    public ChartIndicatorSettingsDialog$EditTextMonitor(ChartIndicatorSettingsDialog dialog, int index, String[] values)
    {
        this.dialog = dialog;
        this.index = index;
        this.values = values;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * Every keystroke replaces the whole stored string. It is written to both the adapter's array
     * and dialog.paramValues, and both hold paramNameCount entries.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if ((this.index < 0) || (this.index >= this.values.length)) {
            return;
        }
        this.values[this.index] = s.toString();
        this.dialog.paramValues[this.index] = this.values[this.index];
    }
}
