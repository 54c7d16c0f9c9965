package com.gt.ui.charts.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.AnalysisFormularContent;

// 参数Adapter
class ChartIndicatorSettingsDialog$LineParamInputAdapter extends BaseAdapter
{
    final ChartIndicatorSettingsDialog dialog;
    private String[] values;
    private AnalysisFormularContent formular;

    /**
     * Keeps its own rounded copy of the parameter values. getView fills rows from this copy, so
     * typed text is shown again whenever a row is rebuilt.
     */
    public ChartIndicatorSettingsDialog$LineParamInputAdapter(ChartIndicatorSettingsDialog dialog, AnalysisFormularContent formular)
    {
        super();
        this.dialog = dialog;
        this.formular = formular;
        int count = this.formular.paramNameCount;
        this.values = new String[count];
        for (int i = 0; i < count; i++) {
            this.values[i] = String.valueOf(Math.round(this.formular.params[i].value));
        }
    }

    public int getCount()
    {
        return this.formular.paramNameCount;
    }

    public Object getItem(int position)
    {
        // Positions past the end of params give null instead of an exception.
        return position >= this.formular.params.length ? null : this.formular.params[position];
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        // Positions at or past paramNameCount produce no row.
        if (position >= getCount()) {
            return view;
        }
        if (convertView == null)
        {
            view = this.dialog.activity.getLayoutInflater().inflate(
                    GTLayoutMgr.getLayoutId(2130903134), parent, false);
        }
        else
        {
            view = convertView;
        }
        if (view != null)
        {
            TextView textView = (TextView)view.findViewById(2131165509);
            if (textView != null)
            {
                textView.setText(this.formular.params[position].name);
            }
            EditText editText = (EditText)view.findViewById(2131165510);
            if (editText != null)
            {
                // Uses the stored text, not the formula's value, so edits made earlier are not
                // lost when a row is rebuilt.
                editText.setText(String.valueOf(this.values[position]));
                // Each watcher is bound to this position and writes into the shared values array.
                editText.addTextChangedListener(new ChartIndicatorSettingsDialog$EditTextMonitor(this.dialog, position, this.values));
            }
        }

        return view;
    }
}
