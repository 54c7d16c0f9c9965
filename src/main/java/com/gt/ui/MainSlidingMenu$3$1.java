package com.gt.ui;

class MainSlidingMenu$3$1 implements ActionDialog.DialogPreDismissListener {
	final MainSlidingMenu$3 owner;

	MainSlidingMenu$3$1(final MainSlidingMenu$3 action) {
		owner = action;
	}

	@Override
	public void onPreDismiss(final ActionDialog dialog) {
		owner.menu.menuAdapter.notifyDataSetChanged();
	}
}
