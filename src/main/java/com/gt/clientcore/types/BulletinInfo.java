/*
 * Reads one bulletin's fields through private native getters keyed by the inherited nativeImpl
 * handle, and derives the prompt and marquee flags in Java from the text and flag values.
 */
package com.gt.clientcore.types;

import com.gt.util.NativeObject;

import java.util.Date;

public class BulletinInfo extends NativeObject
{
	private final int valueOne = 1;
	private final int valueTwo = 2;
	private final int valueThree = 3;
	
	public long getID()
	{
		return getID(nativeImpl);
	}
	public int getFlag()
	{
		return getFlag(nativeImpl);
	}
	public Date getTime()
	{
		return getTime(nativeImpl);
	}
	public String getSubject()
	{
		return getSubject(nativeImpl);
	}
	public String getText()
	{
		return getText(nativeImpl);
	}
	/**
	 * Any text other than the empty string counts, null included, since "".equals(null) is false.
	 */
	public boolean isPrompt()
	{
		return !"".equals(getText());
	}
	public boolean isMarquee()
	{
		// The flag is fetched only for non-empty text; flag 2 or 3 gives true, any other value
		// false.
		if (!"".equals(getText()))
		{
			int flag = getFlag();
			return flag == valueTwo || flag == valueThree;
		}
		return false;
	}
	
	
	private native long getID(long nativeImpl);
	private native int getFlag(long nativeImpl);
	private native Date getTime(long nativeImpl);
	private native String getSubject(long nativeImpl);
	private native String getText(long nativeImpl);
}
