/*
 * Defines five zoom levels whose multiples double from 1 to 16, chained so each level can step to
 * its neighbours; forCount picks the smallest level that covers a count.
 */
package com.gt.ui.charts;

public enum TimelineScale {

	BRG01(1, null),
	BRG02(2, BRG01),
	BRG04(4, BRG02),
	BRG08(8, BRG04),
	BRG16(16, BRG08);

	private int multiple;
	private TimelineScale previous;
	private TimelineScale next;


	TimelineScale(int multiple, TimelineScale previous) {
		this.multiple = multiple;
		this.previous = previous;
		if (this.previous != null) {
			// Each constant links its predecessor forward, which works because enum constants are
			// built in declaration order.
			this.previous.next = this;
		}
	}

	public static TimelineScale forCount(int count) {
		TimelineScale scale = BRG01;
		// Steps up until the multiple reaches count or the last level is hit. A count of 5 gives
		// BRG08, 100 gives BRG16, and 0 gives BRG01.
		while (count > scale.getMultiple()) {
			if (scale.hasNext()) {
				scale = scale.getNext();
			} else {
				break;
			}
		}
		return scale;
	}

	public boolean isSameSize(TimelineScale other) {
		return this.multiple == other.multiple;
	}

	public int getMultiple() {
		return multiple;
	}

	public boolean hasNext() {
		return next != null;
	}

	public TimelineScale getPrevious() {
		return previous;
	}

	public TimelineScale getNext() {
		return next;
	}

}
