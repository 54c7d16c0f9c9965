package com.gt.ui.customUI.lib;

import java.util.HashMap;
import java.util.Map;

/**
 * Links from one child's view id to other anchors, kept in one deque per rule verb.
 */
public class LayoutChildAnchorMgr$ChildAnchor {
	
	public final int viewId;
	public Map dequesByRule;
	
	public final int serial;
	
	/**
	 * Shared by all anchors and never reset, so serials keep counting across managers.
	 */
	public static int idCounter = 0;
	
	public LayoutChildAnchorMgr$ChildAnchor(int r) {
		viewId = r;
		serial = idCounter++;

		dequesByRule = new HashMap();
		dequesByRule.clear();
	}
	
	private LayoutChildAnchorMgr$ChildAnchor$AnchorDeque getOrCreateDeque(int rule) 
	{
		LayoutChildAnchorMgr$ChildAnchor$AnchorDeque result = (LayoutChildAnchorMgr$ChildAnchor$AnchorDeque)(dequesByRule.get(rule));
		if (result == null) {
			result = new LayoutChildAnchorMgr$ChildAnchor$AnchorDeque();
			dequesByRule.put(rule, result);
		}
		return result;
	}
	
	/**
	 * Never returns null: a missing deque is created and stored on first query.
	 */
	public LayoutChildAnchorMgr$ChildAnchor$AnchorDeque dequeFor(int rule) 
	{
		return getOrCreateDeque(rule);
	}
	
	public void linkTo(LayoutChildAnchorMgr$ChildAnchor child, int rule) 
	{
		// only the 22 RelativeLayout rule verbs are tracked
		if ( rule < 22 ) {
			getOrCreateDeque(rule).addUnique(child);
		}
	}
}
