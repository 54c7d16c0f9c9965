package com.gt.ui.news;

import com.gt.clientcore.types.News;
import com.gt.ui.ActionDialog;
import com.gt.util.AsyncAction;
import com.gt.util.AsyncActionTask;

class NewsListDialog$2 extends ActionDialog.DialogItemAction {
	
	@Override
	public void onItemClick( int itemIndex, int viewId) {
			// Indices outside the current array are ignored.
			if( itemIndex < 0 || itemIndex >= dialog.news.length) return;
			
			News n = dialog.news[itemIndex];
			// The content fetch can wait up to 30 000 ms, so it runs in an AsyncActionTask rather
			// than directly in the click.
			new AsyncActionTask( dialog.activity, true, false).execute( new AsyncAction[]{ new NewsListDialog$2$1( this, n)});
			}

	final NewsListDialog dialog;
		
	NewsListDialog$2( NewsListDialog dialog) {
		this.dialog = dialog;
		}
	}
