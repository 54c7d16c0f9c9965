package com.gt.mode.cash.ui;

import com.gt.trade_tr.R;
import android.content.res.Resources;

import com.gt.trade.OrderIntentHandler;
import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.PopupNewOrderDialog;
import com.gt.ui.dialog.PositionDetailsDialog;
import com.gt.ui.dialog.SingleChoiceActionDialog;
import com.gt.ui.trade.ForexConversionDialog;

/**
 * Row actions; all of them read the selection fields stored by the last row tap.
 */
class PositionListSubFragment$2 extends ActionDialog.DialogItemAction {
    final PositionListSubFragment fragment;

    PositionListSubFragment$2(PositionListSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int itemId, int pos) {
        switch(itemId){
            case 0:
                PopupNewOrderDialog dialog = PopupNewOrderDialog.create(fragment.getActivity(), fragment, fragment.productCode);
                dialog.show(fragment.getActivity(), fragment.getChildFragmentManager());
                break;
            case 1:
                // Same path as the close button, gated on selectedPosition's product.
                if (OrderIntentHandler.checkTradeAllowed(fragment.getActivity(), fragment,
                    fragment.selectedPosition.getProductCode(), false, true)) {
                    fragment.sendOrderIntent();
                }
                break;
            case 2:
                if (OrderIntentHandler.checkTradeAllowed(fragment.getActivity(), fragment, fragment.selectedPosition.getProductCode(), false, true)){
                    Resources resources = fragment.getResources();
                    // setButtonListener gives the listener this dialog, so onButtonClick can read
                    // the selected index.
                    SingleChoiceActionDialog closeDialog = SingleChoiceActionDialog.create(fragment, 2131165207,
                            resources.getString(R.string.G_Str_CloseAmount), resources.getStringArray(R.array.order_close_list), 0);
                    closeDialog.setPositiveButton(resources.getString(R.string.G_Str_Next), true);
                    closeDialog.setNegativeButton(null,false);
                    closeDialog.setButtonListener(fragment.btnClickListener);
                    closeDialog.show(fragment.getActivity(), fragment.getChildFragmentManager());
                }
                break;
            case 3:
                // orderId may be "" when the tapped row had no holder.
                PositionDetailsDialog detailsDialog = PositionDetailsDialog.create(fragment.getActivity(), fragment.orderId, fragment, fragment);
                detailsDialog.show(fragment.getActivity(), fragment.getChildFragmentManager());
                break;
            case 4:
                // selectedPosition comes from the same row-to-index mapping as the list.
                ForexConversionDialog forexDialog = ForexConversionDialog.create(fragment.getActivity(), fragment.selectedPosition);
                forexDialog.show(fragment.getActivity(), fragment.getChildFragmentManager());
                break;
        }
    }
}
