/*
 * Shows one mail in a details dialog and lets the user delete it after a confirmation.
 * showMailDetails builds the dialog with its activity and mail, and setupView fills the sender,
 * date, subject and body views from that mail. The nested listeners carry the clicks:
 * DeleteClickListener opens a confirmation dialog, and its DeleteConfirmListener closes both
 * dialogs and hands the mail to the registered DeleteMailListener. Deleting the mail itself is
 * left to that listener, so without one a confirmed delete only closes the dialogs.
 */
package com.gt.ui.mail;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Mail;
import com.gt.ui.ActionDialog;
import com.gt.util.HTMLTextUtil;
import com.gt.util.StringFormatter;

import java.util.Date;
import com.gt.ui.dialog.ActionLongMsgDialog;

public class MailDetailsDialog extends ActionDialog {
    Activity activity = null;
    Mail mail = null;

    /**
     * Reused on every fill of the date view; setupView sets its time from the mail just before
     * formatting it.
     */
    private Date date = new Date();
    /**
     * Optional; when null, a confirmed delete still closes both dialogs but reports the mail to no
     * one.
     */
    MailDetailsDialog.DeleteMailListener deleteListener = null;

    public MailDetailsDialog() {
        layoutId = GTLayoutMgr.getLayoutId(2130903084);
        headerLayoutId = GTLayoutMgr.getLayoutId(2130903085);

        showTitle = true;
        fullScreen = false;
        cancelable = true;

        showHeader = false;
    }

    public void setDeleteListener(MailDetailsDialog.DeleteMailListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void setupView(View view) {
        super.setupView(view);

        TextView tvSender = (TextView) view.findViewById(2131165414);
        TextView tvDate = (TextView) view.findViewById(2131165415);
        TextView tvSubject = (TextView) view.findViewById(2131165416);
        TextView tvContent = (TextView) view.findViewById(2131165417);

        // The layout may lack a delete button, so the click listener is attached only when the
        // view is found.
        Button vDelete = (Button) view.findViewById(2131165420);
        if (vDelete != null) {
            vDelete.setOnClickListener(deleteClickListener);
        }

        TextView tv = (TextView) view.findViewById(2131165419);
        // Shows the message text inherited from ActionDialog; this view is used without a null
        // check, so the layout must contain it.
        tv.setText(message);

        // With no mail set, the sender, date, subject and content views keep whatever the inflated
        // layout gave them.
        if (mail != null) {
            date.setTime(mail.time);

            tvSender.setText(HTMLTextUtil.unescapeText(mail.sender));
            tvDate.setText(StringFormatter.formatDateTime(date));
            tvSubject.setText(HTMLTextUtil.unescapeText(mail.subject));
            tvContent.setText(HTMLTextUtil.unescapeText(mail.content));
        }
    }

    /**
     * Both listeners are built during field initialization, so closeListener already exists when
     * showMailDetails registers it.
     */
    private final View.OnClickListener deleteClickListener = new DeleteClickListener(this);

    private final ActionDialog.DialogBtnClickListener closeListener = new CloseListener(this);

    /**
     * activity is assigned first because the delete confirmation reads its strings from it. The
     * dialog is returned unshown so callers can attach listeners before calling show.
     */
    public static MailDetailsDialog showMailDetails(Activity activity, Mail m) {
        MailDetailsDialog mailDlg = new MailDetailsDialog();
        mailDlg.activity = activity;
        mailDlg.mail = m;

        mailDlg.setTitle(activity.getString(2131296532));
        mailDlg.setPositiveButton(activity.getString(2131296357), true);
        mailDlg.setNegativeButton(null, false);
        // With the negative button disabled, clicks on the remaining button reach closeListener,
        // which only dismisses the dialog.
        mailDlg.setButtonListener(mailDlg.closeListener);

        return mailDlg;
    }

/**
 * Notified when the user confirms deleting a mail.
 */
public interface DeleteMailListener {
    public void onMailDelete(Mail m);
}

/**
 * Opens the delete confirmation. The answer is handled by DeleteConfirmListener, which needs this
 * listener to reach the details dialog.
 */
static class DeleteClickListener implements View.OnClickListener {

	/**
	 * Builds the confirmation from the details dialog's activity strings, marks it not cancelable
	 * so only its two buttons close it, and shows it through the details dialog's own dialog
	 * manager.
	 */
	@Override
	public void onClick(View v) {
			ActionLongMsgDialog msgDlg = ActionLongMsgDialog.newInstance( 2131165420,
					dialog.activity.getString(2131296533),
					dialog.activity.getString(2131296534));
			msgDlg.cancelable = false;
			msgDlg.setShowTitle( true);
			msgDlg.setPositiveButton( dialog.activity.getString(2131296356), true);
			msgDlg.setNegativeButton( dialog.activity.getString(2131296355), true);
			msgDlg.setButtonListener( new DeleteConfirmListener( this, msgDlg));
			msgDlg.show( dialog.activity, dialog.getDialogManager());
		}
	
	DeleteClickListener( MailDetailsDialog dialog) {
		this.dialog = dialog;
		}

	final MailDetailsDialog dialog;
}

static class DeleteConfirmListener extends ActionDialog.DialogBtnClickListener {
	final DeleteClickListener parent;
	ActionDialog dialog;
	
	DeleteConfirmListener( DeleteClickListener parent, ActionLongMsgDialog dlg) {
		this.parent = parent;
		this.dialog = dlg;
	}
	
	@Override
	public void onButtonClick( View buttonView, int viewId) {
		// viewId 0 takes the delete path: the confirmation and then the details dialog are
		// dismissed before the listener gets the mail; any other id closes only the confirmation
		// and leaves the details open.
		if( viewId == 0) {
			dialog.dismiss();
			
			this.parent.dialog.dismiss();
			if( this.parent.dialog.deleteListener != null) {
				this.parent.dialog.deleteListener.onMailDelete( this.parent.dialog.mail);
				}
			}
		else {
			dialog.dismiss();
			}
		}
	}

/**
 * Handles the button clicks of the details dialog by dismissing the dialog it was built with.
 */
static class CloseListener extends ActionDialog.DialogBtnClickListener {

	@Override
	public void onButtonClick( View view, int id) {
		dialog.dismiss();
		}
	
	CloseListener( MailDetailsDialog dialog) {
		this.dialog = dialog;
		}

	final MailDetailsDialog dialog;
}
}
