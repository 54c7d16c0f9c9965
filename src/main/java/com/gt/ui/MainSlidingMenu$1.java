package com.gt.ui;

import android.view.View;

import com.gt.ui.history.MainHistFragment;

class MainSlidingMenu$1 implements View.OnClickListener {
	MainSlidingMenu menu;

	MainSlidingMenu$1(MainSlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(final View v) {
		menu.slidingMenu.showContent(false);
		menu.tabHost.setCurrentTab(3);

		PushMsgTabFragment f = (menu.activity).getTabFragment(3);

		if (f != null && f instanceof MainHistFragment) {
			MainHistFragment h = (MainHistFragment) f;
			h.showPage(2);
		}

	}
}
