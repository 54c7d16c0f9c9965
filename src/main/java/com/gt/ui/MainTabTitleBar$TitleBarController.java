package com.gt.ui;

import android.view.View;

/**
 * Describes one tab's title bar. Fields are read by MainTabTitleBar.applyController.
 */
public class MainTabTitleBar$TitleBarController {
	
	
	public boolean 	hidden = true;// don't display title bar.
	/**
	 * A fresh controller hides the bar until setVisible(true) is called.
	 */
	public boolean 	hasTitle = false;
	public boolean 	hasLeftButton = false;
	public boolean 	hasRightButton = false;
	public int 		titleResId;

	public View.OnClickListener 	leftListener = null;
	public int 				leftIconResId;
	/**
	 * -1 means no text button.
	 */
	public int				leftTextResId = -1;
	public View.OnClickListener 	rightListener = null;
	public int 				rightIconResId;
	public int				rightTextResId = -1;
	
	/**
	 * Passed to TextView.setTextSize(float), so the unit is scaled pixels.
	 */
	public float			leftTextSize = 14; // text size
	public float			rightTextSize = 14; // text size
	
	
	public void setVisible(boolean visibility) {

		this.hidden = !visibility;
	}
	
	public void setTitleResId(int titleResId) {
		// 0 means no title.
		if (titleResId == 0) {
			this.hasTitle = false;
			this.titleResId = titleResId;
		}			
		else 
		{
			this.hasTitle = true;
			this.titleResId = titleResId;
		}
	}
	
	public void setLeftButton(boolean enbale, int iconResId, int textResId, View.OnClickListener listener) {
		this.hasLeftButton = enbale;
		this.leftIconResId = iconResId;
		this.leftListener = listener;
		this.leftTextResId = textResId;
	}
	
	/**
	 * These shorter overloads pass -1, so no text button is shown.
	 */
	public void setLeftButton(boolean enbale, int iconResId, View.OnClickListener listener) {
		this.setLeftButton(enbale, iconResId, -1, listener);
	}
	
	public void setRightButton(boolean enable, int iconResId, int textResId, View.OnClickListener listener) {
		this.hasRightButton = enable;
		this.rightIconResId = iconResId;
		this.rightListener = listener;
		this.rightTextResId = textResId;
	}
	
	public void setRightButton(boolean enable, int iconResId, View.OnClickListener listener) {
		this.setRightButton(enable, iconResId, -1, listener);
	}
	
	public void setLeftText(int textResId, float textSize) {
		this.leftTextResId = textResId;
		this.leftTextSize = textSize;
	}
}
