/*
 * Inflates its children with its own LayoutParams and, after each measure pass, copies every
 * child's measured width and height into those params. Code that holds only a child's params can
 * then read its last measured size through getChildWidth and getChildHeight. The values stay zero
 * until the first measure pass has run.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose children carry WeightedRelativeLayout.LayoutParams, so that
 * LayoutChildAnchorMgr can read each child's rules and its last measured size.
 */
public class WeightedRelativeLayout extends RelativeLayout {

	public WeightedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children declared in XML get the subclass params here; children added in code with plain
		// params are passed over by onMeasure.
		return new WeightedRelativeLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The sizes are copied only after super.onMeasure, so they hold the results of this pass
		// rather than the previous one.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof WeightedRelativeLayout.LayoutParams) {
				WeightedRelativeLayout.LayoutParams lp = (WeightedRelativeLayout.LayoutParams) child.getLayoutParams();
				lp.childWidth = child.getMeasuredWidth();
				lp.childHeight = child.getMeasuredHeight();
			}
		}
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams {
		private int childWidth;
		private int childHeight;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public int getChildWidth() {
			return childWidth;
		}

		public int getChildHeight() {
			return childHeight;
		}
	}
}
