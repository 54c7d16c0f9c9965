package com.gt.ui.charts.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.AnalysisFormularContent;
import com.gt.trade.AnalysisFormularContent$FormularLines;
import com.gt.ui.ActionDialog;
import com.gt.ui.ColorPickerDialog$OnColorChangedListener;
import com.gt.ui.customUI.UnscrollableListView;

/**
 * 技术指标属性窗口的显示
 * 
 */
public class ChartIndicatorSettingsDialog extends ActionDialog implements ColorPickerDialog$OnColorChangedListener
{
	Activity activity;
	// 指标公式内容, 即参数和线型
	AnalysisFormularContent formularContent;
	// 指标的线型信息
	AnalysisFormularContent$FormularLines formularLines;
	// 用户输入的参数值
	String[] paramValues;
	// 用于保存线型的颜色值
	int[] lineColors;
	// 选中线型的索引
	int selectedIndex;
	// 当前公式的索引
	int formularIndex;
	// true时使用带ScrollView的布局
	private boolean scrollMode = false;
	// 参数列表控件
	private ListView paramListView;
	// 线型列表控件
	ListView styleListView;
	private ScrollView scrollView;
	private UnscrollableListView paramList, styleList;

	private AdapterView.OnItemClickListener styleItemClickListener = new ChartIndicatorSettingsDialog$1(this);

	private View.OnClickListener styleClickListener = new ChartIndicatorSettingsDialog$2(this);

	@SuppressLint("InlinedApi")
	@Override
	public void initFormularValues(Bundle savedInstanceState)
    {
		super.initFormularValues(savedInstanceState);

		// Relies on params having at least paramNameCount entries.
		int paramCount = formularContent.paramNameCount;
		paramValues = new String[paramCount];
		for (int i = 0; i < paramCount; i++)
        {
			paramValues[i] = String.valueOf(Math.round(formularContent.params[i].value));
		}

		int lineCount = formularLines.lineCount;
		lineColors = new int[lineCount];
		for (int i = 0; i < lineCount; i++)
        {
			lineColors[i] = formularLines.lineStyles[i];
		}
	}

	@Override
	public void bindViews(View view)
    {
		super.bindViews(view);

		Button btnApply, btnCancel;
		TextView paramDesc, lineStyleDesc;
		int paramCount = formularContent.paramNameCount;
		if (scrollMode)
        {
			scrollView = (ScrollView) view.findViewById(2131165400);

			paramDesc = (TextView) view.findViewById(2131165401);
			paramList = (UnscrollableListView) view.findViewById(2131165402);
			// With no parameters, both the parameter heading and the parameter list are hidden.
			if (paramCount <= 0)
            {
				if (paramDesc != null)
					paramDesc.setVisibility(View.GONE);
				if (paramList != null)
					paramList.setVisibility(View.GONE);
			}
            else
            {
				if (paramDesc != null)
                {
					paramDesc.setText(items[0]);
					paramDesc.setVisibility(View.VISIBLE);
				}
				if (paramList != null)
                {
					paramList.setAdapter(new ChartIndicatorSettingsDialog$LineParamInputAdapter(this, formularContent));
					paramList.setVisibility(View.VISIBLE);
				}
			}

			AnalysisFormularContent$FormularLines lineStyles = formularLines;
			int styleCount = lineStyles.lineCount;
			lineStyleDesc = (TextView) view.findViewById(2131165403);
			// The heading is only made visible here. When there are no lines, it keeps whatever
			// visibility the layout gives it.
			if (lineStyleDesc != null)
            {
				lineStyleDesc.setText(items[1]);
				if (styleCount > 0)
                {
					lineStyleDesc.setVisibility(View.VISIBLE);
				}
			}

			styleList = (UnscrollableListView) view.findViewById(2131165404);
			if (styleList != null)
            {
				if (styleCount > 0)
                {
					styleList.setVisibility(View.VISIBLE);
				}
                else
                {
					styleList.setVisibility(View.GONE);
				}
				styleList.setOnItemClickListener(styleClickListener);
				styleList.setAdapter(new ChartIndicatorSettingsDialog$LineStyleInputAdapter(this, lineStyles, lineColors));
			}
		}
        else
        {
			paramDesc = (TextView) view.findViewById(2131165396);
			paramListView = (ListView) view.findViewById(2131165397);
			if (paramCount <= 0)
            {
				if (paramDesc != null)
					paramDesc.setVisibility(View.GONE);
				if (paramListView != null)
					paramListView.setVisibility(View.GONE);
			}
            else
            {
				if (paramDesc != null)
                {
					paramDesc.setText(items[0]);
					paramDesc.setVisibility(View.VISIBLE);
				}
				if (paramListView != null)
                {
					paramListView.setAdapter(new ChartIndicatorSettingsDialog$LineParamInputAdapter(this, formularContent));
					// The divider is removed before measuring. This makes getDividerHeight return
					// 0 in setListViewHeight, so only the row heights count.
					paramListView.setDivider(null);
					// Must run after setAdapter, because the height is measured from the adapter's
					// rows.
					setListViewHeight(paramListView);
					paramListView.setVisibility(View.VISIBLE);
				}
			}

			AnalysisFormularContent$FormularLines lineStyles = formularLines;
			int styleCount = lineStyles.lineCount;
			lineStyleDesc = (TextView) view.findViewById(2131165398);
			if (lineStyleDesc != null)
            {
				lineStyleDesc.setText(items[1]);
				if (styleCount > 0)
                {
					lineStyleDesc.setVisibility(View.VISIBLE);
				}
			}

			styleListView = (ListView) view.findViewById(2131165399);
			if (styleListView != null)
            {
				if (styleCount > 0)
                {
					styleListView.setVisibility(View.VISIBLE);
				}
                else
                {
					styleListView.setVisibility(View.GONE);
				}
				styleListView.setAdapter(new ChartIndicatorSettingsDialog$LineStyleInputAdapter(this, lineStyles, lineColors));
				styleListView.setDivider(null);
				setListViewHeight(styleListView);
				styleListView.setOnItemClickListener(styleItemClickListener);
			}
		}

		btnApply = (Button) view.findViewById(2131165372);
		if (btnApply != null)
        {
			btnApply.setOnClickListener(new ChartIndicatorSettingsDialog$3(this));
		}

		btnCancel = (Button) view.findViewById(2131165373);
		if (btnCancel != null)
        {
			btnCancel.setOnClickListener(new ChartIndicatorSettingsDialog$4(this));
		}
	}

	/**
	 * The title joins the code and the name. For example, code 5 and name "MACD" give "5 MACD". At
	 * this point scrollMode is still its initial false, so the non-scroll layout is chosen.
	 */
	public static ChartIndicatorSettingsDialog newInstance(Activity activity, int dialogStyle, String[] lineStyles, AnalysisFormularContent formular,
            int formularIndex)
    {
		ChartIndicatorSettingsDialog dialog = new ChartIndicatorSettingsDialog();
		dialog.activity = activity;
		dialog.dialogStyle = dialogStyle;
		dialog.title = String.valueOf(formular.formularCode) + " " + formular.formularName;
		dialog.listView = null;
		dialog.listMode = false;
		dialog.customLayout = true;
		dialog.cancelable = true;
		dialog.items = lineStyles;
		dialog.buttonAction = null;
		dialog.itemAction = null;
		dialog.formularContent = formular;
		// formularLines is the same object as formular.lines, not a copy.
		dialog.formularLines = formular.lines;
		dialog.formularIndex = formularIndex;
		if (dialog.scrollMode)
        {
			dialog.layoutId = GTLayoutMgr.getLayoutId(2130903075);
		}
        else
        {
			dialog.layoutId = GTLayoutMgr.getLayoutId(2130903074);
		}
		return dialog;
	}

	// 按所有子项的高度设置ListView的高度
	public void setListViewHeight(ListView listview)
    {
		BaseAdapter listAdapter = (BaseAdapter) listview.getAdapter();
		if (listAdapter != null)
        {
			int totalHeight = 0;
			for (int i = 0, size = listAdapter.getCount(); i < size; i++)
            {
				View childView = listAdapter.getView(i, null, listview);
				childView.measure(0, 0);
				totalHeight += childView.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			int dividerHeight = listview.getDividerHeight();
			params.height = totalHeight + (dividerHeight * (listAdapter.getCount() - 1));
			listview.setLayoutParams(params);
		}
	}

	@Override
	public void onColorChanged(int c)
    {
		if (selectedIndex < formularLines.lineCount)
        {
			// The adapter re-reads dialog.lineColors in getView, so this change appears on the
			// next redraw.
			lineColors[selectedIndex] = c;
			ChartIndicatorSettingsDialog$LineStyleInputAdapter adapter = null;
			if (scrollMode)
            {
				adapter = (ChartIndicatorSettingsDialog$LineStyleInputAdapter) styleList.getAdapter();
			}
            else
            {
				adapter = (ChartIndicatorSettingsDialog$LineStyleInputAdapter) styleListView.getAdapter();
			}
			if (scrollMode)
            {
				// 手动更新styleList中对应的View，代替adapter.notifyDataSetChanged();
				adapter.getView(selectedIndex, null, styleList);
				scrollView.invalidate();
			}
            else
            {
				// notifyDataSetChanged makes getView run again, and that recolours each swatch
				// from lineColors.
				adapter.notifyDataSetChanged();
				styleListView.invalidateViews();
			}
		}
	}
}
