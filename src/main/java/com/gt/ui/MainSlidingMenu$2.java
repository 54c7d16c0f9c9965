package com.gt.ui;

import com.gt.trade.UserMgr;
import com.gt.util.StringFormatter;

class MainSlidingMenu$2 implements Runnable {
	MainSlidingMenu menu;

	MainSlidingMenu$2(MainSlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		UserMgr mgr = UserMgr.getInstance();
		String userName = mgr.getNativeLoginname();
		String availCredit = StringFormatter.formatAmount(mgr.getNativeAvailCredit());
		if (menu.nameView != null) {
			menu.nameView.setText(userName);
		}
		if (menu.creditView != null) {
			menu.creditView.setText(availCredit);
		}
		menu.creditView.invalidate();
	}
}
