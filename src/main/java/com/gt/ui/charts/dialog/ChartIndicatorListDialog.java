package com.gt.ui.charts.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.AnalysisFormularContent;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.Periodicity;
import com.gt.ui.ActionDialog;

import java.util.List;

/**
 * Dialog with two expandable indicator lists, superior and inferior. Selections stay in each
 * adapter's own copy until OK writes them back to GTConfig.
 */
public class ChartIndicatorListDialog extends ActionDialog implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener
{
	private ExpandableListView superiorListView;
	private ExpandableListView inferiorListView;

	private Activity activity;
	String quoteCode;

	/**
	 * dialogItemNames needs at least two entries: index 0 titles the superior list and index 1
	 * titles the inferior list.
	 */
	public static ChartIndicatorListDialog newInstance(Activity activity, int requestCode, String quoteCode, String dialogTitle, String[] dialogItemNames)
	{
		ChartIndicatorListDialog dialog = new ChartIndicatorListDialog();
		dialog.activity = activity;
		dialog.quoteCode = quoteCode;
		dialog.requestCode = requestCode;
		dialog.title = null;
		dialog.message = null;
		dialog.showTitle = false;
		dialog.cancelable = true;
		dialog.autoDismiss = true;
		dialog.itemNames = dialogItemNames;
		dialog.callback = null;
		dialog.result = null;
		dialog.layoutId = GTLayoutMgr.getLayoutId(2130903071);
		return dialog;
	}	
	
	/**
	 * Refills the config-owned list in place, so anything holding that same list object sees the
	 * new selection.
	 */
	private void copyAdapterItems(ExpandableListView listView, List items)
	{
		ChartIndicatorListDialog$ChartIndicatorListAdapter adapter = (ChartIndicatorListDialog$ChartIndicatorListAdapter)listView.getExpandableListAdapter();
		items.clear();
		items.addAll(adapter.getSelectedItems());
	}
	
	/**
	 * Both lists are copied before either is saved.
	 */
	final void syncIndicatorLists()
	{
		copyAdapterItems(superiorListView, GTConfig.getInstance().getSuperiorFormulars());
		copyAdapterItems(inferiorListView, GTConfig.getInstance().getInferiorFormulars());
		GTConfig.getInstance().saveSuperiorFormulars();
		GTConfig.getInstance().saveInferiorFormulars();
	}
	
	@Override
	public void onContentViewCreated(View inflatedContentView)
	{
		super.onContentViewCreated(inflatedContentView);
					
		TextView textView = (TextView)inflatedContentView.findViewById(2131165390);
		if(textView != null)
		{
			textView.setText(itemNames[0]);
		}
		superiorListView = (ExpandableListView)inflatedContentView.findViewById(2131165391);
		if(superiorListView != null)
		{
			// Both lists are built single-select, so each keeps at most one selected indicator.
			superiorListView.setAdapter(new ChartIndicatorListDialog$ChartIndicatorListAdapter(superiorListView, this, AnalysisIndicatorMgr.instance().getSuperiorFormularList(), GTConfig.getInstance().getSuperiorFormulars(), true));
			superiorListView.setOnChildClickListener(this);
			superiorListView.setOnItemLongClickListener(this);
			superiorListView.setSelected(true);
		}
		TextView textView2 = (TextView)inflatedContentView.findViewById(2131165392);
		if(textView2 != null)
		{
			textView2.setText(itemNames[1]);
		}
		inferiorListView = (ExpandableListView)inflatedContentView.findViewById(2131165393);
		if(inferiorListView != null)
		{
			inferiorListView.setAdapter(new ChartIndicatorListDialog$ChartIndicatorListAdapter(inferiorListView, this, AnalysisIndicatorMgr.instance().getInferiorFormularList(), GTConfig.getInstance().getInferiorFormulars(), true));
			inferiorListView.setOnChildClickListener(this);
			inferiorListView.setOnItemLongClickListener(this);
			inferiorListView.setSelected(true);
		}
		
		Button btnOK = (Button)inflatedContentView.findViewById(2131165372);
		if(btnOK != null)
		{
			btnOK.setOnClickListener(new ChartIndicatorListDialog$1(this));			
		}
		Button btnCancel = (Button)inflatedContentView.findViewById(2131165373);
		if(btnCancel != null)
		{
			btnCancel.setOnClickListener(new ChartIndicatorListDialog$2(this));			
		}
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// The radio button is not clickable by itself, so a row click toggles it here. Clicking
		// the checked row clears it and leaves that list with no selection.
		LinearLayout listViewLayout = (LinearLayout)v;
		if(listViewLayout != null)
		{
			ChartIndicatorListDialog$ChartIndicatorListAdapter adapter = (ChartIndicatorListDialog$ChartIndicatorListAdapter)parent.getExpandableListAdapter();
			if(adapter.isSingleSelect())
			{
				RadioButton radioButton = (RadioButton)listViewLayout.findViewById(2131165508);
				if(radioButton != null)
				{
					if(radioButton.isChecked() == true)
						radioButton.setChecked(false);
					else
						radioButton.setChecked(true);
					// Single-select changes reach selectedItems only through updateSelection,
					// because onCheckedChanged ignores them.
					adapter.updateSelection(radioButton, radioButton.isChecked());
					return true;
				}
			}
			else
			{
				CheckBox checkBox = (CheckBox)listViewLayout.findViewById(2131165507);
				if(checkBox != null)
				{
					// toggle fires the adapter's onCheckedChanged, which updates selectedItems.
					checkBox.toggle();
					checkBox.invalidate();
					return true;
				}
			}
		}
		// Returning false lets the list handle the click itself.
		return false;
	}
	
	private void showIndicatorSettings(int requestCode, String indicatorName)
	{		
      	// Nothing opens when no formula content is found for the name.
      	AnalysisFormularContent indicatorContent = AnalysisIndicatorMgr.instance().getFormularContent(new AnalysisFormularContent(), indicatorName);
      	if(indicatorContent != null)
      	{
          	ChartIndicatorSettingsDialog om = ChartIndicatorSettingsDialog.newInstance(activity, 
		            	                                             2131165250, 
		            	                                             activity.getResources().getStringArray(2131427375), 
		            	                                             indicatorContent,
		            	                                             Periodicity.M01.getCode());
			om.show(activity, getFragmentManager());      		
      	}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		// Only child rows open settings. A long press on a group header falls through and returns
		// false.
		long packedPosition = ExpandableListView.getPackedPositionType(id);
		if (packedPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) 
	    {
			TextView item = (TextView)view.findViewById(2131165506);
			if(item != null)
			{
				showIndicatorSettings((int)id, item.getText().toString());				
				return true;
			}
	    }
		return false;
	}
}
