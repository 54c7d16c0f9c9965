package com.gt.ui.charts.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.AnalysisIndicatorMgr$FormularKindIndex;
import com.gt.ui.ActionDialog;
import com.gt.util.PixelConverter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Groups are FormularKindIndex entries and their children are the kindItems names. Selection is
 * tracked by name.
 */
public class ChartIndicatorListDialog$ChartIndicatorListAdapter extends BaseExpandableListAdapter
  implements CompoundButton.OnCheckedChangeListener
{
  private ActionDialog dialog;
  private ExpandableListView listView;
  private List groups;
  private List packedPositions;
  private List selectedItems;
  private boolean singleSelect;

  public ChartIndicatorListDialog$ChartIndicatorListAdapter(ExpandableListView lv, ActionDialog ad, List groupList, List selItems, boolean singleSelect)
  {
    this.listView = lv;
    this.dialog = ad;
    // This is a private copy, so toggling rows never changes the caller's list before
    // syncIndicatorLists copies it back.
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
    AnalysisIndicatorMgr$FormularKindIndex kindIndex = (AnalysisIndicatorMgr$FormularKindIndex)getGroup(groupPosition);
    if (kindIndex == null)
      return 0;
    return kindIndex.kindItems.length;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition)
  {
    AnalysisIndicatorMgr$FormularKindIndex kindIndex = (AnalysisIndicatorMgr$FormularKindIndex)getGroup(groupPosition);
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
    // Group goes in the upper bits and child in the low 16. For example, group 2 and child 5 give
    // 2*65536+5 = 131077. Ids stay distinct while childPosition is below 65536.
    return (groupPosition << 16) + (0xFFFF & childPosition);
  }

  /**
   * Ids come from positions, so they stay stable only while the group list is unchanged.
   */
  @Override
  public boolean hasStableIds()
  {
    return true;
  }

  private View newGroupLayout()
  {
    View itemView = null;
    Activity activity = this.dialog.getActivity();
    // Groups and children share this layout, and getGroupView hides both toggles. The 40 dp
    // minimum row height is converted to pixels.
    LinearLayout itemLayout = (LinearLayout)activity.getLayoutInflater().inflate(GTLayoutMgr.getLayoutId(2130903132), null);
    if (itemLayout != null)
    {
      TextView textView = (TextView)itemLayout.findViewById(2131165506);
      if (textView != null)
        textView.setMinHeight(PixelConverter.toPixels(activity.getResources(), 40.0F));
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
    // convertView may be a recycled row, so the text and toggle visibility are set again below.
    if (groupPosition >= this.groups.size())
      return null;
    TextView textView = (TextView)groupLayout.findViewById(2131165506);
    if (textView != null)
    {
      AnalysisIndicatorMgr$FormularKindIndex kindIndex = (AnalysisIndicatorMgr$FormularKindIndex)this.groups.get(groupPosition);
      textView.setText(kindIndex.kindName);
    }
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
    AnalysisIndicatorMgr$FormularKindIndex kindGroup = (AnalysisIndicatorMgr$FormularKindIndex)getGroup(groupPosition);
    if (kindGroup == null)
      return null;
    String item = kindGroup.kindItems[childPosition];
    TextView textView = (TextView)childLayout.findViewById(2131165506);
    if (textView != null)
      textView.setText(item);
    CheckBox checkBox = (CheckBox)childLayout.findViewById(2131165507);
    RadioButton radioButton = (RadioButton)childLayout.findViewById(2131165508);
    if (this.singleSelect)
    {
      if (checkBox != null)
        checkBox.setVisibility(View.GONE);
      if (radioButton != null)
      {
        radioButton.setVisibility(View.VISIBLE);
        boolean isSelected = this.selectedItems.contains(item);
        // The tag is set before setChecked, so a callback already attached to a recycled row sees
        // this row's name.
        radioButton.setTag(item);
        radioButton.setChecked(isSelected);
        // onChildClick toggles the radio, then updateSelection keeps the radios exclusive.
        radioButton.setClickable(false);
        radioButton.setOnCheckedChangeListener(this);
        // remember every shown radio button so the others can be cleared on selection
        long packedChildPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        // The contains check keeps one entry per position across repeated binds.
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

  private RadioButton findRadioButton(long packedPosition)
  {
    // A row that is not laid out gives null and is skipped. It takes its state from selectedItems
    // when next bound.
    View child = this.listView.getChildAt(this.listView.getFlatListPosition(packedPosition));
    if (child == null)
      return null;
    return (RadioButton)child.findViewById(2131165508);
  }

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
      // Rebuilt from the clicked button alone, so afterwards selectedItems holds one name or none.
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
    // Single-select is ignored here because updateSelection handles it. setChecked on radios
    // therefore never alters the selection.
    if (!this.singleSelect)
    {
      String item = (String)buttonView.getTag();
      // Removing and then adding keeps each name at most once.
      this.selectedItems.remove(item);
      if (isChecked)
        this.selectedItems.add(item);
    }
  }
}
