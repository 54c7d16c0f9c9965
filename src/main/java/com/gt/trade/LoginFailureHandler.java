/*
 * Turns a login response into the right user prompt. isLoginFailure tells whether the response
 * status is one of four login codes; handleLoginFailure either schedules the upgrade dialog on the
 * UI thread or maps the status to a message code and shows a result dialog. The dialog's button
 * either closes it or, for one status, closes it and opens a password-update web page built from
 * the configured URL, the language and the request's login name.
 */
package com.gt.trade;

import com.gt.trade_tr.R;
import android.support.v4.app.FragmentActivity;

import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.PopupAppUpgradeDialog;
import android.net.Uri;
import android.view.View;
import com.gt.clientcore.GTConfig;
import com.gt.ui.dialog.PopupWebDialog;

/**
 * 登录失败处理
 */
public class LoginFailureHandler
{
    /**是否为登录失败*/
    public static boolean isLoginFailure(GTServerMessage responseMsg)
    {
        // Only 10001 to 10004 count; every other status gives false.
        int errorCode = responseMsg.response.status;
        switch (errorCode)
        {
        case 10004:
        case 10003:
        case 10001:
        case 10002:
            return true;
        }
        return false;
    }
    /**处理登录失败*/
    public static int handleLoginFailure(final FragmentActivity activity, final GTServerMessage responseMsg, ActionDialog.DialogDismissedListener dismissedListener)
    {
        // Returns the code used for the message, so a caller passing status 10002 gets 10230 back
        // and 10011 comes back unchanged.
        int errorCode = responseMsg.response.status;
        if (errorCode == 10011)
        {
            //应用升级
            activity.runOnUiThread(new ShowUpgradeTask(activity));
        }
        else
        {
            // 将登录错误码映射为提示用的错误码
            if (errorCode==10004 || errorCode==10003
                    || errorCode==10001)
            {
                errorCode = 10229;
            }
            if (errorCode == 10002)
                errorCode = 10230;
            ActionResultDialog dlg = ActionResultDialog.newInstance(activity, false, activity.getString(R.string.tips_caption),
                    GTErrorCode.getInstance().getErrorMessage(activity.getResources(), errorCode));
            final GTServerMessage.LoginMsg loginMsg = responseMsg.request instanceof GTServerMessage.LoginMsg ? (GTServerMessage.LoginMsg) responseMsg.request : null;
            // Tests the original status, not the mapped code, and makes that dialog non-cancelable
            // so it ends only through the password page button.
            if (responseMsg.response.status == 3004)
            {
                dlg.setButtonListener(new PasswordPageButtonListener(dlg, activity, loginMsg));
                dlg.cancelable = false;
            }
            else
                dlg.setButtonListener(new CloseButtonListener(dlg, activity));
            if (dismissedListener != null)
                dlg.setDismissedListener(dismissedListener);
            dlg.show(activity, activity.getSupportFragmentManager());
        }
        return errorCode;
    }
    /**处理登录失败*/
    public static int handleLoginFailure(final FragmentActivity activity, final GTServerMessage responseMsg)
    {
        return handleLoginFailure(activity, responseMsg, null);
    }

static class ShowUpgradeTask implements Runnable
{
    private final FragmentActivity activity;
    ShowUpgradeTask(FragmentActivity act)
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

/**
 * Keeps the login request so its login name can be added to the password page URL.
 */
static class PasswordPageButtonListener extends ActionDialog.DialogBtnClickListener
{
    private final GTServerMessage.LoginMsg loginMsg;
    private ActionResultDialog dialog;
    private FragmentActivity activity;
    
    PasswordPageButtonListener(ActionResultDialog dlg, FragmentActivity act, GTServerMessage.LoginMsg msg)
    {
        super();
        loginMsg = msg;
        dialog = dlg;
        activity = act;
    }
    @Override
    public void onButtonClick(View v, int buttonID)
    {
        dialog.close();
        String url = GTConfig.getPasswordUpdateUrl();
        // Without a login request there is no name to hand on, and the page opens without it.
        String loginName = loginMsg == null ? "" : String.format("&login=%s", Uri.encode(loginMsg.loginname));
        // The URL is the configured base, then the language, then the encoded login part; for
        // language en and login a b this ends in en&login=a%20b.
        url += GTConfig.getInstance().getLanguage() + loginName;
        PopupWebDialog webDlg = PopupWebDialog.createWithSuccessUrl(activity.getString(R.string.forgetpwd_resetpwd), url, "updatePwdFirstMobileSuccess");
        webDlg.show(activity, activity.getSupportFragmentManager());
    }
}

/**
 * Only closes its dialog.
 */
static class CloseButtonListener extends ActionDialog.DialogBtnClickListener
{
    private ActionResultDialog dialog;
    private FragmentActivity activity;
    
    CloseButtonListener(ActionResultDialog dlg, FragmentActivity act)
    {
        dialog = dlg;
        activity = act;
    }
    @Override
    public void onButtonClick(View v, int buttonID)
    {
        dialog.close();
    }
}
}
