package com.gt.ui.mail;

import android.app.Activity;
import android.view.View;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager$OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Mail;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog$DialogBtnClickListener;
import com.gt.ui.ActionDialog$DialogItemAction;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.ui.dialog.DynamicListDialog$DynamicListLoader;

/**
 * Mail list that reloads from UserMgr when user info is pushed. It unsubscribes from pushes when
 * destroyed.
 */
public class MailListDialog extends DynamicListDialog 
implements GTManager$OnServerPushMsgListener {
    // Data store
    Mail[] mails = null;

	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber( true, this);
    
    /**
     * mails and loader2.mails must stay the same array, since clicks index mails while rows are
     * bound from the loader.
     */
    final void reload() {
    	mails = UserMgr.getInstance().getMails();
    	this.loader2.mails = mails;
    }
    
    private final ActionDialog$DialogBtnClickListener closeListener = new MailListDialog$1(this);
    
    private final ActionDialog$DialogItemAction itemAction = new MailListDialog$2(this);
	
    /**
     * Field initializers, loader2 included even though it is declared below, run before this body,
     * so reload can write to it.
     */
    public MailListDialog() {
    	super();
    	reload();
    }

    @Override
    protected void setup( Activity act, String title, DynamicListDialog$DynamicListLoader listLoader) {
    	loader2.attach( act);
    	super.setup( act, title, listLoader);
    }

    private MailListDialog$MailListLoader loader2 = new MailListDialog$MailListLoader();

    public static MailListDialog showMailList( Activity act) {
    	MailListDialog dlg = new MailListDialog();
    	dlg.setup( act, act.getString(2131296705), dlg.loader2);
    	dlg.setInflateStub( false);
    	dlg.setShowHeader( true);
    	dlg.itemLayoutRes = GTLayoutMgr.getLayoutId( 2130903136);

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
    
	private final Runnable refreshTask = new MailListDialog$3(this);
	
	/**
	 * Only user info updates change this list; all other pushes are ignored.
	 */
	@Override
	public void onProductUpdate(String productId) {	
	}

	@Override
	public void onUserInfoUpdate() {
		// Pushes may arrive off the UI thread, and refresh updates the list view, so the work is
		// posted to the UI thread.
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
