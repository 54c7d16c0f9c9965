/*
 * Plain holder for one menu tree item: title, link, and submenu flag.
 */
package com.gt.util.bundleExtractor;

public class BundleMenu
{
	public String title;
	public String url;
	public boolean isMenu;
}
