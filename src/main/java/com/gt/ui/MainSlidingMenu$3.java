package com.gt.ui;

import com.gt.ui.mail.MailListDialog;
import com.gt.util.AsyncAction;

class MainSlidingMenu$3 implements AsyncAction {
	final MainSlidingMenu menu;

	private MailListDialog mailDialog;

	MainSlidingMenu$3(final MainSlidingMenu slidingMenu) {
		menu = slidingMenu;
	}

	@Override
	public void onResult(int resultCode) {
		mailDialog.setPreDismissListener(new MainSlidingMenu$3$1(this));
		mailDialog.show(menu.activity, menu.activity.getDialogFragmentManager());
	}

	@Override
	public int getResultCode() {
		mailDialog = MailListDialog.showMailList(menu.activity);
		return 0;
	}
}
