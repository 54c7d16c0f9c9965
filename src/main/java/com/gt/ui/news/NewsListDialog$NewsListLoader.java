package com.gt.ui.news;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.types.News;
import com.gt.ui.dialog.DynamicListDialog$DynamicListLoader;
import com.gt.util.StringFormatter;

import java.util.Date;

/**
 * Binds news to list rows. attach must run before any bindView, because date is null until then.
 */
public class NewsListDialog$NewsListLoader implements DynamicListDialog$DynamicListLoader {
    // Data store
    public News[] news = null;
    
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
		return (news == null ? 0 : news.length);
	}

	@Override
	public Object createHolder( View view) {
		NewsListDialog$ViewHolder holder = new NewsListDialog$ViewHolder();
		holder.title = (TextView)view.findViewById( 2131165521);
		holder.date = (TextView)view.findViewById( 2131165522);
		return holder;
	}

	@Override
	public void initHolder( View view, Object holder) {
	}

	@Override
	public void bindView( int position, View view, Object holder) {
		// Out-of-range positions, including every position while news is null, leave the row
		// untouched.
		if( position < 0 || position >= getCount()) {
			return;
			}

    	News t = news[position];
    	NewsListDialog$ViewHolder h = (NewsListDialog$ViewHolder)holder;
    	
    	h.title.setText( Html.fromHtml( t.title));
    	// One Date is shared by all rows and reset before each format.
    	date.setTime( t.time);
    	h.date.setText( StringFormatter.formatDateTime( date));

    	// Both branches set a background, so a row's look depends only on the item bound to it
    	// last.
    	if( t.important) {
			view.setBackgroundResource( 2130837675);
    		}
		else {
			view.setBackgroundResource( 2130837674);
			}
	}
}
