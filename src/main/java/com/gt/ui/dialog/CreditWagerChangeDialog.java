/*
 * Lets the user change the credit wager on one product's portfolio. setupView computes the credit
 * limits, shows the allowed range and seeds the editor with the current wager. The positive button
 * checks trade permission, the min/max range and the available credit, then sends an alter-wager
 * request; the reply closes the dialog and, on failure, shows the error. The minimum is
 * investedCreditMin when the portfolio is active and minCredit otherwise, chosen the same way in
 * each place it is used. While resumed, the dialog listens for server pushes and closes itself
 * once the product has neither a portfolio nor orders.
 */
package com.gt.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.OrderPriceRangeConverter;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.customUI.AdjustableNumericEdit;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;
import com.gt.util.StringParser;

import java.util.IllegalFormatException;

/**
 * A dialog to change credit wager for a portfolio
 */
@SuppressLint("DefaultLocale")
public class CreditWagerChangeDialog extends ActionDialog
                                     implements GTManager.OnServerPushMsgListener
{
    /**
     * Host activity, used for resources, for the error dialogs and for posting the dismiss task to
     * the UI thread.
     */
    Activity activity;
    /**
     * Fragment whose child fragment manager hosts each error dialog shown by this class.
     */
    Fragment fragment;
    String productCode;
    /**
     * Filled for productCode by computeCreditLimits in setupView, which must run before the click
     * handler or showRangeError read its limits.
     */
    OrderPriceRangeConverter priceRangeConverter;
    /**
     * Assigned in setupView, so the click handler only works after the view has been set up.
     */
    AdjustableNumericEdit numericEdit;

    /**
     * Subscribed in onResume; unsubscribed in onPause or when a push shows the product has no
     * portfolio and no orders.
     */
    private GTServerPushSubscriber pushSubscriber;

    /**
     * A listener to handle the reply of the alter portfolio credit wager request
     */
    final GTManager.OnServerReplyListener replyListener = new GTManager.OnServerReplyListener()
    {
        @Override
        public void onServerReply(boolean isSuccess, GTServerMessage replyMessage)
        {
            // The dialog closes on every reply; only a failed reply shows anything further.
            dismiss();

            // Show error dialog on failure
            if (isSuccess == false) {
                // The reply's response status is turned into a localized message through the error
                // code table.
                String message = GTErrorCode.getInstance().getErrorMessage(activity.getResources(), replyMessage.response.status);
                final ActionResultDialog dialog = ActionResultDialog.newInstance(activity, false, null, message);
                dialog.setButtonListener(new ActionDialog.DialogBtnClickListener() {
                    @Override
                    public void onButtonClick(View view, int position) {
                        dialog.close();
                    }
                });
                dialog.show(activity, fragment.getChildFragmentManager());
            }
        }
    };

    /**
     * Handles dialog button click event
     */
    private final ActionDialog.DialogBtnClickListener btnClickListener = new ActionDialog.DialogBtnClickListener()
    {
        @Override
        public void onButtonClick(View v, int position)
        {
            // Position 0 is handled as confirm and position 1 as cancel; any other position does
            // nothing.
            if (position == 0) {
                // Each failing check closes this dialog before returning, so a click shows at most
                // one error dialog.
                if (OrderIntentHandler.checkTradeAllowed(activity, fragment, productCode, false, false) == false) {
                    close();

                    return;
                }

                // Get credit wager text
                String creditWagerText = numericEdit.getText().toString();
                // An empty field is treated as out of range, so the user sees the same range
                // message as for a bad amount.
                if (creditWagerText == null || creditWagerText.isEmpty()) {
                    close();
                    showRangeError();

                    return;
                }

                // Get credit wager from text
                double creditWager = StringParser.toDouble(creditWagerText);

                // Check against minimum and maximum credit limit
                double creditLimitMin = (UserMgr.getInstance().isPortfolioActive(productCode)) ?
                                        priceRangeConverter.investedCreditMin :
                                        priceRangeConverter.minCredit;
                // Both ends are inclusive: with limits 100.00-5000.00, an entry of 100 passes and
                // 5000.01 fails.
                if (creditWager < creditLimitMin || creditWager > priceRangeConverter.maxCredit) {
                    close();
                    showRangeError();

                    return;
                }

                // Validate account has enough credit to increase credit wager
                double currentWager = UserMgr.getInstance().getPortfolioWager(productCode);
                double availCredit = UserMgr.getInstance().getNativeAvailCredit();
                // The new wager may not exceed the current wager plus the available credit,
                // compared through isGreaterAtScale at scale 2. With a current wager of 1000 and
                // 250 available, 1250 passes and 1250.01 is rejected.
                if (DoubleConverter.isGreaterAtScale(creditWager, currentWager + availCredit, 2)) {
                    // Dismiss current confirm dialog
                    close();

                    // Show error message
                    String message = GTErrorCode.getInstance().getErrorMessage(getResources(), 10235);
                    final ActionResultDialog dialog = ActionResultDialog.newInstance(activity, false, null, message);
                    dialog.setButtonListener(new ActionDialog.DialogBtnClickListener() {
                        @Override
                        public void onButtonClick(View v, int position) {
                            dialog.close();
                        }
                    });
                    dialog.show(activity, fragment.getChildFragmentManager());

                    return;
                }

                // Send alter portfolio credit wager request
                GTServerMessage request = GTServerMessage.create(499);
                GTServerMessage.AlterWagerRequestMsg msg = (GTServerMessage.AlterWagerRequestMsg)request.request;
                msg.prdcode = productCode;
                msg.wager = creditWager;

                // The request runs with a poll count of 300 and a progress message that cannot be
                // cancelled. Statuses 10004 and 10003 are mapped to 10215, and 10001 to 10237,
                // before sending; the reply goes to replyListener.
                GTReqServerTask.RequestTaskConfig taskConfig = GTReqServerTask.RequestTaskConfig.createDefault();
                taskConfig.setPollCount(300);
                taskConfig.setDialogMessage(activity.getString(R.string.msg_progress_alter_wager));
                taskConfig.setCancelable(false);
                taskConfig.addStatusMapping(10004, 10215);
                taskConfig.addStatusMapping(10003, 10215);
                taskConfig.addStatusMapping(10001, 10237);
                GTManager.getInstance().sendRequest(activity, replyListener, request, taskConfig);
            } else if (position == 1) {
                // Cancel closes the dialog without sending anything.
                close();
            }
        }
    };

    /**
     * Show credit wager range error message
     */
    void showRangeError()
    {
        // Uses the same minimum rule as setupView and the click handler, so the message matches
        // the check that failed.
        double creditWagerMin = (UserMgr.getInstance().isPortfolioActive(productCode)) ?
                                priceRangeConverter.investedCreditMin :
                                priceRangeConverter.minCredit;

        // If formatting throws, the range text stays empty and the error is still shown.
        String rangeText = "";
        try {
            rangeText = String.format("%.2f-%.2f", creditWagerMin, priceRangeConverter.maxCredit);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
        // The text for error code 10234 is used as a format string, with the range (for example
        // "100.00-5000.00") as its argument.
        String message = String.format(
        GTErrorCode.getInstance().getErrorMessage(activity.getResources(), 10234), rangeText);
        final ActionResultDialog dialog = ActionResultDialog.newInstance(activity, false, null, message);
        dialog.setButtonListener(new ActionDialog.DialogBtnClickListener() {
            @Override
            public void onButtonClick(View v, int position) {
                dialog.close();
            }
        });
        dialog.show(activity, fragment.getChildFragmentManager());
    }

    // Dismiss dialog task
    private final Runnable dismissTask = new Runnable()
    {
        // Closing is wrapped in a Runnable so the push handlers can hand it to runOnUiThread.
        @Override
        public void run()
        {
            close();
        }
    };

    /************ Override ActionDialog ***********/

    @Override
    public void setupView(View view)
    {
        // Base setup runs first, then the limits for productCode are computed before any of them
        // is read.
        super.setupView(view);

        // Get credit limits
        priceRangeConverter.computeCreditLimits(productCode);

        // Get view
        TextView creditWagerRangeTextView = (TextView) view.findViewById(R.id.credit_wager);

        // Get credit wager range text from credit limits
        double creditLimitMax = priceRangeConverter.maxCredit;
        double creditLimitMin = (UserMgr.getInstance().isPortfolioActive(productCode)) ?
                                priceRangeConverter.investedCreditMin :
                                priceRangeConverter.minCredit;
        // Shown as, for example, "(100.00-5000.00)"; it stays empty if formatting throws.
        String rangeText = "";
        try {
            rangeText = String.format("(%.2f-%.2f)", creditLimitMin, creditLimitMax);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
        creditWagerRangeTextView.setText(rangeText);

        // Get numeric edit view
        numericEdit = (AdjustableNumericEdit) view.findViewById(R.id.edit_number);
        // The editor gets the same bounds and step as the checks in the click handler, and starts
        // at the portfolio's current wager.
        numericEdit.setMax(creditLimitMax);
        numericEdit.setMin(creditLimitMin);
        numericEdit.setMinSteps(priceRangeConverter.creditStep);
        numericEdit.setText(StringFormatter.formatDecimal(priceRangeConverter.portfolioWager));
    }

    /**
     * Sets the base dialog's title, button texts, layout and cancelable flag, plus the activity,
     * fragment and product code that the other methods read; btnClickListener handles the buttons.
     */
    public static CreditWagerChangeDialog create(Activity activity, Fragment fragment, String productCode)
    {
        CreditWagerChangeDialog dialog = new CreditWagerChangeDialog();
        dialog.activity = activity;
        dialog.fragment = fragment;
        dialog.productCode = productCode;
        dialog.title = activity.getString(R.string.msg_alter_wager_title);
        dialog.cancelable = false;
        dialog.showButtons = true;
        dialog.positiveBtnText = activity.getString(R.string.positive_btn);
        dialog.negativeBtnText = activity.getString(R.string.negative_btn);
        dialog.setButtonListener(dialog.btnClickListener);
        dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.dialog_change_credit_wager_edit);

        return dialog;
    }

    public CreditWagerChangeDialog() {
        super();

        // Each dialog owns its own converter; its limits stay unfilled until setupView.
        priceRangeConverter = new OrderPriceRangeConverter();

        // This dialog is the push listener. No pushes arrive until onResume subscribes.
        pushSubscriber = new GTServerPushSubscriber(true, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Subscribe for server push updates
        pushSubscriber.subscribe();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stops pushes while paused, so the dismiss checks do not run for a dialog that is not in
        // the foreground.
        pushSubscriber.unsubscribe();
    }

    /*********** GTManager.OnServerPushMsgListener **********/

    @Override
    public void onProductUpdate(String prdcode) {

    }

    /**
     * Product, price, user info and bulletin pushes do not affect this dialog and are ignored.
     */
    @Override
    public void onPriceUpdate(String prdcode) {

    }

    @Override
    public void onOrderUpdate() {
        // Once the product has neither an active portfolio nor any orders, there is no wager left
        // to alter. The dialog stops listening and closes itself on the UI thread.
        if (UserMgr.getInstance().isPortfolioActive(productCode) == false &&
            UserMgr.getInstance().getNumOfProductOrders(productCode) <= 0) {
            // Unsubscribe from server push updates
            pushSubscriber.unsubscribe();

            // Post dismiss task
            activity.runOnUiThread(dismissTask);
        }
    }

    @Override
    public void onPositionUpdate() {
        // Same check as onOrderUpdate, since a position update can also leave the product without
        // a portfolio.
        if (UserMgr.getInstance().isPortfolioActive(productCode) == false &&
            UserMgr.getInstance().getNumOfProductOrders(productCode) <= 0) {
            // Unsubscribe from server push updates
            pushSubscriber.unsubscribe();

            // Post dismiss task
            activity.runOnUiThread(dismissTask);
        }
    }

    @Override
    public void onUserInfoUpdate() {

    }

    @Override
    public void onBulletinUpdate() {

    }
}
