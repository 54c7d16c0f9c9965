package com.gt.ui.news;

import android.widget.TextView;

/**
 * Filled once by createHolder; a field is null if the row layout lacks that id.
 */
class NewsListDialog$ViewHolder {
	public TextView title;
	public TextView date;
}
