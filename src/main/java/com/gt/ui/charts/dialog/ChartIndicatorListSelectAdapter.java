/*
 * Shows two groups of chart indicators in an expandable list, each child row displaying "label
 * (name)" next to a checkbox, and records which indicators are chosen. Group 0 reads and writes
 * superiorInfoMap and group 1 reads and writes inferiorInfoMap; getGroup returns null for any
 * other position. Both checkbox toggles and row clicks end in handleCheckChange, which updates the
 * selected flag in the matching map, and checking an item first clears every other selection in
 * that group. getChildView registers each bound child position in selectedItems so that
 * handleCheckChange can find the visible checkboxes and uncheck them. attachListView must run
 * before any checkbox changes, because the handling code reads listView.
 */
package com.gt.ui.charts.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.LinkedList;
import java.util.Set;

public class ChartIndicatorListSelectAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener, ExpandableListView.OnChildClickListener {

	private Activity activity;

	private String[] groupNames;
	/**
	 * Keyed by ExpandableListItem.packPosition, which puts the group in the high 32 bits. Filled
	 * in getChildView and never emptied, so it lists every child position bound so far;
	 * handleCheckChange walks it to reach the checkboxes on screen.
	 */
	private Map selectedItems;
	/**
	 * True only while getChildView sets a recycled checkbox to the model's state, so that
	 * rebinding a row is not handled as a user change.
	 */
	private boolean suppressListener = false;

	private ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap superiorInfoMap;
	private ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap inferiorInfoMap;

	private ExpandableListView listView;
	/**
	 * Reentry guard: unchecking other boxes inside handleCheckChange fires onCheckedChanged again,
	 * and those nested calls return at once while this is true.
	 */
	private boolean updating = false;

	public ChartIndicatorListSelectAdapter(Activity activity, ChartIndicatorListSelectDialog dialog, String[] groupNames, ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap superiorInfos, ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap inferiorInfos) {
		super();
		this.activity = activity;
		this.groupNames = groupNames;
		this.selectedItems = new HashMap();
		this.superiorInfoMap = superiorInfos;
		this.inferiorInfoMap = inferiorInfos;
	}

	/**
	 * Reads the indicator name that getChildView stored on the row's checkbox. Returns null when
	 * the view has no holder or no name has been tagged on it.
	 */
	public String getNameFromView(View view) {
		if (view == null)
			return null;

		ChartIndicatorListSelectAdapter.ViewHolder holder = (ChartIndicatorListSelectAdapter.ViewHolder) view.getTag();
		if (holder == null)
			return null;

		return (String) holder.checkBox.getTag(2131165199);
	}

	/**
	 * Also makes this adapter the child-click handler, so that a tap anywhere on a row toggles its
	 * checkbox through onChildClick.
	 */
	public void attachListView(ExpandableListView listView) {
		this.listView = listView;
		this.listView.setOnChildClickListener(this);
	}

	@Override
	public int getGroupCount() {
		return groupNames.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Positions within groupNames but above 1 fall to the default branch and yield null, so
		// such groups show no children.
		if (groupPosition >= groupNames.length)
			return null;

		Object group = null;
		switch (groupPosition) {
		case 0:
			group = superiorInfoMap;
			break;
		case 1:
			group = inferiorInfoMap;
			break;
		default:
			break;
		}

		return group;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Object group = this.getGroup(groupPosition);
		return (group == null) ? 0 : ((ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap) group).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object group = this.getGroup(groupPosition);
		if (group == null)
			return null;
		if (childPosition >= ((ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap) group).size())
			return null;

		Object child = null;
		ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap vectorGroup = (ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap) group;
		child = vectorGroup.getInfo(childPosition);
		return child;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The group goes in the bits above the low 16 and the child in the low 16 bits; for
		// example, group 1 and child 3 give 65536 + 3 = 65539.
		return (groupPosition << 16) + (0xFFFF & childPosition);
	}

	@Override
	public boolean hasStableIds() {
		// True because each id comes only from its positions, as computed above.
		return true;
	}

	/**
	 * A recycled view is returned unchanged; only a newly inflated view gets a holder and its
	 * checkbox visibility set. The checkbox is made non-focusable so that the row itself still
	 * receives clicks.
	 */
	private View inflateItemView(View v, ViewGroup parent, boolean isGroup) {
		if (null == v) {
			LayoutInflater inflater = activity.getLayoutInflater();
			v = inflater.inflate(GTLayoutMgr.getLayoutId(2130903133), parent, false);
			if (null == v)
				return null;

			ChartIndicatorListSelectAdapter.ViewHolder holder = new ChartIndicatorListSelectAdapter.ViewHolder(this);
			holder.titleText = (TextView) v.findViewById(2131165506);
			holder.checkBox = (CompoundButton) v.findViewById(2131165508);
			holder.checkBox.setFocusable(false);
			// Group rows show only the title, child rows also show the checkbox
			if (isGroup) {
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
			}

			v.setTag(holder);
		}

		return v;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// The view is inflated before the bounds check, so an out-of-range position still returns
		// null after the work is done.
		View v = inflateItemView(convertView, parent, true);
		if (groupPosition >= groupNames.length)
			return null;

		ChartIndicatorListSelectAdapter.ViewHolder holder = (ChartIndicatorListSelectAdapter.ViewHolder) v.getTag();
		if (holder != null) {
			holder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.titleText.setText(groupNames[groupPosition]);
		}

		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = inflateItemView(convertView, parent, false);

		ChartIndicatorListSelectAdapter.IndicatorSimpleInfo indicatorInfo = (ChartIndicatorListSelectAdapter.IndicatorSimpleInfo) getChild(groupPosition, childPosition);
		if (indicatorInfo == null)
			return null;

		ChartIndicatorListSelectAdapter.ViewHolder holder = (ChartIndicatorListSelectAdapter.ViewHolder) v.getTag();
		if (holder != null) {
			holder.titleText.setText(String.format("%s (%s)", indicatorInfo.label, indicatorInfo.name));
			// These two tags carry the row's group and indicator name to handleCheckChange and
			// getNameFromView.
			holder.checkBox.setTag(2131165198, groupPosition);
			holder.checkBox.setTag(2131165199, indicatorInfo.name);
			holder.checkBox.setOnCheckedChangeListener(this);

			// The listener is already attached at this point, so setChecked below would call
			// handleCheckChange without this flag.
			suppressListener = true;

			holder.checkBox.setChecked(indicatorInfo.selected);

			suppressListener = false;

			// This packing differs from getChildId and from ExpandableListView's own format; it
			// serves only as the selectedItems key.
			long packedId = ChartIndicatorListSelectAdapter.ExpandableListItem.packPosition(groupPosition, childPosition);
			ChartIndicatorListSelectAdapter.ExpandableListItem item = (ChartIndicatorListSelectAdapter.ExpandableListItem) selectedItems.get(packedId);
			if (item == null) {
				item = new ChartIndicatorListSelectAdapter.ExpandableListItem(groupPosition, childPosition);
				selectedItems.put(item.packedId, item);
			}
		}

		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Expects a position in ExpandableListView's packed format. It converts that to a flat list
	 * index and subtracts the first visible index to get the child view; for example, flat
	 * position 7 with first visible position 5 gives child index 2.
	 */
	private CompoundButton getCheckBoxForPackedPosition(long packedPosition) {
		// Returns null when no list child view exists at the resulting index. Child views start at
		// the first visible row.
		int listFlatPosition = listView.getFlatListPosition(packedPosition) - listView.getFirstVisiblePosition();
		View listItemView = listView.getChildAt(listFlatPosition);
		if (null == listItemView)
			return null;

		ChartIndicatorListSelectAdapter.ViewHolder holder = (ChartIndicatorListSelectAdapter.ViewHolder) listItemView.getTag();
		if (null == holder)
			return null;

		return holder.checkBox;
	}

	/**
	 * A check clears the group's flags, unchecks the group's other visible boxes, sets this item's
	 * flag and refreshes the list. An uncheck clears only this item's flag.
	 */
	public void handleCheckChange(CompoundButton buttonView, boolean isChecked) {
		if (suppressListener)
			return;
		if (updating)
			return;
		updating = true;

		int itemGroupPosition = ((Integer) buttonView.getTag(2131165198)).intValue();
		String itemName = (String) buttonView.getTag(2131165199);
		// Group 0 maps to superiorInfoMap; any other group value maps to inferiorInfoMap.
		ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap infoMap = (itemGroupPosition == 0) ? superiorInfoMap : inferiorInfoMap;

		if (isChecked) {

			// Turn off checkbox selection of other items on same group in order to allow single selection
			infoMap.clearSelection();

			// Turn off the checkbox on not in focus checkboxes
			{
				// Only rows whose group is expanded, whose view is on screen, which are not the
				// clicked box and which share its group are unchecked. Each of those setChecked
				// calls returns early here because updating is set, and clearSelection above has
				// already cleared their flags.
				for (Iterator it = selectedItems.entrySet().iterator(); it.hasNext();) {
					Map.Entry item = (Map.Entry) it.next();

					// The stored positions are repacked into ExpandableListView's format, because
					// the map key uses a different layout.
					long packedPosition = ExpandableListView.getPackedPositionForChild(((ChartIndicatorListSelectAdapter.ExpandableListItem) item.getValue()).groupPosition, ((ChartIndicatorListSelectAdapter.ExpandableListItem) item.getValue()).childPosition);
					int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
					if (listView.isGroupExpanded(groupPosition)) {
						CompoundButton checkBox = getCheckBoxForPackedPosition(packedPosition);
						if (checkBox != null) {
							if (checkBox != buttonView) {
								if (groupPosition == itemGroupPosition) {
									checkBox.setChecked(false);
								}
							}
						}
					}

				}
			}

			// Select the item corresponding to the current checkbox
			if (itemName != null && isChecked) {
				infoMap.setSelected(itemName, true);
			}

			// Reset before the refresh. notifyDataSetChanged rebinds the visible rows from the
			// flags, so rows the loop did not reach also show the new state.
			updating = false;

			notifyDataSetChanged();

		} else {

			// Deselect the item corresponding to the current checkbox
			if (itemName != null) {
				infoMap.setSelected(itemName, false);
			}

			// No refresh is needed here, because only the clicked box changed.
			updating = false;
		}
	}

	public List getSuperiorSelectedNames() {
		return superiorInfoMap.getSelectedNames();
	}

	public List getInferiorSelectedNames() {
		return inferiorInfoMap.getSelectedNames();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		boolean ret = false;

		ChartIndicatorListSelectAdapter.ViewHolder holder = (ChartIndicatorListSelectAdapter.ViewHolder) v.getTag();
		if (holder != null) {
			if (holder.checkBox.isChecked()) {
				holder.checkBox.setChecked(false);
			} else {
				holder.checkBox.setChecked(true);
			}
			ret = true;
		}

		return ret;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.handleCheckChange(buttonView, isChecked);
	}

/**
 * One indicator entry: name is the lookup key, label is the display text, and selected is the
 * current choice.
 */
public static class IndicatorSimpleInfo {

	public String name;
	public String label;
	public boolean selected;

	public IndicatorSimpleInfo() {
		super();
	}
}

static class ExpandableListItem {
	public long packedId;
	public int groupPosition;
	public int childPosition;
	
	public ExpandableListItem( int groupPosition, int childPosition ) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.packedId = packPosition( groupPosition, childPosition );
	}
	
	public static long packPosition(int groupPosition, int childPosition) {
	    // Puts the group in the high 32 bits and ORs in the child; for example, group 1 and child
	    // 2 give 4294967296 + 2 = 4294967298.
	    return ( ((long) groupPosition) << 32 ) | childPosition;
	}
}

/**
 * Caches a row's title and checkbox and is stored as the row's tag.
 */
static class ViewHolder {
public TextView titleText;
public CompoundButton checkBox;

@SuppressWarnings("unused")
final ChartIndicatorListSelectAdapter adapter;

ViewHolder(ChartIndicatorListSelectAdapter adapter) {
	this.adapter = adapter;
}
}

/**
 * infoByName gives lookup by indicator name, and orderedNames gives the display order used by
 * getInfo.
 */
public static class IndicatorSimpleInfoMap {

	private Map infoByName;
	private List orderedNames;

	public IndicatorSimpleInfoMap() {
		infoByName = null;
		orderedNames = null;
	}

	/**
	 * Builds one entry for each formular in array order, pairing it with the label at the same
	 * index or with "" when the labels run short. Names in selectedFormulars are then marked
	 * selected, and names with no entry are skipped.
	 */
	public static ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap create(String[] formulars, String[] formularLabels, List selectedFormulars) {

		Map infoByName = new HashMap();
		infoByName.clear();

		List orderedNames = new LinkedList();
		orderedNames.clear();

		int i = 0;
		for (String name : formulars) {

			ChartIndicatorListSelectAdapter.IndicatorSimpleInfo info = new ChartIndicatorListSelectAdapter.IndicatorSimpleInfo();
			info.name = name;
			info.label = (i < formularLabels.length) ? formularLabels[i] : "";
			info.selected = false;

			infoByName.put(name, info);
			orderedNames.add(name);

			i++;
		}

		for (String name : (List<String>) selectedFormulars) {

			ChartIndicatorListSelectAdapter.IndicatorSimpleInfo info = (ChartIndicatorListSelectAdapter.IndicatorSimpleInfo) infoByName.get(name);
			if (null != info) {
				info.selected = true;
			}
		}

		ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap instance = new ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap();
		instance.infoByName = infoByName;
		instance.orderedNames = orderedNames;
		return instance;
	}

	public int size() {
		// The count comes from the map, so an instance built with the no-argument constructor
		// reports 0.
		return (infoByName == null) ? 0 : infoByName.size();
	}

	public ChartIndicatorListSelectAdapter.IndicatorSimpleInfo getInfo(int index) {

		// Returns null for an index past the end or when no order list exists.
		if ((orderedNames != null) && (index < orderedNames.size())) {
			return (ChartIndicatorListSelectAdapter.IndicatorSimpleInfo) infoByName.get(orderedNames.get(index));
		} else {
			return null;
		}
	}

	public void setSelected(String name, boolean selected) {
		ChartIndicatorListSelectAdapter.IndicatorSimpleInfo info = (ChartIndicatorListSelectAdapter.IndicatorSimpleInfo) infoByName.get(name);
		if (null != info) {
			info.selected = selected;
		}
	}

	/**
	 * Names are added in HashMap iteration order, not display order.
	 */
	@SuppressWarnings("unchecked")
	public List collectSelected(List dest) {

		if (null == dest) {
			dest = new LinkedList();
		}

		// A list passed in loses its previous contents.
		dest.clear();

		Set entries = infoByName.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (((ChartIndicatorListSelectAdapter.IndicatorSimpleInfo) entry.getValue()).selected) {
				dest.add(((ChartIndicatorListSelectAdapter.IndicatorSimpleInfo) entry.getValue()).name);
			}
		}

		return dest;
	}

	/**
	 * Each call returns a new LinkedList.
	 */
	public List getSelectedNames() {
		return collectSelected(null);
	}

	/**
	 * Only the flags change here; rows show the new state after they are rebound.
	 */
	public void clearSelection() {
		Set entries = infoByName.entrySet();
		Iterator iter = entries.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			((ChartIndicatorListSelectAdapter.IndicatorSimpleInfo) entry.getValue()).selected = false;
		}
	}
}
}
