/*
 * Builds a graph of positioning links between the children of a WeightedRelativeLayout from their
 * RelativeLayout rules, then walks it to estimate how wide and tall the content needs to be.
 * registerChildren must run first: it creates one ChildAnchor per child, keyed by view id, and
 * then calls buildRuleLinks. buildRuleLinks records each sibling rule in both directions and
 * collects children pinned to each parent edge into four edge deques. computeMaxWidth and
 * computeMaxHeight start from those edge deques and recurse along the links with measureHorizontal
 * and measureVertical, adding each child's margins and size from a map of layout params keyed by
 * view id.
 */
package com.gt.ui.customUI.lib;

import android.view.View;
import android.widget.RelativeLayout;

import com.gt.ui.customUI.WeightedRelativeLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ArrayDeque;

public class LayoutChildAnchorMgr  {

	///////////////////////////////////////////////////////////////////////////
	public LayoutChildAnchorMgr.ChildAnchor.AnchorDeque topAlignedAnchors;
	/**
	 * Each edge deque holds the children whose rules pin them to that parent edge; buildRuleLinks
	 * fills them and computeMaxWidth and computeMaxHeight start their walks from them.
	 */
	public LayoutChildAnchorMgr.ChildAnchor.AnchorDeque bottomAlignedAnchors;
	public LayoutChildAnchorMgr.ChildAnchor.AnchorDeque leftAlignedAnchors;
	public LayoutChildAnchorMgr.ChildAnchor.AnchorDeque rightAlignedAnchors;
	
	/**
	 * Maps a child's view id (boxed to Integer) to its ChildAnchor; in registerChildren a later
	 * child with the same id replaces the earlier entry.
	 */
	public Map anchorsById;
	
	public boolean anchorsBuilt;
	/**
	 * Raised by invalidate() and reported by isInvalidated(); no method here sets it back to
	 * false.
	 */
	public boolean invalidated;
	
	///////////////////////////////////////////////////////////////////////////
	public LayoutChildAnchorMgr() {
		topAlignedAnchors = new LayoutChildAnchorMgr.ChildAnchor.AnchorDeque();
		bottomAlignedAnchors = new LayoutChildAnchorMgr.ChildAnchor.AnchorDeque();
		leftAlignedAnchors = new LayoutChildAnchorMgr.ChildAnchor.AnchorDeque();
		rightAlignedAnchors = new LayoutChildAnchorMgr.ChildAnchor.AnchorDeque();
		anchorsById = new HashMap();
		anchorsBuilt =false;
		invalidated = false;
	}
	
	public boolean isAnchorsBuilt()
	{
		return anchorsBuilt;
	}
	
	public boolean isInvalidated()
	{
		return invalidated;
	}
	
	public void invalidate()
	{
		invalidated = true;
	}
	
	/**
	 * Records a sibling rule in both directions: anchor gets linkedAnchor under the rule, and
	 * linkedAnchor gets anchor under the mirror rule, so LEFT_OF pairs with RIGHT_OF and ABOVE
	 * with BELOW, while the four ALIGN_ rules are stored under the same rule on both sides.
	 * Example: if A is RIGHT_OF B, B's LEFT_OF deque gains A, which is how the measuring walk
	 * reaches A from a left-aligned B. Any other rule falls through the switch and links nothing.
	 */
	public void linkAnchors(LayoutChildAnchorMgr.ChildAnchor anchor, int rule, LayoutChildAnchorMgr.ChildAnchor linkedAnchor)
	{
		switch(rule) {
		case RelativeLayout.LEFT_OF:
			anchor.linkTo(linkedAnchor, rule);
			linkedAnchor.linkTo(anchor, RelativeLayout.RIGHT_OF);
			break;
		case RelativeLayout.RIGHT_OF:
			anchor.linkTo(linkedAnchor, rule);
			linkedAnchor.linkTo(anchor, RelativeLayout.LEFT_OF);
			break;
		case RelativeLayout.ABOVE:
			anchor.linkTo(linkedAnchor, rule);
			linkedAnchor.linkTo(anchor, RelativeLayout.BELOW);
			break;
		case RelativeLayout.BELOW:
			anchor.linkTo(linkedAnchor, rule);
			linkedAnchor.linkTo(anchor, RelativeLayout.ABOVE);
			break;
		case RelativeLayout.ALIGN_TOP:
			anchor.linkTo(linkedAnchor, rule);
			linkedAnchor.linkTo(anchor, RelativeLayout.ALIGN_TOP);
			break;
		case RelativeLayout.ALIGN_BOTTOM:
			anchor.linkTo(linkedAnchor, rule);
			linkedAnchor.linkTo(anchor, RelativeLayout.ALIGN_BOTTOM);
			break;
		case RelativeLayout.ALIGN_LEFT:
			anchor.linkTo(linkedAnchor, rule);
			linkedAnchor.linkTo(anchor, RelativeLayout.ALIGN_LEFT);
			break;
		case RelativeLayout.ALIGN_RIGHT:
			anchor.linkTo(linkedAnchor, rule);
			linkedAnchor.linkTo(anchor, RelativeLayout.ALIGN_RIGHT);
			break;
		}
	}
	
	public void linkToId(LayoutChildAnchorMgr.ChildAnchor anchor, int rule, int linkedId)
	{
		LayoutChildAnchorMgr.ChildAnchor linkedAnchor = getAnchorById(linkedId);
		if (linkedAnchor == null) {
			// the rule refers to a view that is not a child of this layout
			return;
		}
		linkAnchors(anchor, rule, linkedAnchor);
	}
	
	/**
	 * Looks up the sibling id stored for one rule. A null or too-short rules array, or an entry
	 * that is zero or negative (RelativeLayout.TRUE is -1), adds no link, since only positive
	 * values are treated as view ids.
	 */
	private void applyRules(LayoutChildAnchorMgr.ChildAnchor anchor, int by_rule, int [] rules) 
	{
		if (rules!=null) {
			if ( by_rule < rules.length ) {
				final int anchorId = rules[by_rule];
				if (anchorId > 0) {
					linkToId(anchor, by_rule, anchorId);
				}
			}
		}
		
	}
	
	/**
	 * Id 0 short-circuits to null without touching the map; otherwise the id is boxed and looked
	 * up, giving null for ids never registered.
	 */
	public LayoutChildAnchorMgr.ChildAnchor getAnchorById(int id)
	{
		LayoutChildAnchorMgr.ChildAnchor anchor = null;
		if (id != 0) {
			anchor = (LayoutChildAnchorMgr.ChildAnchor)anchorsById.get(id);
		}
		return anchor;
	}
	
	public LayoutChildAnchorMgr.ChildAnchor getAnchorForView(View child)
	{
		return (child==null) ? null : getAnchorById( child.getId() );
	}
	
	/**
	 * Expects registerChildren to have filled anchorsById first. Every child must carry
	 * WeightedRelativeLayout.LayoutParams, or the cast throws.
	 */
	private void buildRuleLinks(WeightedRelativeLayout parent)
	{
		final int numChildren = parent.getChildCount();
		for(int i = 0; i < numChildren; i++) {
			
			final View child = parent.getChildAt(i);
			if (child==null) { continue; }
			
			final LayoutChildAnchorMgr.ChildAnchor anchor = getAnchorForView(child);
			// Children whose ids were not registered have no anchor and are skipped.
			if (anchor==null) { continue; }
			
			WeightedRelativeLayout.LayoutParams lp = (WeightedRelativeLayout.LayoutParams)child.getLayoutParams();
			final int[] rules = lp.getRules();
			 
			
			// Parent-edge rules are read by direct index, unlike the sibling rules, and any
			// nonzero value counts. The anchor also links to itself under the edge rule; the
			// measure methods test that self-link to stop at children pinned to the opposite edge.
			if ( rules[RelativeLayout.ALIGN_PARENT_TOP] != 0) {
				topAlignedAnchors.addUnique(anchor);
				anchor.linkTo(anchor, RelativeLayout.ALIGN_PARENT_TOP);
			}
			if ( rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0) {
				bottomAlignedAnchors.addUnique(anchor);
				anchor.linkTo(anchor, RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			if ( rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
				leftAlignedAnchors.addUnique(anchor);
				anchor.linkTo(anchor, RelativeLayout.ALIGN_PARENT_LEFT);
			}
			if ( rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0) {
				rightAlignedAnchors.addUnique(anchor);
				anchor.linkTo(anchor, RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			
			// Each sibling rule is linked both ways by linkAnchors, so two views that name each
			// other produce the same links twice and addUnique drops the repeats.
			applyRules(anchor,RelativeLayout.LEFT_OF, rules);
			applyRules(anchor,RelativeLayout.RIGHT_OF, rules);
			applyRules(anchor,RelativeLayout.ABOVE, rules);
			applyRules(anchor,RelativeLayout.BELOW, rules);
			applyRules(anchor,RelativeLayout.ALIGN_LEFT, rules);
			applyRules(anchor,RelativeLayout.ALIGN_RIGHT, rules);
			applyRules(anchor,RelativeLayout.ALIGN_TOP, rules);
			applyRules(anchor,RelativeLayout.ALIGN_BOTTOM, rules);
		}
		anchorsBuilt = true;
		
	}
	
	/**
	 * Must run before any measure call. Anchors are created for every child first and only linked
	 * afterwards, because a rule may name a sibling that comes later in child order.
	 */
	public void registerChildren(WeightedRelativeLayout parent)
	{
		final int numChildren = parent.getChildCount();
		// With no children it returns before buildRuleLinks, so anchorsBuilt stays false.
		if (numChildren<=0) {
			return;
		}
		for(int i = 0; i < numChildren; i++) {
			
			final View child = parent.getChildAt(i);
			if (child==null) { continue; }
			
			LayoutChildAnchorMgr.ChildAnchor anchor = new LayoutChildAnchorMgr.ChildAnchor(child.getId());
			anchorsById.put(child.getId(), anchor);
		}
		
		buildRuleLinks(parent);
	}
	
	/**
	 * Returns the furthest extent reached from startPos by this anchor and everything chained
	 * after it in the group's direction. The anchor adds its left margin, width and right margin
	 * when parentLPMap holds params for its id, otherwise nothing. It stops there if it is pinned
	 * to the opposite parent edge. If not, each anchor in its group.index deque, and each anchor
	 * aligned with that one under siblingRule, is measured from the same childStart, and the
	 * largest result wins.
	 */
	private int measureHorizontal(Map parentLPMap, LayoutChildAnchorMgr.ChildAnchor anchor, LayoutChildAnchorMgr.AnchorGroup aGroup, int startPos)
	{
		int totalWidth =  startPos;
		WeightedRelativeLayout.LayoutParams lp = (WeightedRelativeLayout.LayoutParams)parentLPMap.get(anchor.viewId);
		if (lp != null) {
			totalWidth += (lp.leftMargin + lp.getChildWidth() + lp.rightMargin);
		}
		
		if ( anchor.dequeFor( aGroup.parentRule ).size() > 0 ) {
			// ignore - it means this anchor is linked to a parent
			return totalWidth;
		}
		
		// every linked anchor starts right after this anchor's own width
		final int childStart = totalWidth;
		
		// The group index doubles as a rule number: 0 to 3 match RelativeLayout's LEFT_OF,
		// RIGHT_OF, ABOVE and BELOW, so for group 0 this deque holds children placed to the right
		// of this one. Example: A, left-aligned with margins 10 and 10 and width 100, reaches 120;
		// B, RIGHT_OF A with width 50, reaches 170; C, ALIGN_LEFT with B and width 80, is measured
		// from 120 and reaches 200, so A's chain returns 200.
		LayoutChildAnchorMgr.ChildAnchor.AnchorDeque adq = anchor.dequeFor( aGroup.index );
		
		for( Iterator iter = adq.iterator(); iter.hasNext(); ) {
			LayoutChildAnchorMgr.ChildAnchor linked = (LayoutChildAnchorMgr.ChildAnchor) iter.next();
			
			// Children aligned with the linked one share its starting edge, so they are measured
			// from childStart too.
			LayoutChildAnchorMgr.ChildAnchor.AnchorDeque siblingDeque = linked.dequeFor(aGroup.siblingRule); 
			for( Iterator iter2 = siblingDeque.iterator(); iter2.hasNext(); ) {
				LayoutChildAnchorMgr.ChildAnchor aligned = (LayoutChildAnchorMgr.ChildAnchor) iter2.next();
				int newWidth = measureHorizontal(parentLPMap, aligned, aGroup, childStart);
				if (newWidth > totalWidth) {
					totalWidth = newWidth;
				}
			}
			
			int newWidth2 = measureHorizontal(parentLPMap, linked, aGroup, childStart);
			if (newWidth2 > totalWidth) {
				totalWidth = newWidth2;
			}
			
		}
		return totalWidth;
	}
	
	/**
	 * Same walk as measureHorizontal, using top and bottom margins and the child's height. For
	 * group 2 the ABOVE deque holds children placed below this one; for group 3 the BELOW deque
	 * holds those above it.
	 */
	private int measureVertical(Map parentLPMap, LayoutChildAnchorMgr.ChildAnchor anchor, LayoutChildAnchorMgr.AnchorGroup aGroup, int startPos)
	{
		int totalHeight = startPos;
		
		WeightedRelativeLayout.LayoutParams lp = (WeightedRelativeLayout.LayoutParams)parentLPMap.get(anchor.viewId);
		if (lp != null) {
			totalHeight += (lp.topMargin + lp.getChildHeight() + lp.bottomMargin);
		}
		
		if ( anchor.dequeFor( aGroup.parentRule ).size() > 0 ) {
			// ignore - it means this anchor is linked to a parent
			return totalHeight;
		}
		
		// every linked anchor starts right after this anchor's own height
		final int childStart = totalHeight;
		
		LayoutChildAnchorMgr.ChildAnchor.AnchorDeque adq = anchor.dequeFor( aGroup.index );
		
		for( Iterator iter = adq.iterator(); iter.hasNext(); ) {
			LayoutChildAnchorMgr.ChildAnchor linked = (LayoutChildAnchorMgr.ChildAnchor) iter.next();
			
			LayoutChildAnchorMgr.ChildAnchor.AnchorDeque siblingDeque = linked.dequeFor(aGroup.siblingRule); 
			for( Iterator iter2 = siblingDeque.iterator(); iter2.hasNext(); ) {
				LayoutChildAnchorMgr.ChildAnchor aligned = (LayoutChildAnchorMgr.ChildAnchor) iter2.next();
				int newHeight = measureVertical(parentLPMap, aligned, aGroup, childStart);
				if (newHeight > totalHeight) {
					totalHeight = newHeight;
				}
			}
			
			int newHeight2 = measureVertical(parentLPMap, linked, aGroup, childStart);
			if (newHeight2 > totalHeight) {
				totalHeight = newHeight2;
			}
			
		}
		return totalHeight;
	}
	
	/**
	 * Measures every left-aligned chain with group 0 and every right-aligned chain with group 1,
	 * each from position 0, and returns the larger maximum; with no edge-pinned children the
	 * result is 0. Children not reachable from a left- or right-pinned child do not count, and a
	 * child pinned to both edges contributes only its own width.
	 */
	public int computeMaxWidth(Map parentLPMap)
	{
		LayoutChildAnchorMgr.AnchorGroup ag = LayoutChildAnchorMgr.AnchorGroup.forIndex(0);
		LayoutChildAnchorMgr.AnchorGroup agRight = LayoutChildAnchorMgr.AnchorGroup.forIndex(1);
		
		int maxLeft = 0;
		for( Iterator iter = leftAlignedAnchors.iterator(); iter.hasNext(); ) {
			LayoutChildAnchorMgr.ChildAnchor anchor = (LayoutChildAnchorMgr.ChildAnchor) iter.next();
			int newWidth = measureHorizontal(parentLPMap, anchor, ag, 0);
			if (newWidth > maxLeft) {
				maxLeft = newWidth;
			}
		}
		
		int maxRight = 0;
		for( Iterator iter = rightAlignedAnchors.iterator(); iter.hasNext(); ) {
			LayoutChildAnchorMgr.ChildAnchor anchor = (LayoutChildAnchorMgr.ChildAnchor) iter.next();
			int newWidth = measureHorizontal(parentLPMap, anchor, agRight, 0);
			if (newWidth > maxRight) {
				maxRight = newWidth;
			}
		}
		
		return Math.max(maxLeft, maxRight);
	}
	
	/**
	 * Vertical counterpart of computeMaxWidth: top-aligned chains use group 2 and bottom-aligned
	 * chains use group 3.
	 */
	public int computeMaxHeight(Map parentLPMap)
	{
		
		LayoutChildAnchorMgr.AnchorGroup ag = LayoutChildAnchorMgr.AnchorGroup.forIndex(2);
		LayoutChildAnchorMgr.AnchorGroup agBottom = LayoutChildAnchorMgr.AnchorGroup.forIndex(3);
		
		int maxTop = 0;
		for( Iterator iter = topAlignedAnchors.iterator(); iter.hasNext(); ) {
			LayoutChildAnchorMgr.ChildAnchor anchor = (LayoutChildAnchorMgr.ChildAnchor) iter.next();
			int newHeight = measureVertical(parentLPMap, anchor, ag, 0);
			if (newHeight > maxTop) {
				maxTop = newHeight;
			}
		}
		
		int maxBottom = 0;
		for( Iterator iter = bottomAlignedAnchors.iterator(); iter.hasNext(); ) {
			LayoutChildAnchorMgr.ChildAnchor anchor = (LayoutChildAnchorMgr.ChildAnchor) iter.next();
			int newHeight = measureVertical(parentLPMap, anchor, agBottom, 0);
			if (newHeight > maxBottom) {
				maxBottom = newHeight;
			}
		}
		
		return Math.max(maxTop, maxBottom);
	}

/**
 * One node of the link graph per child view; for each rule number it keeps a deque of the anchors
 * linked under that rule, created on first use.
 */
public static class ChildAnchor {
	
	public final int viewId;
	public Map dequesByRule;
	
	public final int serial;
	
	/**
	 * Shared by all instances and incremented on every construction to give each anchor its
	 * serial.
	 */
	public static int idCounter = 0;
	
	public ChildAnchor(int r) {
		viewId = r;
		serial = idCounter++;

		dequesByRule = new HashMap();
		dequesByRule.clear();
	}
	
	private LayoutChildAnchorMgr.ChildAnchor.AnchorDeque getOrCreateDeque(int rule) 
	{
		LayoutChildAnchorMgr.ChildAnchor.AnchorDeque result = (LayoutChildAnchorMgr.ChildAnchor.AnchorDeque)(dequesByRule.get(rule));
		if (result == null) {
			result = new LayoutChildAnchorMgr.ChildAnchor.AnchorDeque();
			dequesByRule.put(rule, result);
		}
		return result;
	}
	
	/**
	 * Never returns null. Asking for a rule with no links creates and stores an empty deque, so
	 * even read-only checks, such as the parentRule test in the measure methods, add entries to
	 * dequesByRule.
	 */
	public LayoutChildAnchorMgr.ChildAnchor.AnchorDeque dequeFor(int rule) 
	{
		return getOrCreateDeque(rule);
	}
	
	/**
	 * Linking the same anchor twice under one rule is ignored, because the deque only adds anchors
	 * it does not already contain.
	 */
	public void linkTo(LayoutChildAnchorMgr.ChildAnchor child, int rule) 
	{
		// only the 22 RelativeLayout rule verbs are tracked
		if ( rule < 22 ) {
			getOrCreateDeque(rule).addUnique(child);
		}
	}

/**
 * An ArrayDeque that keeps each anchor at most once. Duplicates are found with contains, a linear
 * scan using equals, which is identity for ChildAnchor.
 */
public static class AnchorDeque extends ArrayDeque {
	@Override
	public boolean add(Object e) {
		// Routing add through addUnique keeps the uniqueness rule for callers using the plain
		// Deque API; a non-ChildAnchor argument throws ClassCastException.
		return addUnique((LayoutChildAnchorMgr.ChildAnchor)e); 
	}

	public AnchorDeque() {
		this.clear();
	}
	public boolean addUnique(LayoutChildAnchorMgr.ChildAnchor anAnchor) 
	{
		// Must call super.add, because calling this.add would re-enter addUnique and recurse
		// without end. A null anchor passes the contains check and is then rejected by ArrayDeque
		// with a NullPointerException.
		return contains(anAnchor) ? false : super.add(anAnchor);
	}
}
}

/**
 * Describes one measuring direction. index is both the position in GROUPS and the rule whose deque
 * is followed, siblingRule names the alignment whose members start at the same edge, and
 * parentRule is the opposite edge that ends a chain.
 */
public static class AnchorGroup {
	public static final LayoutChildAnchorMgr.AnchorGroup [] GROUPS = new LayoutChildAnchorMgr.AnchorGroup []
		{
	  	 new LayoutChildAnchorMgr.AnchorGroup(0, RelativeLayout.ALIGN_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT),
		 new LayoutChildAnchorMgr.AnchorGroup(1, RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_PARENT_LEFT),
		 new LayoutChildAnchorMgr.AnchorGroup(2, RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM),
		 new LayoutChildAnchorMgr.AnchorGroup(3, RelativeLayout.ALIGN_BOTTOM, RelativeLayout.ALIGN_PARENT_TOP)
		};
	
	int index;
	int siblingRule;
	int parentRule;
	
	public AnchorGroup(int i, int s, int p) {
		index = i;
		siblingRule = s;
		parentRule = p;
	}
	
	public static LayoutChildAnchorMgr.AnchorGroup forIndex(int i) {
		// An index past the end of GROUPS gives null; a negative index throws
		// ArrayIndexOutOfBoundsException.
		return i >= LayoutChildAnchorMgr.AnchorGroup.GROUPS.length ? null : LayoutChildAnchorMgr.AnchorGroup.GROUPS[i]; 
	}
}
}
