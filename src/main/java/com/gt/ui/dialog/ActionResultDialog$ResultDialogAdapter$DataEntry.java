package com.gt.ui.dialog;

/**
 * One result row: title is shown as the key and subtitle as the value.
 */
public class ActionResultDialog$ResultDialogAdapter$DataEntry {
	public String title;
	public String subtitle;
}
