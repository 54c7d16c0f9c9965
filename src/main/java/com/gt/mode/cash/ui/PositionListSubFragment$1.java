package com.gt.mode.cash.ui;

import android.view.View;

import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.SingleChoiceActionDialog;

/**
 * Only button 0 acts, and only on a SingleChoiceActionDialog. Choices 0, 1 and 2 call
 * closeOrderAll, closeOrderPartial and closeOrderByAmount with the fragment's stored selection.
 */
class PositionListSubFragment$1 extends ActionDialog.DialogBtnClickListener {
    final PositionListSubFragment fragment;

    PositionListSubFragment$1(PositionListSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(View view, int btnIndex) {
        if (btnIndex == 0 && actionDialog instanceof SingleChoiceActionDialog){
            SingleChoiceActionDialog dialog = (SingleChoiceActionDialog)actionDialog;
            switch (dialog.getSelectedIndex()){
                case 0:
                    fragment.orderIntentHandler.closeOrderAll(fragment.getActivity(), fragment.productCode, fragment.orderId, fragment.tradeDirection, fragment.lot);
                    break;
                case 1:
                    fragment.orderIntentHandler.closeOrderPartial(fragment.getActivity(), fragment.productCode, fragment.orderId, fragment.tradeDirection, fragment.lot);
                    break;
                case 2:
                    fragment.orderIntentHandler.closeOrderByAmount(fragment.getActivity(), fragment.productCode, fragment.orderId, fragment.tradeDirection, fragment.lot);
                    break;
            }
            // The dialog closes for any selection, including an index with no case.
            dialog.close();
        }
    }
}
