package com.gt.ui.news;

import com.gt.clientcore.types.News;
import com.gt.trade.NewsMgr;
import com.gt.util.AsyncAction;

/**
 * Fetches the item's content when needed, then opens the details dialog with it.
 */
class NewsListDialog$2$1 implements AsyncAction {
	News news;
		
	@Override
	public int getResultCode() {
			// Request the content when it is missing or not yet marked as read.
			if( this.news.content == null || !this.news.read) {
				NewsMgr.requestNewsContent( this.news.newsId, this.news.time);
				
				// Wait up to 30 seconds for the result.
				for( int i = 0; i < 150; i++) {
					// 150 polls with 200 ms sleeps gives 30 000 ms at most. Content found earlier
					// ends the loop and marks the item read.
					String content = NewsMgr.getNewsContent( this.news.newsId);
					if( content != null) {
						this.news.content = content;
						this.news.read = true;
						break;
					}
					
					// An interrupt ends polling early, so content can still be null when the
					// dialog opens.
					try{ Thread.sleep(200); } catch( InterruptedException e) { break;}
				}
			}
			
			// Always 0; a timeout is not reported as a different code.
			return 0;
		}
		
	@Override
	public void onResult( int resultCode) {
			NewsDetailsDialog dlg = NewsDetailsDialog.showNewsDetails( this.parent.dialog.activity, this.news);
			dlg.setPreDismissListener( new NewsListDialog$2$1$1( this));
			dlg.show( this.parent.dialog.activity, this.parent.dialog.getDialogManager());
		}
	
	NewsListDialog$2$1( NewsListDialog$2 parent, News n) {
		this.parent = parent;
		this.news = new News( n);
		}

	final NewsListDialog$2 parent;
}
