package com.gt.trade;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.ActionResultDialog;

/**
 * Button handler for every other failure status.
 */
class LoginFailureHandler$3 extends ActionDialog.DialogBtnClickListener
{
    private ActionResultDialog dialog;
    private FragmentActivity activity;
    
    LoginFailureHandler$3(ActionResultDialog dlg, FragmentActivity act)
    {
        dialog = dlg;
        activity = act;
    }
    @Override
    public void onButtonClick(View v, int buttonID)
    {
        // Only dismisses, and takes no further login action.
        dialog.close();
    }
}
