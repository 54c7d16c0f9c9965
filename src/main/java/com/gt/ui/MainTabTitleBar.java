package com.gt.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Holds the title bar views found by id and applies the TitleBarController of the selected tab.
 */
public class MainTabTitleBar {
	
	private Activity activity;
	
	private View titleBarView;
	private TextView titleView;
	private ImageButton leftButton, rightButton;
	private TextView leftTextView, rightTextView;

	public MainTabTitleBar(Activity activity, int barViewId, int titleId, int leftBtnId, int rightBtnId, int leftTextBtnId, int rightTextBtnId) {
		this.activity = activity;
		
		// Any id missing from the layout gives null; only the bar container is checked for null.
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
	
	private void setViewVisible(View v, boolean visibility) {
		v.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}
	
	private void setTextOrHide(TextView tv, int textResId, float size) {
		if (textResId == -1) tv.setVisibility(View.GONE);
		else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(textResId);
			tv.setTextSize(size);
		}
	}
	
	/**
	 * A null controller hides the bar. Icon buttons with a null listener stay visible but are made
	 * non-clickable. A text resource of -1 hides that text button.
	 */
	public void applyController(MainTabTitleBar$TitleBarController controller) {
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
						
					if (controller.hasTitle) {
						this.titleView.setText(activity.getString(controller.titleResId));
					}
					
						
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
		// every other orientation.
		final int orientation = this.activity.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			this.setVisible(false);
    	}else {
    		this.setVisible(true);
    	}
		
	}
	
}
