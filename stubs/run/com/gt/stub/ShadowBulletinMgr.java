package com.gt.stub;

import com.gt.clientcore.types.BulletinInfo;
import com.gt.clientcore.types.BulletinMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stands in for BulletinMgr's natives in the library "GTTerminal": the bulletins of the
 * Terminal's Mailbox with the logged-in account's read marks. getMarqueeBulletin and clearAll
 * (no caller uses them) answer Robolectric's default.
 */
@Implements(BulletinMgr.class)
public class ShadowBulletinMgr {

	@Implementation
	public int getCount() {
		return Terminal.get().mailbox.bulletins().size();
	}

	@Implementation
	public int getNumOfUnreadBulletins() {
		return Terminal.get().mailbox.unreadBulletins();
	}

	@Implementation
	public BulletinInfo getIndexBulletin(int index) {
		List<Mailbox.BulletinData> list = Terminal.get().mailbox.bulletins();
		return (index < 0 || index >= list.size()) ? null : Terminal.handle(new BulletinInfo(), list.get(index).id);
	}

	@Implementation
	public boolean isBulletinRead(long id) {
		return Terminal.get().mailbox.isBulletinRead(id);
	}

	@Implementation
	public void setBulletinRead(long id, boolean read) {
		Terminal.get().mailbox.setBulletinRead(id, read);
	}
}
