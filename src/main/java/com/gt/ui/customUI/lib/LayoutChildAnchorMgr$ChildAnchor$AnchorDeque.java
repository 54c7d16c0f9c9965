package com.gt.ui.customUI.lib;

import java.util.ArrayDeque;

/**
 * Every add goes through addUnique, so each anchor is held at most once.
 */
public class LayoutChildAnchorMgr$ChildAnchor$AnchorDeque extends ArrayDeque {
	@Override
	public boolean add(Object e) {
		return addUnique((LayoutChildAnchorMgr$ChildAnchor)e); 
	}

	public LayoutChildAnchorMgr$ChildAnchor$AnchorDeque() {
		this.clear();
	}
	public boolean addUnique(LayoutChildAnchorMgr$ChildAnchor anAnchor) 
	{
		return contains(anAnchor) ? false : super.add(anAnchor);
	}
}
