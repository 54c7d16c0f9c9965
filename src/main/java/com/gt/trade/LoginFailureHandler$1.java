package com.gt.trade;

import android.support.v4.app.FragmentActivity;

import com.gt.ui.dialog.PopupAppUpgradeDialog;

/**
 * Posted with runOnUiThread because the dialog must be shown on the UI thread.
 */
class LoginFailureHandler$1 implements Runnable
{
    private final FragmentActivity activity;
    LoginFailureHandler$1(FragmentActivity act)
    {
        activity = act;
    }
    @Override
    public void run()
    {
        // 提示
        PopupAppUpgradeDialog dialog = PopupAppUpgradeDialog.newInstance(activity);
        dialog.show(activity, activity.getSupportFragmentManager());
    }
}
