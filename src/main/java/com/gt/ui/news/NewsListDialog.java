package com.gt.ui.news;

import android.app.Activity;
import android.view.View;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager$OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.News;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog$DialogBtnClickListener;
import com.gt.ui.ActionDialog$DialogItemAction;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.ui.dialog.DynamicListDialog$DynamicListLoader;

/**
 * News list that reloads from UserMgr when user info is pushed. It unsubscribes from pushes when
 * destroyed.
 */
public class NewsListDialog extends DynamicListDialog 
implements GTManager$OnServerPushMsgListener {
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
    
    private final ActionDialog$DialogBtnClickListener closeListener = new NewsListDialog$1(this);
    
    private final ActionDialog$DialogItemAction itemAction = new NewsListDialog$2(this);
	
    /**
     * Field initializers, loader3 included, run before this body, so reload can write to it.
     */
    public NewsListDialog() {
    	super();
    	reload();
    }

    @Override
    protected void setup( Activity act, String title, DynamicListDialog$DynamicListLoader listLoader) {
    	loader3.attach( act);
    	super.setup( act, title, listLoader);
    }

    private NewsListDialog$NewsListLoader loader3 = new NewsListDialog$NewsListLoader();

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

    	dlg.itemAction.setEnabled(false);
    	dlg.setItemAction( dlg.itemAction);
    	
    	dlg.showDialog();
    	
    	// Subscribes only once the dialog has been shown; onDestroy unsubscribes.
    	dlg.pushSubscriber.subscribe();
    	return dlg;
    }
    
	@Override
	public void onViewCreated(View view) {
		super.onViewCreated( view);
		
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
}
