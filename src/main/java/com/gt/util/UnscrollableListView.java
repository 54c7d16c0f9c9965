/*
 * Shows one row view per adapter item as direct children of this LinearLayout, building every row
 * at once with no recycling. setAdapter drops the old rows and builds new ones, so a listener set
 * afterwards reaches no existing row until setAdapter runs again.
 */
package com.gt.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class UnscrollableListView extends LinearLayout {
	private BaseAdapter adapter;
	private View.OnClickListener itemClickListener;
	
	public void setAdapter(BaseAdapter a) {
		adapter = a;
		
		// A null adapter is stored, but the old rows stay on screen.
		if (adapter != null) {
			removeAllViews();
			int count = adapter.getCount();
			for (int i=0; i<count; i++) {
				View v = adapter.getView(i, null, this);
				// Items whose view is null are skipped, so the child count can be lower than
				// getCount.
				if (v != null) {
					v.setOnClickListener(itemClickListener);
					addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
			}
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Each row gets the listener when setAdapter builds it.
	 */
	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	protected UnscrollableListView() {
		super(null);
	}

	public UnscrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
