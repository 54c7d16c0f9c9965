package com.gt.stub;

import com.gt.trade.MailMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;

/**
 * Stands in for MailMgr's natives in the library "GTTerminal": the logged-in account's mails
 * from the Terminal's Mailbox, handed to appendMail one by one as the library calls back.
 */
@Implements(MailMgr.class)
public class ShadowMailMgr {

	@RealObject
	private MailMgr realMailMgr;

	@Implementation
	protected void getNativeMailList() {
		List<Mailbox.MailData> list = Terminal.get().mailbox.mails();
		for (int i = 0; i < list.size(); i++) {
			Mailbox.MailData m = list.get(i);
			realMailMgr.appendMail(i, m.id, m.time, m.read, m.subject, m.text, m.sender);
		}
	}

	@Implementation
	public static void removeNativeMail(long id) {
		Terminal.get().mailbox.removeMail(id);
	}
}
