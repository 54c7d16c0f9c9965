/*
 * Wraps the activity's title bar views and fills them from a TitleBarController that each tab
 * fragment supplies. A controller is a plain holder of flags, resource ids and listeners, and
 * applyController copies it onto the views. Orientation has the last word: in landscape the bar is
 * always hidden.
 */
package com.gt.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class MainTabTitleBar {
	
	private Activity activity;
	
	private View titleBarView;
	private TextView titleView;
	private ImageButton leftButton, rightButton;
	private TextView leftTextView, rightTextView;

	/**
	 * Must run after the activity's setContentView. An id not found leaves its field null, and
	 * only the bar view itself is checked for null later.
	 */
	public MainTabTitleBar(Activity activity, int barViewId, int titleId, int leftBtnId, int rightBtnId, int leftTextBtnId, int rightTextBtnId) {
		this.activity = activity;
		
		this.titleBarView = (View)activity.findViewById(barViewId);
		this.titleView = (TextView)activity.findViewById(titleId);
		this.leftButton = (ImageButton)activity.findViewById(leftBtnId);
		this.rightButton = (ImageButton)activity.findViewById(rightBtnId);
		this.leftTextView = (TextView)activity.findViewById(leftTextBtnId);
		this.rightTextView = (TextView)activity.findViewById(rightTextBtnId);
	}
	
	public void setVisible(boolean visibility) {
		if(this.titleBarView!=null){
			this.titleBarView.setVisibility(visibility?View.VISIBLE:View.GONE);
		}
		
	}
	
	/**
	 * v must not be null.
	 */
	private void setViewVisible(View v, boolean visibility) {
		v.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * -1 is the "no text" value, matching the defaults of leftTextResId and rightTextResId.
	 */
	private void setTextOrHide(TextView tv, int textResId, float size) {
		if (textResId == -1) tv.setVisibility(View.GONE);
		else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(textResId);
			tv.setTextSize(size);
		}
	}
	
	/**
	 * A null controller, or one marked hidden, hides the bar. Otherwise the bar is shown and the
	 * title, both icon buttons and both text buttons are set from the controller. A button with a
	 * null listener is shown but made unclickable.
	 */
	public void applyController(MainTabTitleBar.TitleBarController controller) {
		if (controller == null) {
			if(this.titleBarView!=null){
				this.titleBarView.setVisibility(View.GONE);
			}
			
		} else {
			if(this.titleBarView!=null){
				if (controller.hidden) {
					this.titleBarView.setVisibility(View.GONE);
				} else {
					this.titleBarView.setVisibility(View.VISIBLE);
						
					setViewVisible(this.titleView, controller.hasTitle);
					setViewVisible(this.leftButton, controller.hasLeftButton);
					setViewVisible(this.rightButton, controller.hasRightButton);
						
					// When hasTitle is false the old text stays in the view, which is hidden.
					if (controller.hasTitle) {
						this.titleView.setText(activity.getString(controller.titleResId));
					}
					
						
					// When hasLeftButton is false, the previous controller's icon and listener
					// stay on the hidden button.
					if (controller.hasLeftButton) {
						this.leftButton.setImageResource(controller.leftIconResId);
						this.leftButton.setOnClickListener(controller.leftListener);
						if(controller.leftListener == null)
							this.leftButton.setClickable(false);
						else
							this.leftButton.setClickable(true);
						
					}
					if (controller.hasRightButton) {
						this.rightButton.setImageResource(controller.rightIconResId);
						this.rightButton.setOnClickListener(controller.rightListener);
						if(controller.rightListener == null)
							this.rightButton.setClickable(false);
						else
							this.rightButton.setClickable(true);
						
					}
						
					// display text buttons
					setTextOrHide(leftTextView, controller.leftTextResId, controller.leftTextSize);
					setTextOrHide(rightTextView, controller.rightTextResId, controller.rightTextSize);
				}
			}
		}
		
		// Applied last, so it decides the bar's final visibility: hidden in landscape, shown in
		// every other orientation unless the controller is null or hidden.
		final int orientation = this.activity.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.setVisible(false);
    	}else if (controller != null && !controller.hidden) {
    		this.setVisible(true);
    	}
		
	}
	

/**
 * A new controller starts hidden, so the bar stays hidden until setVisible(true) is called.
 */
public static class TitleBarController {
	
	
	public boolean 	hidden = true;// don't display title bar.
	public boolean 	hasTitle = false;
	public boolean 	hasLeftButton = false;
	public boolean 	hasRightButton = false;
	public int 		titleResId;

	public View.OnClickListener 	leftListener = null;
	public int 				leftIconResId;
	public int				leftTextResId = -1;
	public View.OnClickListener 	rightListener = null;
	public int 				rightIconResId;
	public int				rightTextResId = -1;
	
	public float			leftTextSize = 14; // text size
	public float			rightTextSize = 14; // text size
	
	
	public void setVisible(boolean visibility) {

		this.hidden = !visibility;
	}
	
	/**
	 * 0 means no title; both branches store the id.
	 */
	public void setTitleResId(int titleResId) {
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
	
	/**
	 * A textResId of -1 hides the left text button, and the three-argument overload passes -1.
	 */
	public void setLeftButton(boolean enbale, int iconResId, int textResId, View.OnClickListener listener) {
		this.hasLeftButton = enbale;
		this.leftIconResId = iconResId;
		this.leftListener = listener;
		this.leftTextResId = textResId;
	}
	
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
	
	/**
	 * Changes only the text button; the icon button flags and listener are left as they were.
	 */
	public void setLeftText(int textResId, float textSize) {
		this.leftTextResId = textResId;
		this.leftTextSize = textSize;
	}
}
}
