package com.gt.ui.charts.dialog;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.gt.clientcore.GTConfig;
import com.gt.ui.ActionDialog;
import com.gt.ui.ActionDialog$DialogItemAction;

/**
 * 图表类型选择窗口
 * 
 */
public class ChartTypeListDialog extends ActionDialog
{
	int[] chartTypeValues;
	int[] chartTypeIcons;

	/**
	 * Passes the configured renderer type as the checked value. The adapter compares it with
	 * chartTypeValues, not with positions.
	 */
	private void createAdapter()
    {
		int rendererType = GTConfig.getInstance().getChartRendererType().getValue();
		listAdapter = new ChartTypeListDialog$ChartTypeAdapter(this, this, rendererType);
	}

	public static ChartTypeListDialog newInstance(Resources resources, int dialogStyle, ActionDialog$DialogItemAction listener)
    {
		String title = resources.getString(2131296944);
		String labels[] = resources.getStringArray(2131427376);
		int values[] = resources.getIntArray(2131427328);

		ChartTypeListDialog dialog = new ChartTypeListDialog();
		dialog.dialogStyle = dialogStyle;
		dialog.title = title;
		dialog.listMode = true;
		dialog.showButtons = false;
		dialog.items = labels;
		// Runs before chartTypeValues and chartTypeIcons are set. This works because the adapter
		// only reads them in getView.
		dialog.createAdapter();

		dialog.chartTypeValues = values;
		// Icons are looked up by position, so items should not have more than three entries.
		dialog.chartTypeIcons = new int[] { 2130837602, 2130837603, 2130837604 };

		dialog.setItemAction(listener);
		return dialog;
	}

	@Override
	public void bindViews(View view)
    {
		super.bindViews(view);
		if (listView != null)
        {
			listView.setItemsCanFocus(false);
			// Single choice, so only one chart type can be marked.
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}
}
