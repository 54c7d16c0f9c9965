package com.gt.ui.charts.dialog;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.AnalysisFormularContent$FormularLines;
import com.gt.ui.UiShapeDrawable;
import com.gt.util.PixelConverter;

// 线型Adapter
class ChartIndicatorSettingsDialog$LineStyleInputAdapter extends BaseAdapter
{
    final ChartIndicatorSettingsDialog dialog;
    private AnalysisFormularContent$FormularLines formularLines;
    private int[] lineColors;

    /**
     * lineColors is the dialog's own array, not a copy, so colours chosen in the picker are seen
     * here.
     */
    public ChartIndicatorSettingsDialog$LineStyleInputAdapter(ChartIndicatorSettingsDialog dialog, AnalysisFormularContent$FormularLines formularLines, int[] lineColors)
    {
        super();
        this.dialog = dialog;
        this.formularLines = formularLines;
        this.lineColors = lineColors;
    }

    public int getCount()
    {
        return this.formularLines.lineCount;
    }

    public Object getItem(int position)
    {
        // Returns the whole line set, whatever the position.
        return this.formularLines;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        if (position >= this.formularLines.lineCount) {
            return view;
        }
        // The dialog's fields are read again on every bind, so the latest arrays are always used.
        this.formularLines = this.dialog.formularLines;
        this.lineColors = this.dialog.lineColors;
        if (convertView == null)
        {
            // The rounded 36dp swatch, with corner radius 5, is created only when a row is first
            // inflated. Reused rows keep their drawable and are only recoloured below.
            view = (LinearLayout)this.dialog.activity.getLayoutInflater().inflate(GTLayoutMgr.getLayoutId(2130903135), null);
            if (view != null)
            {
                // 颜色显示框
                ImageView imageView = (ImageView)view.findViewById(2131165512);
                if (imageView != null)
                {
                    ShapeDrawable drawable = UiShapeDrawable.createSizedRoundRectNoPaint(
                            5.0F,
                            PixelConverter.dpToPx(this.dialog.j(), 36.0F),
                            PixelConverter.dpToPx(this.dialog.j(), 36.0F));
                    imageView.setImageDrawable(drawable);
                }
            }
        }
        else
        {
            view = convertView;
        }
        if (view != null)
        {
            TextView textView = (TextView)view.findViewById(2131165511);
            if (textView != null)
            {
                textView.setText((CharSequence)this.formularLines.lineLabels.get(position));
            }
            ImageView imageView = (ImageView)view.findViewById(2131165512);
            if (imageView != null)
            {
                // If lineColors is shorter than position, the formula's own style value is used
                // instead.
                int color = position >= this.lineColors.length ? this.formularLines.lineStyles[position] : this.lineColors[position];
                Paint paint = ((ShapeDrawable)imageView.getDrawable()).getPaint();
                paint.setColor(color);
            }
        }
        // The position tag is read back by the click listener to set selectedIndex.
        view.setTag(Integer.valueOf(position));
        return view;
    }
}
