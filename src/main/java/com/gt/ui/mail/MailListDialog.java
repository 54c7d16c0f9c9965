/*
 * Lists the user's mails in a dialog and keeps the list current while it is open. reload takes the
 * mail array from UserMgr and hands the same array to MailListLoader, which binds each row. A row
 * click marks the mail read, opens MailDetailsDialog, and reloads and refreshes the list when that
 * dialog is dismissed or a delete is confirmed. A push subscription made in showMailList calls
 * onUserInfoUpdate, which reruns the same reload and refresh on the UI thread until onDestroy
 * unsubscribes.
 */
package com.gt.ui.mail;

import android.app.Activity;
import android.view.View;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Mail;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.DynamicListDialog;
import android.widget.TextView;
import com.gt.util.HTMLTextUtil;
import com.gt.util.StringFormatter;
import java.util.Date;
import com.gt.trade.MailMgr;

public class MailListDialog extends DynamicListDialog 
implements GTManager.OnServerPushMsgListener {
    // Data store
    Mail[] mails = null;

	/**
	 * Created with this dialog as its listener; it delivers pushes only between subscribe in
	 * showMailList and unsubscribe in onDestroy.
	 */
	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber( true, this);
    
    /**
     * mails and mailLoader.mails must stay the same array, since clicks index mails while rows are
     * bound from the loader.
     */
    final void reload() {
    	mails = UserMgr.getInstance().getMails();
    	this.mailLoader.mails = mails;
    }
    
    private final ActionDialog.DialogBtnClickListener closeListener = new CloseListener(this);
    
    /**
     * Row clicks go here; setDismissOnSelect(false) in showMailList keeps the list open behind the
     * details dialog.
     */
    private final ActionDialog.DialogItemAction itemAction = new MailClickAction(this);
	
    /**
     * Field initializers, mailLoader included even though it is declared below, run before this body,
     * so reload can write to it.
     */
    public MailListDialog() {
    	super();
    	reload();
    }

    @Override
    protected void setup( Activity act, String title, DynamicListDialog.DynamicListLoader listLoader) {
    	// attach must run before any row binds, since bindView formats dates with the loader's
    	// Date, which stays null until then.
    	mailLoader.attach( act);
    	super.setup( act, title, listLoader);
    }

    private MailListDialog.MailListLoader mailLoader = new MailListDialog.MailListLoader();

    public static MailListDialog showMailList( Activity act) {
    	MailListDialog dlg = new MailListDialog();
    	// Passing dlg.mailLoader through the overridden setup also attaches the activity and a
    	// fresh Date to the loader.
    	dlg.setup( act, act.getString(2131296705), dlg.mailLoader);
    	dlg.setInflateStub( false);
    	dlg.setShowHeader( true);
    	dlg.itemLayoutRes = GTLayoutMgr.getLayoutId( 2130903136);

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
		
		// Removes the dividers between rows; skipped when the parent has not created a list view.
		if( this.listView != null) {
			this.listView.setDivider( null);
			this.listView.setDividerHeight( 0);
			}
	}
    
	@Override
	public void onDestroy () {
		// Unsubscribes before the parent tears down, so onUserInfoUpdate is no longer called for
		// this dialog.
		pushSubscriber.unsubscribe();
		super.onDestroy();
	}
    
	private final Runnable refreshTask = new RefreshTask(this);
	
	@Override
	public void onProductUpdate(String productId) {	
	}

	/**
	 * Among the push callbacks only this one acts; runOnUiThread moves the reload and refresh onto
	 * the activity's UI thread whichever thread delivers the push.
	 */
	@Override
	public void onUserInfoUpdate() {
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

static class ViewHolder {
	public TextView subject;
	public TextView sender;
	public TextView date;
}

public static class MailListLoader implements DynamicListDialog.DynamicListLoader {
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
		// A null array, as before any load, counts as an empty list.
		return (mails == null ? 0 : mails.length);
	}

	@Override
	public Object createHolder( View view) {
		MailListDialog.ViewHolder holder = new MailListDialog.ViewHolder();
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
		// Positions outside the current array leave the row view as it was, which covers a count
		// that shrank after a reload.
		if( position < 0 || position >= getCount()) {
			return;
			}

		Mail m = mails[position];
		MailListDialog.ViewHolder h = (MailListDialog.ViewHolder)holder;

		h.subject.setText( HTMLTextUtil.unescapeText( m.subject));
		h.sender.setText( HTMLTextUtil.unescapeText( m.sender));
		// One Date per loader is reused for every row: its time is set from the mail and formatted
		// at once.
		date.setTime( m.time);
		h.date.setText( StringFormatter.formatDateTime( date));

		// Special format for date text view
		h.date.setTextScaleX( 0.8f);

		// Read and unread mails get different row backgrounds, taken from the flag in the array of
		// the last reload.
		if( m.read) {
			view.setBackgroundResource( 2130837675);
			}
		else {
			view.setBackgroundResource( 2130837674);
			}
	}
}

static class CloseListener extends ActionDialog.DialogBtnClickListener {

	@Override
	public void onButtonClick( View view, int viewId) {
		dialog.dismiss();
		}
	
	CloseListener( MailListDialog dialog) {
		this.dialog = dialog;
		}

	final MailListDialog dialog;
}

static class MailClickAction extends ActionDialog.DialogItemAction {

	@Override
	public void onItemClick( int itemIndex, int viewId) {
			// Checks against dialog.mails, which reload keeps identical to the loader's array, so
			// the index matches the clicked row.
			if( itemIndex < 0 || itemIndex >= dialog.mails.length) return;
			
			Mail m = dialog.mails[itemIndex];
			// Marks the mail read through UserMgr only when it isn't yet; the row's background
			// follows on the reload that runs when the details dialog is dismissed.
			if( !m.read) {
				UserMgr.getInstance().setMailRead( m.mailId, true);
				}
			MailDetailsDialog dlg = MailDetailsDialog.showMailDetails( dialog.activity, m);
			// Both listeners reload and refresh the list: one on any dismissal of the details
			// dialog, the other after a confirmed delete.
			dlg.setPreDismissListener( new DetailsDismissListener( this));
			dlg.setDeleteListener( new MailDeleteListener( this));
			dlg.show( dialog.activity, dialog.getDialogManager());
		}
	
	MailClickAction( MailListDialog dialog) {
		this.dialog = dialog;
		}

	final MailListDialog dialog;
}

static class DetailsDismissListener implements ActionDialog.DialogPreDismissListener {

	@Override
	public void onPreDismiss( ActionDialog dialog) {
			this.parent.dialog.reload();
	    	this.parent.dialog.refresh();
		}
	
	DetailsDismissListener( MailClickAction parent) {
		this.parent = parent;
		}

	final MailClickAction parent;
}

static class MailDeleteListener implements MailDetailsDialog.DeleteMailListener {

	@Override
	public void onMailDelete( Mail m) {
			// Removal comes first, so the reload that follows reads the mail list after the mail
			// has been taken out.
			MailMgr.removeNativeMail( m.mailId);
			this.parent.dialog.reload();
	    	this.parent.dialog.refresh();
		}
	
	MailDeleteListener( MailClickAction parent) {
		this.parent = parent;
		}

	final MailClickAction parent;
}

static class RefreshTask implements Runnable {

	@Override
	public void run() {
	    	dialog.reload();
	    	dialog.refresh();
		}
	
	RefreshTask( MailListDialog dialog) {
		this.dialog = dialog;
		}

	final MailListDialog dialog;
}
}
