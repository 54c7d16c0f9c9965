package com.gt.trade;

import com.gt.trade_tr.R;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.PopupWebDialog;

/**
 * Button handler for the non-cancellable status 3004 dialog.
 */
class LoginFailureHandler$2 extends ActionDialog.DialogBtnClickListener
{
    private final GTServerMessage.LoginMsg loginMsg;
    private ActionResultDialog dialog;
    private FragmentActivity activity;
    
    LoginFailureHandler$2(ActionResultDialog dlg, FragmentActivity act, GTServerMessage.LoginMsg msg)
    {
        super();
        loginMsg = msg;
        dialog = dlg;
        activity = act;
    }
    @Override
    public void onButtonClick(View v, int buttonID)
    {
        // The error dialog is dismissed before the web page opens.
        dialog.close();
        String url = GTConfig.getPasswordUpdateUrl();
        // Without a login request there is no name to hand on, and the page opens without it.
        String loginName = loginMsg == null ? "" : String.format("&login=%s", Uri.encode(loginMsg.loginname));
        // For example, with language "en" and login "abc", the URL becomes base + "en&login=abc".
        url += GTConfig.getInstance().getLanguage() + loginName;
        // The web dialog is given "updatePwdFirstMobileSuccess" as its success marker.
        PopupWebDialog webDlg = PopupWebDialog.createWithSuccessUrl(activity.getString(R.string.forgetpwd_resetpwd), url, "updatePwdFirstMobileSuccess");
        webDlg.show(activity, activity.getSupportFragmentManager());
    }
}
