/*
 * Keeps mail items in an array sized from UserMgr's mail count; loadMails creates empty entries
 * and asks native code for the list, and appendMail fills a slot by index.
 */
package com.gt.trade;

import com.gt.clientcore.types.Mail;

/**
 * 邮件管理
 */
public class MailMgr
{
    private Mail[] mails = null;
    
    public Mail[] getMails()
    {
        return mails;
    }
    public synchronized void loadMails()
    {
        int n = UserMgr.getInstance().getNumOfMails();
        mails = new Mail[n];
        for (int i = 0; i < n; i++)
            mails[i] = new Mail();
        
        //将邮件ID和邮件标题传递过来
        getNativeMailList();
    }
    /**
     * Needs loadMails to have run first, since mails starts as null; indexes outside the array are
     * ignored.
     */
    public void appendMail(int idx, long id, long date, boolean read, String title, String content, String sender)
    {
        if (idx >= 0 && idx < mails.length)
            mails[idx].set(id, date, read, title, content, sender);
    }
    public static native void removeNativeMail(long id);
    private native void getNativeMailList();
}
