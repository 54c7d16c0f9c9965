package com.gt.ui.news;

import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;

class NewsListDialog$2$1$1 implements ActionDialog.DialogPreDismissListener {

	@Override
	public void onPreDismiss(ActionDialog dialog) {
			if( this.parent.news.important) {
			UserMgr.getInstance().setNewsRead( this.parent.news.newsId, true);
			}
			// Reloads as the details dialog closes, so the list shows UserMgr's current news after
			// viewing.
			this.parent.parent.dialog.reload();
			this.parent.parent.dialog.refresh();
		}
	
	NewsListDialog$2$1$1( NewsListDialog$2$1 parent) {
		this.parent = parent;
		}

	final NewsListDialog$2$1 parent;
}
