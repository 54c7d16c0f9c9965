package com.gt.mode.cash.ui;

import android.widget.TextView;

/**
 * Row holder kept in the view's tag; its one text view shows both label and value.
 */
public class UserProfileAdapter$UserProfileContent
{
	public TextView text;
}
