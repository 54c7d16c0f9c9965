/*
 * Lets the user review and edit the chart's enabled indicators, shown as two groups of an
 * expandable list filled from GTConfig's superior and inferior formular lists. The adapter holds
 * copies of both lists. OK either writes those copies back into GTConfig or, in edit mode with
 * ticked rows, removes the ticked names from GTConfig; it then saves, notifies and closes. A group
 * tap opens a sub-dialog that edits that group's GTConfig list in place. A row tap or long press
 * opens the indicator's settings, unless edit mode turns row taps into ticking. Sub-dialogs share
 * itemAction, which closes this dialog after a confirmed sub-dialog or else reloads the adapter
 * from GTConfig.
 */
package com.gt.ui.charts.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.trade.AnalysisFormularContent;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.Periodicity;
import com.gt.ui.ActionDialog;
import com.gt.util.PixelConverter;

import java.util.LinkedList;
import java.util.List;

public class ChartIndicatorEnableListDialog extends ActionDialog implements OnClickListener,
        OnItemLongClickListener, OnCheckedChangeListener, OnChildClickListener, OnGroupClickListener {
	// Expandable list with the enabled superior (group 0) and inferior (group 1) indicators.
	private class ChartIndicatorEnableListAdapter extends BaseExpandableListAdapter implements OnCheckedChangeListener {
		/**
		 * The enclosing dialog: it is read for editMode and checkedNames, and it is told of row
		 * ticks.
		 */
		final ChartIndicatorEnableListDialog dialog;
		/**
		 * Supplies the activity whose inflater builds the row and header views; setupView passes
		 * the enclosing dialog itself.
		 */
		private ChartIndicatorEnableListDialog host;
		private String[] groupNames;
		/**
		 * Private copies, so GTConfig's lists can change through removal or a sub-dialog without
		 * altering the rows until setLists reloads them.
		 */
		private List superiorList;
		private List inferiorList;

		public ChartIndicatorEnableListAdapter(ChartIndicatorEnableListDialog host, String[] groupNames, List superiorList, List inferiorList) {
			this.dialog = ChartIndicatorEnableListDialog.this;
			this.host = host;
			this.groupNames = groupNames;
			this.superiorList = new LinkedList();
			this.inferiorList = new LinkedList();
			setLists(superiorList, inferiorList);
		}
		
		/**
		 * Replaces the contents rather than the list objects, so the references handed out by
		 * getSuperiorList and getInferiorList stay valid. The caller must still refresh the
		 * adapter afterwards, as onDialogClosed does.
		 */
		public void setLists(List superiorList, List inferiorList) {
			this.superiorList.clear();
			this.superiorList.addAll(superiorList);
			this.inferiorList.clear();
			this.inferiorList.addAll(inferiorList);
		}

		@Override
		public int getGroupCount() {
			return groupNames.length;
		}

		/**
		 * Maps position 0 to the superior copy and position 1 to the inferior copy. Any other
		 * position gives null, which getChildrenCount turns into zero children and getChild turns
		 * into a null row.
		 */
		@Override
		public Object getGroup(int groupPosition) {
			List list = null;
			if (groupPosition < groupNames.length) {
				switch (groupPosition) {
				case 0:
					list = superiorList;
					break;
				case 1:
					list = inferiorList;
					break;
				default:
					break;
				}
			}
			return list;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List children = (List)getGroup(groupPosition);
			return (children == null) ? 0 : children.size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List children = (List)getGroup(groupPosition);
			// A child position past the end yields null instead of throwing, and getChildView then
			// returns no view for it.
			return (children == null) ? null : (childPosition >= children.size()) ? null : children.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * For group 1, child 3 the id is 65536 + 3 = 65539, and for group 0, child 3 it is 3.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// group position in the high bits, child position in the low 16 bits
			return (groupPosition << 16) + (childPosition & 0x0000FFFF);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		/**
		 * Inflates a fresh row when the list offers no recycled view. The name text is given a
		 * minimum height of 40 dp, converted to pixels for the device density.
		 */
		private View createChildView() {
			LinearLayout layout;
			Activity parent = host.getActivity();
			LayoutInflater inflater = parent.getLayoutInflater();
			layout = (LinearLayout)inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.indicator_list_child), null);
			if (layout != null) {
				TextView text = (TextView)layout.findViewById(R.id.idr_enable_list_item_text);
				if (text != null) {
					text.setMinHeight(PixelConverter.dpToPx(parent.getResources(), 40));
				}
			}
			return layout;
		}
		
		private View createGroupView(int groupPosition) {
			LinearLayout layout;
			Activity parent = host.getActivity();
			LayoutInflater inflater = parent.getLayoutInflater();
			layout = (LinearLayout)inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.indicator_list_group), null);
			if (layout != null) {
				TextView text = (TextView)layout.findViewById(R.id.idr_enable_list_group_item_text);
				if (text != null) {
					text.setMinHeight(PixelConverter.dpToPx(parent.getResources(), 40));
				}
				ImageButton button = (ImageButton)layout.findViewById(R.id.btn_idr_list_group_add);
				if (button != null) {
					// The header's add icon is made neither clickable nor focusable, so a tap on
					// it falls through to the header row and reaches onGroupClick.
					button.setClickable(false);
					button.setFocusable(false);
				}
			}
			return layout;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A recycled header is reused as it is, and only its title is rebound.
			LinearLayout layout = (LinearLayout)((convertView != null) ? convertView : createGroupView(groupPosition));
			if (groupPosition >= groupNames.length) {
				layout = null;
			} else {
				TextView text = (TextView)layout.findViewById(R.id.idr_enable_list_group_item_text);
				if (text != null) {
					text.setText(groupNames[groupPosition]);
				}
			}
			return layout;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// A recycled row still carries the previous row's tick and listener, so both are reset
			// below for this row's name.
			LinearLayout layout = (LinearLayout)((convertView != null) ? convertView : createChildView());
			String value = (String)getChild(groupPosition, childPosition);
			if (value == null) {
				layout = null;
			} else {
				TextView text = (TextView)layout.findViewById(R.id.idr_enable_list_item_text);
				if (text != null) {
					text.setText(value);
				}
				CheckBox action = (CheckBox)layout.findViewById(R.id.idr_enable_list_item_deletion);
				if (action != null) {
					if (dialog.editMode) {
						action.setVisibility(View.VISIBLE);
						// Kept non-focusable so a tap on the row still reaches onChildClick.
						action.setFocusable(false);
						// The listener is detached before setChecked, so restoring a recycled
						// row's tick does not fire onCheckedChanged and add or drop a name. It is
						// reattached afterwards so that user taps are recorded.
						action.setOnCheckedChangeListener(null);
						action.setChecked(dialog.checkedNames.contains(value));
						action.setOnCheckedChangeListener(this);
					} else {
						// INVISIBLE keeps the box's space in the row. With no listener attached,
						// nothing the box does reaches checkedNames.
						action.setVisibility(View.INVISIBLE);
						action.setFocusable(false);
						action.setOnCheckedChangeListener(null);
					}
				}
			}
			return layout;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		public List getSuperiorList() {
			return superiorList;
		}
		
		public List getInferiorList() {
			return inferiorList;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Finds the row through the box's parent and uses the displayed name as the key. This
			// relies on the box and the name text sharing the same parent layout.
			LinearLayout layout = (LinearLayout)buttonView.getParent();
			if (layout != null) {
				TextView text = (TextView)layout.findViewById(R.id.idr_enable_list_item_text);
				if (text != null) {
					String name = text.getText().toString();
					dialog.setIndicatorChecked(name, isChecked);
				}
			}
		}
	}
	
	Activity activity;
	ExpandableListView listView;
	/**
	 * True while the edit-mode box is ticked. It decides how rows are drawn in getChildView, how
	 * row taps are handled in onChildClick, and what OK does.
	 */
	boolean editMode;
	/**
	 * Holds the names ticked for removal, each only once. It is not cleared when edit mode is
	 * turned off.
	 */
	List checkedNames;
	/**
	 * Holds the product code from newInstance. It is handed to sub-dialogs as their formular name
	 * and, through that, to QuoteMgr when a group is recalculated.
	 */
	private String indicatorName;
	ChartIndicatorEnableListAdapter indicatorAdapter;
	/**
	 * Shared with every sub-dialog opened from the add button or a group header; onItemLongClick
	 * also uses it directly.
	 */
	private ActionDialog.DialogItemAction itemAction;
	private ImageButton addButton;
	private CheckBox editModeBox;

	public ChartIndicatorEnableListDialog() {
		super();
		editMode = false;
		checkedNames = new LinkedList();
	}

	/**
	 * The editor of the enabled indicators of the charted product; groupNames titles the
	 * superior and the inferior group.
	 */
	public static ChartIndicatorEnableListDialog newInstance(Activity activity, String productCode, String title, String[] groupNames) {
		// The layout has its own title bar, which setupView fills, so the base dialog's title is
		// hidden. groupNames become labels, which setupView uses for the group headers and for the
		// expand loop.
		ChartIndicatorEnableListDialog dialog = new ChartIndicatorEnableListDialog();
		dialog.activity = activity;
		dialog.indicatorName = productCode;
		dialog.title = title;
		dialog.showTitle = false;
		dialog.labels = groupNames;
		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.indicator_enable_list_dialog);
		return dialog;
	}

	/**
	 * Clears each list GTConfig returns and refills it from the adapter, so GTConfig ends up with
	 * exactly the displayed names in the displayed order. Both lists are saved before the single
	 * notification, so listeners never see one group updated and the other not.
	 */
	final void applyChanges() {
		ChartIndicatorEnableListAdapter adapter;
		List list;
		List orignList;
		adapter = (ChartIndicatorEnableListAdapter)listView.getExpandableListAdapter();
		orignList = GTConfig.getInstance().getSuperiorFormulars();
		list = adapter.getSuperiorList();
		orignList.clear();
		orignList.addAll(list);
		list = adapter.getInferiorList();
		orignList = GTConfig.getInstance().getInferiorFormulars();
		orignList.clear();
		orignList.addAll(list);
		GTConfig.getInstance().saveSuperiorFormulars();
		GTConfig.getInstance().saveInferiorFormulars();
		GTConfig.getInstance().notifyFormularsChanged();
	}

	/**
	 * Removes each ticked name from both GTConfig lists, because the name may be in either; remove
	 * simply finds nothing in the list that lacks it. For example, with A and B ticked and A only
	 * in the superior list, A leaves that list and B leaves whichever list holds it. The adapter
	 * copies are not touched because OK closes the dialog right after.
	 */
	final void removeCheckedIndicators() {
		List superiorList;
		List inferiorList;
		String name;
		superiorList = GTConfig.getInstance().getSuperiorFormulars();
		inferiorList = GTConfig.getInstance().getInferiorFormulars();
		for (Object object : checkedNames) {
			name = (String)object;
			superiorList.remove(name);
			inferiorList.remove(name);
		}
		GTConfig.getInstance().saveSuperiorFormulars();
		GTConfig.getInstance().saveInferiorFormulars();
		GTConfig.getInstance().notifyFormularsChanged();
	}
	
	@Override
	public void setupView(View v) {
		super.setupView(v);
		TextView title = (TextView)v.findViewById(R.id.enabled_formular_list_titlebar);
		if (title != null) {
			title.setText(this.title);
		}
		addButton = (ImageButton)v.findViewById(R.id.btn_enable_lists_add);
		if (addButton != null) {
			addButton.setOnClickListener(this);
		}
		editModeBox = (CheckBox)v.findViewById(R.id.btn_enable_lists_deletion);
		if (editModeBox != null) {
			editModeBox.setOnCheckedChangeListener(this);
		}
		listView = (ExpandableListView)v.findViewById(R.id.enabled_formular_expandlist);
		if (listView != null) {
			// labels supplies the group headers, and every group is expanded at start.
			indicatorAdapter = new ChartIndicatorEnableListAdapter(this, labels, GTConfig.getInstance().getSuperiorFormulars(), GTConfig.getInstance().getInferiorFormulars());
			listView.setAdapter(indicatorAdapter);
			listView.setOnChildClickListener(this);
			listView.setOnItemLongClickListener(this);
			listView.setOnGroupClickListener(this);
			listView.setFocusable(true);
			for (int i = 0; i < labels.length; i++) {
				listView.expandGroup(i);
			}
		}
		Button btnOK = (Button)v.findViewById(R.id.action_btn_pos);
		if (btnOK != null) {
			btnOK.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// in edit mode the checked indicators are removed instead of saving the lists
					if (editMode && checkedNames.size() > 0) {
						removeCheckedIndicators();
					} else {
						// Edit mode with nothing ticked also ends up here and writes the adapter's
						// lists back.
						applyChanges();
					}
					ChartIndicatorEnableListDialog.this.close();
				}
			});
		}
		Button btnCancel = (Button)v.findViewById(R.id.action_btn_neg);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChartIndicatorEnableListDialog.this.close();
				}
			});
		}
		// onItemClick reads tag, which must be set before the call, as onItemLongClick does. The
		// pos argument is not used.
		itemAction = new ActionDialog.DialogItemAction() {
			
			@Override
			public void onItemClick(int pos, int dialogId) {
				String name = (String) tag;
				AnalysisFormularContent settings = new AnalysisFormularContent();
				settings = AnalysisIndicatorMgr.instance().getFormularContent(settings, name);
				if (settings != null) {
					ChartIndicatorSettingsDialog d = ChartIndicatorSettingsDialog.newInstance(activity, R.id.create_indicator_form, activity.getResources().getStringArray(R.array.indicator_types), settings, Periodicity.M01.getCode());
					d.show(activity, getDialogManager());
				}
			}
			
			@Override
			public void onDialogClosed(ActionDialog dialog) {
				// A sub-dialog's OK button sets confirmed, and this dialog then closes too.
				// Otherwise the adapter reloads GTConfig's lists and redraws, so the rows reflect
				// anything a sub-dialog changed.
				if (confirmed) {
					GTConfig.getInstance().notifyFormularsChanged();
					ChartIndicatorEnableListDialog.this.close();
				} else {
					indicatorAdapter.setLists(GTConfig.getInstance().getSuperiorFormulars(), GTConfig.getInstance().getInferiorFormulars());
					indicatorAdapter.notifyDataSetChanged();
					listView.invalidate();
				}
			}
		};
	}
	
	/**
	 * Keeps checkedNames free of duplicates, so a name ticked twice is still dropped by a single
	 * untick.
	 */
	final void setIndicatorChecked(String name, boolean isChecked) {
		if (!isChecked) {
			checkedNames.remove(name);
		} else if (!checkedNames.contains(name)) {
			checkedNames.add(name);
		}		
	}

	/**
	 * Looks up the indicator by the row's displayed name. Returns true only when its settings were
	 * found and the settings dialog was shown; otherwise it returns false and leaves the tap to
	 * the list.
	 */
	private boolean openIndicatorSettings(LinearLayout layout) {
		if (layout != null) {
			TextView text = (TextView) layout.findViewById(R.id.idr_enable_list_item_text);
			if (text != null) {
				String name = text.getText().toString();
				AnalysisFormularContent settings;

				settings = new AnalysisFormularContent();
				settings = AnalysisIndicatorMgr.instance().getFormularContent(settings, name);
				if (settings != null) {
					ChartIndicatorSettingsDialog d = ChartIndicatorSettingsDialog.newInstance(
							activity, R.id.create_indicator_form, getResources().getStringArray(R.array.indicator_types), settings, Periodicity.M01.getCode());
					d.show(activity, getDialogManager());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Toggling the box fires the adapter's listener, which already records the name. The second
	 * setIndicatorChecked call has no extra effect because duplicates are ignored. The method
	 * always returns false.
	 */
	private boolean toggleIndicatorCheck(LinearLayout layout) {
		if (layout != null) {
			TextView text = (TextView)layout.findViewById(R.id.idr_enable_list_item_text);
			CheckBox check = (CheckBox)layout.findViewById(R.id.idr_enable_list_item_deletion);
			if (text != null && check != null) {
				check.toggle();
				setIndicatorChecked(text.getText().toString(), check.isChecked());
			}
		}
		return false;
	}

	/**
	 * Passes itemAction, so closing the add dialog either closes this dialog or reloads it.
	 */
	private void showAddIndicatorDialog() {
		ActionDialog d = ChartIndicatorListDialog.newInstance(
				activity, listView.getId(), indicatorName, getResources().getString(R.string.dlg_add_indicator),
				getResources().getStringArray(R.array.indicator_groups));
		d.setItemAction(itemAction);
		d.show(activity, getDialogManager());
	}

	private void showFormularListDialog(String title, List allIndicators, List selectedIndicators, ChartIndicatorFormularListDialog.OnSaveFormularListListener saveListener) {
		ActionDialog d = ChartIndicatorFormularListDialog.newInstance(
				activity, listView.getId(), indicatorName, title,
				allIndicators, selectedIndicators, saveListener);
		d.setItemAction(itemAction);
		d.show(activity, getDialogManager());
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// In edit mode a row tap ticks or unticks the row; otherwise it opens the indicator's
		// settings.
		return (editMode) ? toggleIndicatorCheck((LinearLayout)v) : openIndicatorSettings((LinearLayout)v);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// The id is a packed list position, and its type separates child rows from group headers;
		// only child rows respond.
		if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			TextView text = (TextView)view.findViewById(R.id.idr_enable_list_item_text);
			if (text != null) {
				itemAction.tag = text.getText().toString();
				itemAction.onItemClick((int)id, dialogId);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Group 0 edits the superior list and group 1 the inferior list. GTConfig's own list is passed
	 * as the selection, so the sub-dialog writes the choice into it in place. The listener then
	 * saves that list, recomputes that group's indicators for the product and recycles indicators
	 * no longer in use. Any other position opens the add dialog.
	 */
	private void openGroupEditor(int groupPosition) {
		if (groupPosition == 0) {
			showFormularListDialog(getResources().getStringArray(R.array.indicator_groups)[groupPosition],
					AnalysisIndicatorMgr.instance().getSuperiorFormularList(),
					GTConfig.getInstance().getSuperiorFormulars(),
					new ChartIndicatorFormularListDialog.OnSaveFormularListListener() {
						@Override
						public void onSaveFormularList(ChartIndicatorFormularListDialog dialog, List selectedItems) {
							GTConfig.getInstance().saveSuperiorFormulars();
							AnalysisIndicatorMgr.instance().calcSuperiorIndicators(
									QuoteMgr.obtainQuoteMgr(dialog.getFormularName()));
							AnalysisIndicatorMgr.instance().recycleUnusedIndicators();
						}
					});
		} else if (groupPosition == 1) {
			showFormularListDialog(getResources().getStringArray(R.array.indicator_groups)[groupPosition],
					AnalysisIndicatorMgr.instance().getInferiorFormularList(),
					GTConfig.getInstance().getInferiorFormulars(),
					new ChartIndicatorFormularListDialog.OnSaveFormularListListener() {
						@Override
						public void onSaveFormularList(ChartIndicatorFormularListDialog dialog, List selectedItems) {
							GTConfig.getInstance().saveInferiorFormulars();
							AnalysisIndicatorMgr.instance().calcInferiorIndicators(
									QuoteMgr.obtainQuoteMgr(dialog.getFormularName()));
							AnalysisIndicatorMgr.instance().recycleUnusedIndicators();
						}
					});
		} else {
			showAddIndicatorDialog();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == addButton) {
			showAddIndicatorDialog();
		} else {
			Integer value;
			
			value = (Integer)v.getTag();
			if (value == null) {
				showAddIndicatorDialog();
			} else {
				openGroupEditor(value.intValue());
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Rebinds every row so the checkboxes appear or hide at once; names ticked earlier stay in
		// checkedNames.
		if (buttonView == editModeBox) {
			editMode = isChecked;
			indicatorAdapter.notifyDataSetChanged();
			listView.requestLayout();
			listView.invalidate();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		openGroupEditor(groupPosition);
		// Consuming the tap means a tap never collapses a group, so the groups expanded in
		// setupView stay open.
		return true;
	}
}
