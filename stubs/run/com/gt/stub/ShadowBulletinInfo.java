package com.gt.stub;

import com.gt.clientcore.types.BulletinInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

/**
 * Stands in for BulletinInfo's natives in the library "GTTerminal": the fields of a bulletin of
 * the Terminal's Mailbox, by handle.
 */
@Implements(BulletinInfo.class)
public class ShadowBulletinInfo {

	private static Mailbox.BulletinData b(long handle) {
		return Terminal.get().mailbox.bulletin(handle);
	}

	@Implementation
	protected long getID(long handle) {
		return b(handle).id;
	}

	@Implementation
	protected int getFlag(long handle) {
		return b(handle).flag;
	}

	@Implementation
	protected Date getTime(long handle) {
		return new Date(b(handle).time);
	}

	@Implementation
	protected String getSubject(long handle) {
		return b(handle).subject;
	}

	@Implementation
	protected String getText(long handle) {
		return b(handle).text;
	}
}
