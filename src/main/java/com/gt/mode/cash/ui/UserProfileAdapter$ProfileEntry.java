package com.gt.mode.cash.ui;

/**
 * One row: the shown label and its type, which is the label's index in userinfoArray and selects
 * the value in getValue.
 */
public class UserProfileAdapter$ProfileEntry
{
	public String label;
	
	public int type;
	
	public UserProfileAdapter$ProfileEntry(String l, int t)
	{
		label = l;
		
		type = t;
	}
}
