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

/**
 * News list that reloads from UserMgr when user info is pushed. It unsubscribes from pushes when
 * destroyed.
 */
public class NewsListDialog extends DynamicListDialog 
implements GTManager.OnServerPushMsgListener {
    // Data store
    News[] news = null;
    
	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber( true, this);
    
    /**
     * news and loader3.news must stay the same array, since clicks index one while rows bind from
     * the other.
     */
    final void reload() {
    	news = UserMgr.getInstance().getNews();
    	this.loader3.news = news;
    }
    
    private final ActionDialog.DialogBtnClickListener closeListener = new NewsListDialog$1(this);
    
    private final ActionDialog.DialogItemAction itemAction = new NewsListDialog$2(this);
	
    /**
     * Field initializers, loader3 included, run before this body, so reload can write to it.
     */
    public NewsListDialog() {
    	super();
    	reload();
    }

    @Override
    protected void setup( Activity act, String title, DynamicListDialog.DynamicListLoader listLoader) {
    	loader3.attach( act);
    	super.setup( act, title, listLoader);
    }

    private NewsListDialog.NewsListLoader loader3 = new NewsListDialog.NewsListLoader();

    public static NewsListDialog showNewsList( Activity act) {
    	NewsListDialog dlg = new NewsListDialog();
    	dlg.setup( act, act.getString(2131296704), dlg.loader3);
    	dlg.setInflateStub( false);
    	dlg.setShowHeader( true);
    	dlg.itemLayoutRes = GTLayoutMgr.getLayoutId( 2130903139);

    	dlg.setShowTitle( true);
    	dlg.setPositiveButton( act.getString( 2131296357), true);
    	dlg.setNegativeButton( null, false);
    	dlg.setButtonListener( dlg.closeListener);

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
    
	private final Runnable refreshTask = new NewsListDialog$3(this);
	
	@Override
	public void onProductUpdate(String productId) {	
	}

	@Override
	public void onUserInfoUpdate() {
		// Posted to the UI thread because refresh updates the list view and the push may come from
		// another thread.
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

/**
 * Binds news to list rows. attach must run before any bindView, because date is null until then.
 */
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
		// A null array counts as an empty list.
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
		// Out-of-range positions, including every position while news is null, leave the row
		// untouched.
		if( position < 0 || position >= getCount()) {
			return;
			}

    	News t = news[position];
    	NewsListDialog.ViewHolder h = (NewsListDialog.ViewHolder)holder;
    	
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

/**
 * Filled once by createHolder; a field is null if the row layout lacks that id.
 */
static class ViewHolder {
	public TextView title;
	public TextView date;
}
}
