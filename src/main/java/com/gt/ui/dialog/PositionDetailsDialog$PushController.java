package com.gt.ui.dialog;

import com.gt.clientcore.GTServerPushSubscriber$ServerPushController;

/**
 * Suppresses push delivery whenever dialog.p() returns false and lets it through when true.
 */
class PositionDetailsDialog$PushController implements GTServerPushSubscriber$ServerPushController {
	final PositionDetailsDialog dialog;
	PositionDetailsDialog$PushController(PositionDetailsDialog pDlg) {
		this.dialog = pDlg;
	}
	@Override
	public boolean shouldSuppress() {
		if (dialog.p()) { return false; }
		return true;
	}
}
