/*
 * Plain holder of one mail's fields, all public and written together by set, where title becomes
 * subject and date becomes time; a new Mail is unread with null texts.
 */
package com.gt.clientcore.types;

/**
 * One mail of the account, filled by MailMgr.appendMail.
 */
public class Mail {
    public long mailId;
    public long time;
    public boolean read = false;
    public String subject = null;
    public String content = null;
    public String sender = null;

    public Mail() {}

    public void set(long id, long date, boolean read, String title, String content, String sender) {
        this.mailId = id;
        this.time = date;
        this.read = read;
        this.subject = title;
        this.content = content;
        this.sender = sender;
    }
}
