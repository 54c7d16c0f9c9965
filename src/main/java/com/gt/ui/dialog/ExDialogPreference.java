/*
 * A dialog preference that, when confirmed, resets the app's database, native state and
 * configuration through an async action, then finishes the hosting settings activity with
 * RESULT_OK.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTManager;
import com.gt.util.AsyncAction;
import com.gt.util.AsyncActionTask;

public class ExDialogPreference extends DialogPreference
{
	PreferenceActivity preferenceActivity;
	
	public ExDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		// The context must be a PreferenceActivity; any other context makes this cast throw
		// ClassCastException.
		this.preferenceActivity = (PreferenceActivity) context;
	}

	public ExDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.preferenceActivity = (PreferenceActivity) context;
	}
	
	/**
	 * Handle dialog dismiss event
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);

	// Only a positive close starts the reset; a cancelled dialog changes nothing.
	if (positiveResult) {
		    AsyncAction task = new AsyncAction()
		    {
              @Override
              public void onResult(int resultCode) {
                  preferenceActivity.setResult(Activity.RESULT_OK);   // Set OK result and close
                  preferenceActivity.finish();
              }

              // Runs the reset steps in order: database, native state, configuration reset, then
              // reinitialize and reload chart settings from the activity. It always returns 0.
              @Override
              public int getResultCode() {
                  // Reset database, setup and reload configures
                  GTManager.getInstance().resetDB();
                  GTManager.getInstance().resetNative();
                  GTConfig.getInstance().resetConfig();
                  GTConfig.getInstance().initialize(preferenceActivity);
                  GTConfig.getInstance().loadChartSettings(preferenceActivity);

                  GTConfig.isFeatureEnabled();

                  return 0;
              }
		    };

			new AsyncActionTask(preferenceActivity).execute(task);
		}
	}

}
