package com.gt.ui.mail;

import android.widget.TextView;

/**
 * Filled once by createHolder; a field is null if the row layout lacks that id.
 */
class MailListDialog$ViewHolder {
	public TextView subject;
	public TextView sender;
	public TextView date;
}
