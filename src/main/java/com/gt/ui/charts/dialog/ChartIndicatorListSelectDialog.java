/*
 * Builds and runs a dialog for choosing superior and inferior chart indicators from an expandable
 * list. setupView makes two IndicatorSimpleInfoMaps from string-array resources, marking the
 * indicators in GTConfig's current lists, then attaches the adapter and expands the groups. OK
 * copies the adapter's selections into GTConfig, saves them, notifies listeners and closes; Cancel
 * closes without writing. A long press on a child row opens that indicator's settings dialog, and
 * its dismissal recalculates the indicators for this dialog's instrument. Instances come from
 * create, which sets activity and items before setupView reads them.
 */
package com.gt.ui.charts.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.AnalysisFormularContent;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.trade.Periodicity;
import com.gt.ui.ActionDialog;

import java.util.LinkedList;
import java.util.List;
import com.gt.clientcore.types.QuoteMgr;

public class ChartIndicatorListSelectDialog extends ActionDialog implements AdapterView.OnItemLongClickListener {

	private Activity activity;
	private ExpandableListView expandableList;
	private ChartIndicatorListSelectAdapter adapter;
	private List selectionList;
	/**
	 * Passed to QuoteMgr.obtainQuoteMgr when indicators are recalculated after a settings dialog
	 * closes.
	 */
	String instrumentCode;

	public ChartIndicatorListSelectDialog() {
		super();
	}

	@Override
	public void setupView(View rootView) {
		super.setupView(rootView);
		TextView tvTitle = (TextView) rootView.findViewById(2131165394);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}

		expandableList = (ExpandableListView) rootView.findViewById(2131165385);
		if (null != expandableList) {

			// The first resource array lists formular names and the second lists their labels,
			// paired by index. The config list sets the initial checks.
			ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap superiorInfoMap = ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap.create( //
					activity.getResources().getStringArray(2131427394), //
					activity.getResources().getStringArray(2131427395), //
					GTConfig.getInstance().getSuperiorFormulars() //
					);

			ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap inferiorInfoMap = ChartIndicatorListSelectAdapter.IndicatorSimpleInfoMap.create( //
					activity.getResources().getStringArray(2131427396), //
					activity.getResources().getStringArray(2131427397), //
					GTConfig.getInstance().getInferiorFormulars() //
					);

			adapter = new ChartIndicatorListSelectAdapter(activity, this, items, superiorInfoMap, inferiorInfoMap);
			// Attached before setAdapter, so listView is set before any checkbox event reaches the
			// adapter.
			adapter.attachListView(expandableList);
			expandableList.setAdapter(adapter);
			expandableList.setOnItemLongClickListener(this);
			expandableList.setFocusable(true);

			// Expands every group at setup, so all rows start visible.
			for (int i = 0; i < items.length; ++i) {
				expandableList.expandGroup(i);
			}
		}

		Button btnOK = (Button) rootView.findViewById(2131165372);
		if (btnOK != null) {
			btnOK.setOnClickListener(new OkClickListener(this));
		}

		Button btnCancel = (Button) rootView.findViewById(2131165373);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new CancelClickListener(this));
		}

	}

	/**
	 * Overwrites GTConfig's two lists in place with the adapter's chosen names, then saves both
	 * and notifies listeners. Name order follows collectSelected's map iteration.
	 */
	final void saveSelections() {
		ChartIndicatorListSelectAdapter adapter = (ChartIndicatorListSelectAdapter) expandableList.getExpandableListAdapter();

		{
			List dest = GTConfig.getInstance().getSuperiorFormulars();
			dest.clear();
			dest.addAll(adapter.getSuperiorSelectedNames());
		}

		{
			List dest = GTConfig.getInstance().getInferiorFormulars();
			dest.clear();
			dest.addAll(adapter.getInferiorSelectedNames());
		}

		GTConfig.getInstance().saveSuperiorFormulars();
		GTConfig.getInstance().saveInferiorFormulars();
		GTConfig.getInstance().notifyFormularsChanged();
	}

	/**
	 * Sets only fields; the views are built later in setupView. groupNames becomes items, which
	 * supplies the group titles and the number of groups expanded.
	 */
	public static ChartIndicatorListSelectDialog create(Activity activity, int dialogTitleLabelID, String instrumentCode, String tagName, String[] groupNames) {
		ChartIndicatorListSelectDialog dialog = new ChartIndicatorListSelectDialog();
		dialog.activity = activity;

		dialog.dialogId = dialogTitleLabelID;
		dialog.instrumentCode = instrumentCode;

		dialog.title = tagName;
		dialog.message = null;

		dialog.items = groupNames;


		dialog.selectionList = new LinkedList();
		dialog.selectionList.clear();

		dialog.cancelable = false;
		dialog.fullWidth = true; 
		
		dialog.modal = false;

		dialog.layoutId = GTLayoutMgr.getLayoutId(2130903073);
		dialog.headerLayoutId = GTLayoutMgr.getLayoutId(2130903072);

		return dialog;
	}

	/**
	 * Display indicator settings.
	 * 
	 * @param indicatorName name of the indicator to edit
	 * 
	 * @return Whether or not indicatorName points to an existing indicator
	 */
	private boolean showIndicatorSettings(String indicatorName) {
		// Returns false without showing anything when no formular content exists for the name.
		AnalysisFormularContent content = AnalysisIndicatorMgr.instance().getFormularContent(new AnalysisFormularContent(), indicatorName);

		if (content == null)
			return false;

		ChartIndicatorSettingsDialog dialog = ChartIndicatorSettingsDialog.newInstance(activity, 2131165250, getResources().getStringArray(2131427375), content, Periodicity.M01.getCode());
		// When the settings dialog closes, the listener recalculates indicators so that edited
		// settings take effect.
		dialog.setDismissedListener(new SettingsDismissedListener(this));

		dialog.show(activity, getDialogManager());

		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		// Only child rows open settings; group rows and rows with no tagged name return false, so
		// the press is not consumed.
		if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			String name = adapter.getNameFromView(v);
			if (name != null) {
				showIndicatorSettings(name);
				return true;
			} else
				return false;
		} else {
			return false;
		}
	}

static class OkClickListener implements android.view.View.OnClickListener {
	final ChartIndicatorListSelectDialog dialog;

	OkClickListener(ChartIndicatorListSelectDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// Selections are saved before closing; choices live only in the adapter's maps until this
		// point.
		dialog.saveSelections();
		dialog.close();
	}
}

static class CancelClickListener implements android.view.View.OnClickListener {
final ChartIndicatorListSelectDialog dialog;

CancelClickListener(ChartIndicatorListSelectDialog dialog) {
	super();
	this.dialog = dialog;
}

public void onClick(View v) {
	// Closes without saving, so GTConfig keeps its earlier lists and the adapter's choices are
	// dropped.
	dialog.close();
}
}

static class SettingsDismissedListener implements ActionDialog.DialogDismissedListener {
final ChartIndicatorListSelectDialog dialog;

SettingsDismissedListener(ChartIndicatorListSelectDialog dialog) {
	super();
	this.dialog = dialog;
}

@Override
public void onDismissed(ActionDialog imListSelectDialog) {
	// Recalculates both indicator sets with the quote manager for this instrument, frees
	// indicators no longer in use, then notifies listeners of the change.
	AnalysisIndicatorMgr.instance().calcSuperiorIndicators(QuoteMgr.obtainQuoteMgr(dialog.instrumentCode));
	AnalysisIndicatorMgr.instance().calcInferiorIndicators(QuoteMgr.obtainQuoteMgr(dialog.instrumentCode));
	AnalysisIndicatorMgr.instance().recycleUnusedIndicators();
	GTConfig.getInstance().notifyFormularsChanged();
}
}
}
