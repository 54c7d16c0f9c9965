package com.gt.ui.charts.dialog;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.ui.ActionDialog;

/**
 * Runs when the settings dialog closes. It recalculates both indicator groups for the instrument
 * so edited settings apply, then drops indicators no longer used and notifies listeners.
 */
class ChartIndicatorListSelectDialog$3 implements ActionDialog.DialogDismissedListener {
final ChartIndicatorListSelectDialog dialog;

ChartIndicatorListSelectDialog$3(ChartIndicatorListSelectDialog dialog) {
	super();
	this.dialog = dialog;
}

@Override
public void onDismissed(ActionDialog imListSelectDialog) {
	AnalysisIndicatorMgr.instance().calcSuperiorIndicators(QuoteMgr.obtainQuoteMgr(dialog.instrumentCode));
	AnalysisIndicatorMgr.instance().calcInferiorIndicators(QuoteMgr.obtainQuoteMgr(dialog.instrumentCode));
	AnalysisIndicatorMgr.instance().recycleUnusedIndicators();
	GTConfig.getInstance().notifyFormularsChanged();
}
}
