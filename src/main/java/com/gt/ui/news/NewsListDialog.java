/*
 * Lists news items in a dialog, fetches an item's body on click and opens it in NewsDetailsDialog.
 * reload pulls the array from UserMgr and shares it with NewsListLoader, which binds a title and
 * date per row and sets the background by importance. A click hands a new News built from the item
 * to ContentFetchAction, run through AsyncActionTask, which requests missing or unread content
 * from NewsMgr and polls for it before opening the details. Closing the details marks important
 * items read and reloads the list, and user-info pushes trigger the same reload on the UI thread
 * between subscribe in showNewsList and unsubscribe in onDestroy.
 */
package com.gt.ui.news;

import android.app.Activity;
import android.view.View;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.News;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.DynamicListDialog;
import android.text.Html;
import android.widget.TextView;
import com.gt.util.StringFormatter;
import java.util.Date;
import com.gt.util.AsyncAction;
import com.gt.util.AsyncActionTask;
import com.gt.trade.NewsMgr;

public class NewsListDialog extends DynamicListDialog 
implements GTManager.OnServerPushMsgListener {
    // Data store
    News[] news = null;
    
	/**
	 * Created with this dialog as its listener; it delivers pushes only while subscribed.
	 */
	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber( true, this);
    
    /**
     * news and newsLoader.news must stay the same array, since clicks index one while rows bind from
     * the other.
     */
    final void reload() {
    	news = UserMgr.getInstance().getNews();
    	this.newsLoader.news = news;
    }
    
    private final ActionDialog.DialogBtnClickListener closeListener = new CloseListener(this);
    
    private final ActionDialog.DialogItemAction itemAction = new NewsClickAction(this);
	
    /**
     * Field initializers, newsLoader included, run before this body, so reload can write to it.
     */
    public NewsListDialog() {
    	super();
    	reload();
    }

    @Override
    protected void setup( Activity act, String title, DynamicListDialog.DynamicListLoader listLoader) {
    	// The loader needs its Date before any row binds, so attach runs ahead of the parent
    	// setup.
    	newsLoader.attach( act);
    	super.setup( act, title, listLoader);
    }

    private NewsListDialog.NewsListLoader newsLoader = new NewsListDialog.NewsListLoader();

    public static NewsListDialog showNewsList( Activity act) {
    	NewsListDialog dlg = new NewsListDialog();
    	dlg.setup( act, act.getString(2131296704), dlg.newsLoader);
    	dlg.setInflateStub( false);
    	dlg.setShowHeader( true);
    	dlg.itemLayoutRes = GTLayoutMgr.getLayoutId( 2130903139);

    	dlg.setShowTitle( true);
    	dlg.setPositiveButton( act.getString( 2131296357), true);
    	dlg.setNegativeButton( null, false);
    	dlg.setButtonListener( dlg.closeListener);

    	// Keeps the list open while a clicked item's content is fetched and its details are shown.
    	dlg.setDismissOnSelect(false);
    	dlg.setItemAction( dlg.itemAction);
    	
    	// Subscribes before the dialog is shown; onDestroy unsubscribes.
    	dlg.pushSubscriber.subscribe();
    	return dlg;
    }
    
	@Override
	public void setupView(View view) {
		super.setupView( view);
		
		if( this.listView != null) {
			this.listView.setDivider( null);
			this.listView.setDividerHeight( 0);
			}
	}
    
	@Override
	public void onDestroy () {
		pushSubscriber.unsubscribe();
		super.onDestroy();
	}
    
	private final Runnable refreshTask = new RefreshTask(this);
	
	@Override
	public void onProductUpdate(String productId) {	
	}

	@Override
	public void onUserInfoUpdate() {
		// runOnUiThread moves the reload and refresh onto the activity's UI thread from whatever
		// thread delivers the push; the other push callbacks do nothing.
		this.activity.runOnUiThread(refreshTask);
	}

	@Override
	public void onPriceUpdate(String commodityId) {	
	}

	@Override
	public void onPositionUpdate() {	
	}

	@Override
	public void onOrderUpdate() {	
	}

	@Override
	public void onBulletinUpdate() {	
	}

public static class NewsListLoader implements DynamicListDialog.DynamicListLoader {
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
		// A null array counts as no rows.
		return (news == null ? 0 : news.length);
	}

	@Override
	public Object createHolder( View view) {
		NewsListDialog.ViewHolder holder = new NewsListDialog.ViewHolder();
		holder.title = (TextView)view.findViewById( 2131165521);
		holder.date = (TextView)view.findViewById( 2131165522);
		return holder;
	}

	@Override
	public void initHolder( View view, Object holder) {
	}

	@Override
	public void bindView( int position, View view, Object holder) {
		// Out-of-range positions, as after a reload that shrank the array, leave the row
		// untouched.
		if( position < 0 || position >= getCount()) {
			return;
			}

    	News t = news[position];
    	NewsListDialog.ViewHolder h = (NewsListDialog.ViewHolder)holder;
    	
    	h.title.setText( Html.fromHtml( t.title));
    	date.setTime( t.time);
    	h.date.setText( StringFormatter.formatDateTime( date));

    	// Important items get a different background from the rest; the read flag plays no part in
    	// a row's look.
    	if( t.important) {
			view.setBackgroundResource( 2130837675);
    		}
		else {
			view.setBackgroundResource( 2130837674);
			}
	}
}

static class ViewHolder {
	public TextView title;
	public TextView date;
}

static class CloseListener extends ActionDialog.DialogBtnClickListener {

	@Override
	public void onButtonClick( View view, int viewId) {
		dialog.dismiss();
		}
	
	CloseListener( NewsListDialog dialog) {
		this.dialog = dialog;
		}

	final NewsListDialog dialog;
}

static class NewsClickAction extends ActionDialog.DialogItemAction {
	
	@Override
	public void onItemClick( int itemIndex, int viewId) {
			// The index is checked against dialog.news, the same array the loader binds rows from.
			if( itemIndex < 0 || itemIndex >= dialog.news.length) return;
			
			News n = dialog.news[itemIndex];
			// ContentFetchAction holds both the fetch, in getResultCode, and the opening of the
			// details, in onResult.
			new AsyncActionTask( dialog.activity, true, false).execute( new AsyncAction[]{ new ContentFetchAction( this, n)});
			}

	final NewsListDialog dialog;
		
	NewsClickAction( NewsListDialog dialog) {
		this.dialog = dialog;
		}
	}

static class ContentFetchAction implements AsyncAction {
	/**
	 * A new News built from the clicked item, so the fetched content and read flag are set on this
	 * object rather than on the array element.
	 */
	News news;
		
	@Override
	public int getResultCode() {
			// Request the content when it is missing or not yet marked as read.
			if( this.news.content == null || !this.news.read) {
				// A missing body or an unread item triggers a fresh request; an item already read
				// that has content goes straight to the details.
				NewsMgr.requestNewsContent( this.news.newsId, this.news.time);
				
				// Wait up to 30 seconds for the result.
				for( int i = 0; i < 150; i++) {
					String content = NewsMgr.getNewsContent( this.news.newsId);
					if( content != null) {
						this.news.content = content;
						this.news.read = true;
						break;
					}
					
					// Sleeping 200 ms between each of up to 150 polls gives the 30-second bound;
					// an interrupt stops polling and leaves the item as it was.
					try{ Thread.sleep(200); } catch( InterruptedException e) { break;}
				}
			}
			
			// Always 0, so a timeout is not reported and the details open anyway, with an empty
			// body if content is still null.
			return 0;
		}
		
	@Override
	public void onResult( int resultCode) {
			// The details show this copied item, so fetched content appears even though the list's
			// array has not been reloaded.
			NewsDetailsDialog dlg = NewsDetailsDialog.showNewsDetails( this.parent.dialog.activity, this.news);
			dlg.setPreDismissListener( new DetailsDismissListener( this));
			dlg.show( this.parent.dialog.activity, this.parent.dialog.getDialogManager());
		}
	
	ContentFetchAction( NewsClickAction parent, News n) {
		this.parent = parent;
		this.news = new News( n);
		}

	final NewsClickAction parent;
}

static class DetailsDismissListener implements ActionDialog.DialogPreDismissListener {

	@Override
	public void onPreDismiss(ActionDialog dialog) {
			// Only important items are marked read in UserMgr when the details close; the list is
			// reloaded and refreshed in every case.
			if( this.parent.news.important) {
			UserMgr.getInstance().setNewsRead( this.parent.news.newsId, true);
			}
			this.parent.parent.dialog.reload();
			this.parent.parent.dialog.refresh();
		}
	
	DetailsDismissListener( ContentFetchAction parent) {
		this.parent = parent;
		}

	final ContentFetchAction parent;
}

static class RefreshTask implements Runnable {

	@Override
	public void run() {
	    	dialog.reload();
	    	dialog.refresh();
		}
	
	RefreshTask( NewsListDialog dialog) {
		this.dialog = dialog;
		}

	final NewsListDialog dialog;
}
}
