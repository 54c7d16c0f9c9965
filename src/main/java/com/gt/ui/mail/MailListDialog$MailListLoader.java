package com.gt.ui.mail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.types.Mail;
import com.gt.ui.dialog.DynamicListDialog$DynamicListLoader;
import com.gt.util.HTMLTextUtil;
import com.gt.util.StringFormatter;

import java.util.Date;

/**
 * Binds mails to list rows. attach must run before any bindView, because date is null until then.
 */
public class MailListDialog$MailListLoader implements DynamicListDialog$DynamicListLoader {
    // Data store
    public Mail[] mails = null;
    
    public Activity activity;
    public Date date;
    
    public void attach( Activity act) {
    	this.activity = act;
    	this.date = new Date();
    }
    
    @Override
    public void onDataChanged() {
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list.
		return (mails == null ? 0 : mails.length);
	}

	@Override
	public Object createHolder( View view) {
		MailListDialog$ViewHolder holder = new MailListDialog$ViewHolder();
		holder.subject = (TextView)view.findViewById( 2131165513);
		holder.sender = (TextView)view.findViewById( 2131165514);
		holder.date = (TextView)view.findViewById( 2131165515);
		return holder;
	}

	@Override
	public void initHolder( View view, Object holder) {
	}

	@Override
	public void bindView( int position, View view, Object holder) {
		// Out-of-range positions, including every position while mails is null, leave the row
		// untouched.
		if( position < 0 || position >= getCount()) {
			return;
			}

		Mail m = mails[position];
		MailListDialog$ViewHolder h = (MailListDialog$ViewHolder)holder;

		h.subject.setText( HTMLTextUtil.unescapeText( m.subject));
		h.sender.setText( HTMLTextUtil.unescapeText( m.sender));
		// One Date is shared by all rows and reset before each format.
		date.setTime( m.time);
		h.date.setText( StringFormatter.formatDateTime( date));

		// Special format for date text view
		h.date.setTextScaleX( 0.8f);

		// Both branches set a background, so a row's look depends only on the mail bound to it
		// last.
		if( m.read) {
			view.setBackgroundResource( 2130837675);
			}
		else {
			view.setBackgroundResource( 2130837674);
			}
	}
}
