/*
 * Shows two expandable lists of chart indicator formulas, a superior and an inferior one, each
 * grouped by formula kind, and lets the user pick entries in each. Each list gets its own
 * ChartIndicatorListAdapter, which holds a private copy of the current selection from GTConfig;
 * row taps toggle a radio button or checkbox and the adapter updates only that copy. OK copies
 * both selections back into GTConfig, saves them, recalculates the indicators for the dialog's
 * quote code and closes; Cancel just closes, dropping the copies. A long press on an entry opens
 * the settings dialog for that indicator. The dialog must be built through newInstance, because
 * setupView reads labels and the OK handler reads quoteCode.
 */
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
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import com.gt.util.PixelConverter;
import java.util.Iterator;
import java.util.LinkedList;
import com.gt.clientcore.types.QuoteMgr;

public class ChartIndicatorListDialog extends ActionDialog implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener
{
	/**
	 * Assigned in setupView and null before it; syncIndicatorLists reads both list views, so it
	 * only works after the view is set up.
	 */
	private ExpandableListView superiorListView;
	private ExpandableListView inferiorListView;

	private Activity activity;
	/**
	 * Quote code whose QuoteMgr is recalculated when OK is pressed.
	 */
	String quoteCode;

	/**
	 * labels must hold at least two entries: setupView uses element 0 as the caption of the
	 * superior list and element 1 as that of the inferior list.
	 */
	public static ChartIndicatorListDialog newInstance(Activity activity, int requestCode, String quoteCode, String dialogTitle, String[] dialogItemNames)
	{
		ChartIndicatorListDialog dialog = new ChartIndicatorListDialog();
		dialog.activity = activity;
		dialog.quoteCode = quoteCode;
		dialog.dialogId = requestCode;
		dialog.title = null;
		dialog.message = null;
		dialog.showTitle = false;
		dialog.cancelable = true;
		dialog.autoClose = true;
		dialog.labels = dialogItemNames;
		dialog.itemAction = null;
		dialog.layoutId = GTLayoutMgr.getLayoutId(2130903071);
		return dialog;
	}	
	
	/**
	 * Clears the given list and refills it with the adapter's selection, so afterwards it matches
	 * the adapter exactly rather than merging with old entries.
	 */
	private void copyAdapterItems(ExpandableListView listView, List items)
	{
		ChartIndicatorListDialog.ChartIndicatorListAdapter adapter = (ChartIndicatorListDialog.ChartIndicatorListAdapter)listView.getExpandableListAdapter();
		items.clear();
		items.addAll(adapter.getSelectedItems());
	}
	
	/**
	 * Writes both selections into the GTConfig lists before the two save calls, so the saves store
	 * the new selection.
	 */
	final void syncIndicatorLists()
	{
		copyAdapterItems(superiorListView, GTConfig.getInstance().getSuperiorFormulars());
		copyAdapterItems(inferiorListView, GTConfig.getInstance().getInferiorFormulars());
		GTConfig.getInstance().saveSuperiorFormulars();
		GTConfig.getInstance().saveInferiorFormulars();
	}
	
	@Override
	public void setupView(View inflatedContentView)
	{
		// The base class is set up first; the rest then wires the captions, both lists and the two
		// buttons found in the inflated view. Each lookup is null-checked, so a layout without one
		// of these views just skips that part.
		super.setupView(inflatedContentView);
					
		TextView textView = (TextView)inflatedContentView.findViewById(2131165390);
		if(textView != null)
		{
			textView.setText(labels[0]);
		}
		superiorListView = (ExpandableListView)inflatedContentView.findViewById(2131165391);
		if(superiorListView != null)
		{
			// Both adapters are built with singleSelect true, so each list in this dialog allows
			// at most one selected formula.
			superiorListView.setAdapter(new ChartIndicatorListDialog.ChartIndicatorListAdapter(superiorListView, this, AnalysisIndicatorMgr.instance().getSuperiorFormularList(), GTConfig.getInstance().getSuperiorFormulars(), true));
			superiorListView.setOnChildClickListener(this);
			superiorListView.setOnItemLongClickListener(this);
			superiorListView.setSelected(true);
		}
		TextView textView2 = (TextView)inflatedContentView.findViewById(2131165392);
		if(textView2 != null)
		{
			textView2.setText(labels[1]);
		}
		inferiorListView = (ExpandableListView)inflatedContentView.findViewById(2131165393);
		if(inferiorListView != null)
		{
			inferiorListView.setAdapter(new ChartIndicatorListDialog.ChartIndicatorListAdapter(inferiorListView, this, AnalysisIndicatorMgr.instance().getInferiorFormularList(), GTConfig.getInstance().getInferiorFormulars(), true));
			inferiorListView.setOnChildClickListener(this);
			inferiorListView.setOnItemLongClickListener(this);
			inferiorListView.setSelected(true);
		}
		
		Button btnOK = (Button)inflatedContentView.findViewById(2131165372);
		if(btnOK != null)
		{
			btnOK.setOnClickListener(new OkClickListener(this));			
		}
		Button btnCancel = (Button)inflatedContentView.findViewById(2131165373);
		if(btnCancel != null)
		{
			btnCancel.setOnClickListener(new CancelClickListener(this));			
		}
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		// The clicked row is the LinearLayout that the adapter's getChildView returned.
		LinearLayout listViewLayout = (LinearLayout)v;
		if(listViewLayout != null)
		{
			ChartIndicatorListDialog.ChartIndicatorListAdapter adapter = (ChartIndicatorListDialog.ChartIndicatorListAdapter)parent.getExpandableListAdapter();
			if(adapter.isSingleSelect())
			{
				RadioButton radioButton = (RadioButton)listViewLayout.findViewById(2131165508);
				if(radioButton != null)
				{
					// The adapter makes radio buttons non-clickable and its change listener
					// ignores single-select mode, so the toggle is done here and the selection is
					// then pushed to the adapter by hand.
					if(radioButton.isChecked() == true)
						radioButton.setChecked(false);
					else
						radioButton.setChecked(true);
					// updateSelection unchecks every other visible radio button and replaces the
					// selection with this item, or empties it when the button was just unchecked.
					adapter.updateSelection(radioButton, radioButton.isChecked());
					return true;
				}
			}
			else
			{
				CheckBox checkBox = (CheckBox)listViewLayout.findViewById(2131165507);
				if(checkBox != null)
				{
					// Toggling fires the adapter's onCheckedChanged, which adds or removes the
					// item in the multi-select case.
					checkBox.toggle();
					checkBox.invalidate();
					return true;
				}
			}
		}
		// Returning false leaves the click to the list's default handling.
		return false;
	}
	
	private void showIndicatorSettings(int requestCode, String indicatorName)
	{		
      	// The formula content is looked up by the name shown in the row; if the lookup yields
      	// null, no settings dialog opens.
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
		// Despite its name, this holds the position type of id, which tells a child row from a
		// group row; only child rows (formulas, not kinds) open settings.
		long packedPosition = ExpandableListView.getPackedPositionType(id);
		if (packedPosition == ExpandableListView.PACKED_POSITION_TYPE_CHILD) 
	    {
			// The indicator name comes from the row's text view, which getChildView filled with
			// the formula name.
			TextView item = (TextView)view.findViewById(2131165506);
			if(item != null)
			{
				showIndicatorSettings((int)id, item.getText().toString());				
				return true;
			}
	    }
		return false;
	}

/**
 * Feeds groups of formula kinds and their formula names to an ExpandableListView and tracks which
 * names are selected. In single-select mode, selection changes go through updateSelection; in
 * multi-select mode, each checkbox reports through onCheckedChanged.
 */
public static class ChartIndicatorListAdapter extends BaseExpandableListAdapter
  implements CompoundButton.OnCheckedChangeListener
{
  private ActionDialog dialog;
  private ExpandableListView listView;
  private List groups;
  /**
   * Packed positions of every child row whose radio button has been bound, without duplicates;
   * updateSelection walks them to uncheck the other buttons.
   */
  private List packedPositions;
  /**
   * The adapter's own list of selected formula names; it only reaches GTConfig when the dialog
   * copies it back on OK.
   */
  private List selectedItems;
  private boolean singleSelect;

  public ChartIndicatorListAdapter(ExpandableListView lv, ActionDialog ad, List groupList, List selItems, boolean singleSelect)
  {
    this.listView = lv;
    this.dialog = ad;
    // The selection is copied into a new list, so toggling rows does not touch the caller's list.
    this.selectedItems = new LinkedList();
    this.selectedItems.clear();
    this.selectedItems.addAll(selItems);
    this.singleSelect = singleSelect;
    this.packedPositions = new LinkedList();
    setGroups(groupList);
  }

  public boolean isSingleSelect()
  {
    return this.singleSelect;
  }

  public void setGroups(List groupList)
  {
    this.groups = groupList;
  }

  public List getSelectedItems()
  {
    return this.selectedItems;
  }

  @Override
  public int getGroupCount()
  {
    return this.groups.size();
  }

  @Override
  public Object getGroup(int groupPosition)
  {
    if (groupPosition >= this.groups.size())
      return null;
    return this.groups.get(groupPosition);
  }

  @Override
  public int getChildrenCount(int groupPosition)
  {
    AnalysisIndicatorMgr.FormularKindIndex kindIndex = (AnalysisIndicatorMgr.FormularKindIndex)getGroup(groupPosition);
    if (kindIndex == null)
      return 0;
    // A group's child count is the length of its kindItems array, which getChild and getChildView
    // index into.
    return kindIndex.kindItems.length;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition)
  {
    AnalysisIndicatorMgr.FormularKindIndex kindIndex = (AnalysisIndicatorMgr.FormularKindIndex)getGroup(groupPosition);
    if (kindIndex == null)
      return null;
    if (childPosition >= kindIndex.kindItems.length)
      return null;
    return kindIndex.kindItems[childPosition];
  }

  @Override
  public long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition)
  {
    // Packs the group into the upper bits and the child into the low 16 bits; for example group 2,
    // child 5 gives 2 * 65536 + 5 = 131077.
    return (groupPosition << 16) + (0xFFFF & childPosition);
  }

  @Override
  public boolean hasStableIds()
  {
    // The ids depend only on positions, so they stay stable as long as the groups list does not
    // change.
    return true;
  }

  /**
   * Builds the row layout used for both group and child rows, with the text view given a minimum
   * height of 40 dp.
   */
  private View newGroupLayout()
  {
    View itemView = null;
    Activity activity = this.dialog.getActivity();
    LinearLayout itemLayout = (LinearLayout)activity.getLayoutInflater().inflate(GTLayoutMgr.getLayoutId(2130903132), null);
    if (itemLayout != null)
    {
      TextView textView = (TextView)itemLayout.findViewById(2131165506);
      if (textView != null)
        textView.setMinHeight(PixelConverter.dpToPx(activity.getResources(), 40.0F));
      itemView = itemLayout;
    }
    return itemView;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    LinearLayout groupLayout = (LinearLayout)convertView;
    if (convertView == null)
      groupLayout = (LinearLayout)newGroupLayout();
    if (groupPosition >= this.groups.size())
      return null;
    TextView textView = (TextView)groupLayout.findViewById(2131165506);
    if (textView != null)
    {
      AnalysisIndicatorMgr.FormularKindIndex kindIndex = (AnalysisIndicatorMgr.FormularKindIndex)this.groups.get(groupPosition);
      textView.setText(kindIndex.kindName);
    }
    // Group rows show only the kind name, so both selection controls are hidden.
    View checkBox = groupLayout.findViewById(2131165507);
    if (checkBox != null)
      checkBox.setVisibility(View.GONE);
    View radioButton = groupLayout.findViewById(2131165508);
    if (radioButton != null)
      radioButton.setVisibility(View.GONE);
    return groupLayout;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    LinearLayout childLayout = (LinearLayout)convertView;
    if (convertView == null)
      childLayout = (LinearLayout)newGroupLayout();
    if (groupPosition >= this.groups.size())
      return null;
    if (childPosition >= getChildrenCount(groupPosition))
      return null;
    AnalysisIndicatorMgr.FormularKindIndex kindGroup = (AnalysisIndicatorMgr.FormularKindIndex)getGroup(groupPosition);
    if (kindGroup == null)
      return null;
    String item = kindGroup.kindItems[childPosition];
    TextView textView = (TextView)childLayout.findViewById(2131165506);
    if (textView != null)
      textView.setText(item);
    CheckBox checkBox = (CheckBox)childLayout.findViewById(2131165507);
    RadioButton radioButton = (RadioButton)childLayout.findViewById(2131165508);
    // A reused row may have been bound in either mode, so each branch hides the other control
    // explicitly.
    if (this.singleSelect)
    {
      if (checkBox != null)
        checkBox.setVisibility(View.GONE);
      if (radioButton != null)
      {
        radioButton.setVisibility(View.VISIBLE);
        boolean isSelected = this.selectedItems.contains(item);
        // The tag is set before setChecked because setChecked can fire the listener left from a
        // previous binding, and that listener reads the tag to find the item.
        radioButton.setTag(item);
        radioButton.setChecked(isSelected);
        // Not clickable, so a tap goes to the row and is handled by the dialog's onChildClick.
        radioButton.setClickable(false);
        radioButton.setOnCheckedChangeListener(this);
        // remember every shown radio button so the others can be cleared on selection
        long packedChildPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        if (!this.packedPositions.contains(packedChildPosition))
          this.packedPositions.add(Long.valueOf(packedChildPosition));
      }
    }
    else
    {
      if (radioButton != null)
        radioButton.setVisibility(View.GONE);
      if (checkBox != null)
      {
        boolean isSelected = this.selectedItems.contains(item);
        checkBox.setTag(item);
        checkBox.setChecked(isSelected);
        checkBox.setOnCheckedChangeListener(this);
      }
    }
    return childLayout;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }

  /**
   * Finds the on-screen radio button for a packed position by turning its flat list position into
   * an index among the list's attached child views; returns null when the group is collapsed or
   * the row is scrolled out of view, since ViewGroup.getChildAt gives null for an out-of-range
   * index.
   */
  private RadioButton findRadioButton(long packedPosition)
  {
    if (!this.listView.isGroupExpanded(ExpandableListView.getPackedPositionGroup(packedPosition)))
      return null;
    View child = this.listView.getChildAt(this.listView.getFlatListPosition(packedPosition) - this.listView.getFirstVisiblePosition());
    if (child == null)
      return null;
    return (RadioButton)child.findViewById(2131165508);
  }

  /**
   * Only visible buttons can be unchecked here; rows off screen pick up the right state from
   * selectedItems when getChildView binds them again.
   */
  public void updateSelection(CompoundButton buttonView, boolean isChecked)
  {
    if (this.singleSelect)
    {
      Iterator iterator = this.packedPositions.iterator();
      while (iterator.hasNext())
      {
        RadioButton radioButton = findRadioButton(((Long)iterator.next()).longValue());
        if ((radioButton != null) && (radioButton != buttonView))
          radioButton.setChecked(false);
      }
      // After this the selection holds at most one item: the tagged item if it was checked, none
      // if it was unchecked.
      this.selectedItems.clear();
      String item = (String)buttonView.getTag();
      if (isChecked)
        this.selectedItems.add(item);
    }
    this.listView.invalidate();
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Single-select changes are ignored here, including those fired by setChecked during binding;
    // they go through updateSelection instead.
    if (!this.singleSelect)
    {
      String item = (String)buttonView.getTag();
      // Removing before adding keeps each name at most once even when the listener fires
      // repeatedly for the same item.
      this.selectedItems.remove(item);
      if (isChecked)
        this.selectedItems.add(item);
    }
  }
}

/**
 * Applies the chosen formulas when OK is pressed, following the numbered steps below.
 */
static final class OkClickListener implements View.OnClickListener
{
   final ChartIndicatorListDialog dialog;

   OkClickListener(ChartIndicatorListDialog dialog)
   {
     this.dialog = dialog;
   }
   
   @Override
   public void onClick(View view)
   {
     this.dialog.itemAction.confirmed = true;
     // 1. submit to config file
     this.dialog.syncIndicatorLists();
     // 2. prepare data
     AnalysisIndicatorMgr.instance().calcSuperiorIndicators(QuoteMgr.obtainQuoteMgr(this.dialog.quoteCode));
     AnalysisIndicatorMgr.instance().calcInferiorIndicators(QuoteMgr.obtainQuoteMgr(this.dialog.quoteCode));
     AnalysisIndicatorMgr.instance().recycleUnusedIndicators();
     // 3. close dialog
     this.dialog.close();
   }
}

/**
 * Closes without calling syncIndicatorLists, so the adapters' selection copies are dropped and
 * GTConfig keeps its previous lists.
 */
static final class CancelClickListener implements View.OnClickListener
{
   final ChartIndicatorListDialog dialog;

   CancelClickListener(ChartIndicatorListDialog dialog)
   {
     this.dialog = dialog;
   }
   
   @Override
   public void onClick(View view)
   {
     this.dialog.close();
   }
}
}
