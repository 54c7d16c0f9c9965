package com.gt.util.bundleExtractor;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the row views found in createHolder by the popup_icon and popup_title ids.
 */
class BundleMenuDialog$ViewHolder
	{
		public ImageView icon;
		public TextView title;
	}
