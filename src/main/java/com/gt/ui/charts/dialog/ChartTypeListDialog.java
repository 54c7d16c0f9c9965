/*
 * Shows a single-choice list of chart types, where each row has an icon, a label and a radio
 * button. The row whose value matches the configured renderer type is checked. newInstance loads
 * the labels and integer values from resources, creates ChartTypeAdapter with the renderer code
 * from GTConfig, and registers the caller's DialogItemAction. When a radio button changes state,
 * the adapter reports that row's index and dialogId to the action.
 */
package com.gt.ui.charts.dialog;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.gt.clientcore.GTConfig;
import com.gt.ui.ActionDialog;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.gt.clientcore.GTLayoutMgr;

/**
 * 图表类型选择窗口
 * 
 */
public class ChartTypeListDialog extends ActionDialog
{
	int[] chartTypeValues;
	int[] chartTypeIcons;

	/**
	 * Reads the renderer code at call time. newInstance calls this before chartTypeValues is set,
	 * which works because the adapter only reads chartTypeValues inside getView.
	 */
	private void createAdapter()
    {
		int rendererType = GTConfig.getInstance().getChartRendererType().getCode();
		listAdapter = new ChartTypeListDialog.ChartTypeAdapter(this, this, rendererType);
	}

	public static ChartTypeListDialog newInstance(Resources resources, int dialogStyle, ActionDialog.DialogItemAction listener)
    {
		String title = resources.getString(2131296944);
		String labels[] = resources.getStringArray(2131427376);
		// Values run parallel to the labels. getView indexes values and chartTypeIcons by the
		// label's position, so both need at least as many entries as there are labels.
		int values[] = resources.getIntArray(2131427328);

		ChartTypeListDialog dialog = new ChartTypeListDialog();
		dialog.dialogId = dialogStyle;
		dialog.title = title;
		dialog.listMode = true;
		dialog.showButtons = false;
		dialog.items = labels;
		dialog.createAdapter();

		dialog.chartTypeValues = values;
		dialog.chartTypeIcons = new int[] { 2130837602, 2130837603, 2130837604 };

		dialog.setItemAction(listener);
		return dialog;
	}

	@Override
	public void setupView(View view)
    {
		super.setupView(view);
		if (listView != null)
        {
			// Keeps focus out of the row contents, and single choice mode lets the list track one
			// checked row.
			listView.setItemsCanFocus(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}

// 列表Adapter
static class ChartTypeAdapter extends BaseAdapter
        implements CompoundButton.OnCheckedChangeListener
{
    final ChartTypeListDialog dialog;
    /**
     * The configured renderer code, compared with chartTypeValues[position] to decide which radio
     * button is checked.
     */
    private int checkedType = 0;

    public ChartTypeAdapter(ChartTypeListDialog dialog, ActionDialog actionDialog, int checkedType)
    {
        this.dialog = dialog;
        this.checkedType = checkedType;
    }

    public int getCount()
    {
        return this.dialog.items.length;
    }

    public Object getItem(int position)
    {
        return (position >= 0) && (position < this.dialog.items.length) ? this.dialog.items[position] : null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        // Returns null for positions past the last label.
        if (position < this.dialog.items.length)
        {
            // A convertView that is passed in is reused and filled in again for this position.
            view = convertView;
            if (view == null)
            {
                view = (LinearLayout)this.dialog.getActivity().getLayoutInflater().inflate(GTLayoutMgr.getLayoutId(2130903120), null);
            }
            if (view != null)
            {
                ImageView imageView = (ImageView)view.findViewById(2131165475);
                if (imageView != null)
                {
                    imageView.setImageResource(this.dialog.chartTypeIcons[position]);
                    imageView.setFocusable(false);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                }
                TextView textView = (TextView)view.findViewById(2131165476);
                if (textView != null)
                {
                    textView.setText(this.dialog.items[position]);
                }
                RadioButton radioButton = (RadioButton)view.findViewById(2131165477);
                if (radioButton != null)
                {
                    // tag保存项的索引, 供onCheckedChanged使用
                    radioButton.setTag(Integer.valueOf(position));
                    radioButton.setFocusable(false);
                    // Detaching the listener before setChecked keeps a recycled button's state
                    // change from calling onCheckedChanged and reporting a selection nobody made.
                    // The listener is attached again afterwards.
                    radioButton.setOnCheckedChangeListener(null);
                    if (this.checkedType == this.dialog.chartTypeValues[position])
                        radioButton.setChecked(true);
                    else{
                        radioButton.setChecked(false);
                    }
                    radioButton.setOnCheckedChangeListener(this);
                }
            }
        }
        return view;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The index comes from the tag set in getView. The action is called for every state
        // change, whether the button became checked or unchecked.
        int which = (Integer) buttonView.getTag();
        if (this.dialog.itemAction != null) {
            this.dialog.itemAction.onItemClick(which, this.dialog.dialogId);
        }
    }

    public boolean isEmpty()
    {
        return this.dialog.items.length == 0;
    }

    public boolean hasStableIds()
    {
        // Stable because each item's id is its position and the labels do not change while the
        // dialog is open.
        return true;
    }

    public boolean areAllItemsEnabled()
    {
        return true;
    }

    public boolean isEnabled(int position)
    {
        return true;
    }
}
}
