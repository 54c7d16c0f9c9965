package com.gt.ui.charts.dialog;

/**
 * Key record for selectedItems, holding the positions of a child row that has been bound.
 */
class ChartIndicatorListSelectAdapter$ExpandableListItem {
	public long packedId;
	public int groupPosition;
	public int childPosition;
	
	public ChartIndicatorListSelectAdapter$ExpandableListItem( int groupPosition, int childPosition ) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.packedId = packPosition( groupPosition, childPosition );
	}
	
	public static long packPosition(int groupPosition, int childPosition) {
	    // Group in the high 32 bits, child in the low bits: group 1, child 2 gives 4294967298.
	    return ( ((long) groupPosition) << 32 ) | childPosition;
	}
}
