package com.gt.ui.mail;

import com.gt.clientcore.types.Mail;

/**
 * Notified when the user confirms deleting a mail.
 */
public interface MailDetailsDialog$DeleteMailListener {
    /**
     * Called after both the confirmation and the details dialog are dismissed, with the mail the
     * details dialog was opened for.
     */
    public void onMailDelete(Mail m);
}
