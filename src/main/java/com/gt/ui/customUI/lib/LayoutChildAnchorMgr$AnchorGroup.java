package com.gt.ui.customUI.lib;

import android.widget.RelativeLayout;

/**
 * One measuring direction. index is the rule whose links are walked, siblingRule is the alignment
 * sharing a start edge, and parentRule is the opposite parent edge.
 */
public class LayoutChildAnchorMgr$AnchorGroup {
	public static final LayoutChildAnchorMgr$AnchorGroup [] GROUPS = new LayoutChildAnchorMgr$AnchorGroup []
		{
	  	 new LayoutChildAnchorMgr$AnchorGroup(0, RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT),
		 new LayoutChildAnchorMgr$AnchorGroup(1, RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_PARENT_LEFT),
		 new LayoutChildAnchorMgr$AnchorGroup(2, RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM),
		 new LayoutChildAnchorMgr$AnchorGroup(3, RelativeLayout.ALIGN_BOTTOM, RelativeLayout.ALIGN_PARENT_TOP)
		};
	
	int index;
	int siblingRule;
	int parentRule;
	
	public LayoutChildAnchorMgr$AnchorGroup(int i, int s, int p) {
		index = i;
		siblingRule = s;
		parentRule = p;
	}
	
	/**
	 * Returns null past the end; a negative index throws.
	 */
	public static LayoutChildAnchorMgr$AnchorGroup forIndex(int i) {
		return i >= LayoutChildAnchorMgr$AnchorGroup.GROUPS.length ? null : LayoutChildAnchorMgr$AnchorGroup.GROUPS[i]; 
	}
}
