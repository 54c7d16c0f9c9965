/*
 * Shows a checkable list of indicators with a caller-supplied selection already ticked. On OK it
 * writes the ticked items back into that same selection list and then tells the save listener. The
 * list adapter comes from ChartIndicatorListDialog and owns the tick state. Tapping a row flips
 * its radio button or checkbox, and long-pressing a row opens that indicator's settings. Cancel
 * closes without touching the selection.
 */
package com.gt.ui.charts.dialog;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.AnalysisFormularContent;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.Periodicity;
import com.gt.ui.ActionDialog;
import com.gt.ui.charts.dialog.ChartIndicatorListDialog.ChartIndicatorListAdapter;

import java.util.List;

public class ChartIndicatorFormularListDialog extends ActionDialog
	implements AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener {
	/**
	 * Called only after the selection list has been refilled, so an implementer can persist the
	 * list or recompute from it.
	 */
	public static interface OnSaveFormularListListener {
		public void onSaveFormularList(ChartIndicatorFormularListDialog dialog, List selectedItems);
	}

	private Activity activity;
	private String formularName;
	private OnSaveFormularListListener saveListener;
	private List allIndicators;
	/**
	 * The caller's own list, cleared and refilled in place on OK, so the caller sees the new
	 * selection without any return value.
	 */
	private List selectedIndicators;
	private ExpandableListView listView;
	
	public ChartIndicatorFormularListDialog() {
		
	}
	
	public String getFormularName() {
		return formularName;
	}
	
	private void copyItems(ChartIndicatorListAdapter source, List dest) {
		dest.clear();
		dest.addAll(source.getSelectedItems());
	}
	
	/**
	 * The copy comes before the notification, so the listener finds selectedIndicators already
	 * updated; the listener also receives the adapter's own selected items.
	 */
	final void saveChanges() {
		ChartIndicatorListAdapter adapter;
		adapter = (ChartIndicatorListAdapter)listView.getExpandableListAdapter();
		copyItems(adapter, selectedIndicators);
		if (saveListener != null) {
			saveListener.onSaveFormularList(this, adapter.getSelectedItems());
		}
	}
	
	@Override
	public void setupView(View v) {
		super.setupView(v);
		listView = (ExpandableListView)v.findViewById(R.id.formular_expandlist);
		if (listView != null) {
			listView.setAdapter(new ChartIndicatorListAdapter(listView, this, allIndicators, selectedIndicators, true));
			listView.setOnChildClickListener(this);
			listView.setOnItemLongClickListener(this);
			listView.setSelected(true);
		}
		Button btnOK = (Button)v.findViewById(R.id.action_btn_pos);
		if (btnOK != null) {
			btnOK.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// confirmed is set before close so that the item action's close callback sees
					// a confirmed result. itemAction must already be set through setItemAction,
					// because newInstance leaves it null.
					itemAction.confirmed = true;
					saveChanges();
					ChartIndicatorFormularListDialog.this.close();
				}
			});
		}
		Button btnCancel = (Button)v.findViewById(R.id.action_btn_neg);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChartIndicatorFormularListDialog.this.close();
				}
			});
		}
	}
	
	/**
	 * formularName is read back by save listeners through getFormularName. itemAction stays
	 * null until setItemAction is called.
	 */
	public static ChartIndicatorFormularListDialog newInstance(Activity activity, int id,
			String formularName, String title, List allIndicators, List selectedIndicators, OnSaveFormularListListener saveListener) {
		ChartIndicatorFormularListDialog dialog;
		
		dialog = new ChartIndicatorFormularListDialog();
		dialog.activity = activity;
		dialog.formularName = formularName;
		dialog.dialogId = id;
		dialog.title = title;
		dialog.message = null;
		dialog.fullScreen = false;
		dialog.showTitle = true;
		dialog.showButtons = true;
		dialog.itemAction = null;
		dialog.allIndicators = allIndicators;
		dialog.selectedIndicators = selectedIndicators;
		dialog.saveListener = saveListener;
		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.formular_list);
		
		return dialog;
	}

	/**
	 * pos is not used. If the name has no formula content, nothing opens.
	 */
	private void showFormularSettings(int pos, String name) {
		AnalysisFormularContent settings;
		settings = new AnalysisFormularContent();
		settings = AnalysisIndicatorMgr.instance().getFormularContent(settings, name);
		if (settings != null) {
			ChartIndicatorSettingsDialog d = ChartIndicatorSettingsDialog.newInstance(
					activity, R.id.create_indicator_form, activity.getResources().getStringArray(R.array.indicator_types), settings, Periodicity.M01.getCode());
			d.show(activity, getDialogManager());			
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		LinearLayout layout;
		
		layout = (LinearLayout)v;
		if (layout != null) {
			ChartIndicatorListAdapter adapter = (ChartIndicatorListAdapter)parent.getExpandableListAdapter();
			// In single-select mode the radio button is flipped by hand and reported to the
			// adapter through updateSelection; in multi-select mode the checkbox is only toggled.
			// Either path returns true to consume the tap, and a null view or missing control
			// returns false.
			if (adapter.isSingleSelect()) {
				RadioButton check = (RadioButton)layout.findViewById(R.id.idr_list_item_rbtn);
				if (check != null) {
					if (check.isChecked()) {
						check.setChecked(false);
					} else {
						check.setChecked(true);
					}
					adapter.updateSelection(check, check.isChecked());
					return true;
				}
			} else {
				CheckBox check = (CheckBox)layout.findViewById(R.id.idr_list_item_checked);
				if (check != null) {
					check.toggle();
					check.invalidate();
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Only child rows open settings; a long press on a group header falls through with false.
		if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			TextView text = (TextView)view.findViewById(R.id.idr_list_item_text);
			if (text != null) {
				showFormularSettings((int)id, text.getText().toString());
				return true;
			}
		}
		return false;
	}

}
