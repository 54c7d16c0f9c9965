package com.gt.ui.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The trade tab's account bar: one row of figures that scrolls sideways. UserInfoHorizontalBar
 * fills the row it holds.
 */
public class EfficientHorizontalScrollView extends HorizontalScrollView {

	public EfficientHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EfficientHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EfficientHorizontalScrollView(Context context) {
		super(context);
	}
}
