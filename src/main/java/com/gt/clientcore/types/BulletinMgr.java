/*
 * Hands out one eagerly created shared instance whose native methods count bulletins, fetch one by
 * index, read or set its read state, and clear them all.
 */
package com.gt.clientcore.types;

import com.gt.util.NativeObject;

public class BulletinMgr extends NativeObject
{
	private static final BulletinMgr sharedInstance = new BulletinMgr();
	
	public static BulletinMgr instance()
	{
		return sharedInstance;
	}
	
	public native int getCount();
	public native int getNumOfUnreadBulletins();
	public native String getMarqueeBulletin();
	public native BulletinInfo getIndexBulletin( int index );
	public native boolean isBulletinRead( long id );
	public native void setBulletinRead( long id, boolean isRead );
	public native void clearAll();
}
