package com.gt.mode.cash.ui;

import com.gt.trade_tr.R;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.Position;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.util.DebugLog;

/**
 * Row tap handler: stores the selection on the fragment, then opens the action dialog.
 */
class PositionListSubFragment$3 implements AdapterView.OnItemClickListener {
    final PositionListSubFragment fragment;

    PositionListSubFragment$3(PositionListSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        String all = "";

        PositionListDataAdapter.PositionListItemContent itemContent = (PositionListDataAdapter.PositionListItemContent) view.getTag();
        DebugLog.info("ItemClick", String.format("Click#%d\n", position));
        if ((view != null) && (itemContent != null))
        {
            String temp = itemContent.orderId;
            all = temp == null ? "" : temp;
            fragment.tradeDirection = itemContent.tradeDirection;
            fragment.lot = itemContent.lot;
            fragment.productCode = itemContent.productCode;
        }

        // orderId is always reset, to "" when there is no holder. The other fields keep their
        // previous values in that case.
        fragment.orderId = all;
        fragment.selectedPosition = UserMgr.getInstance().getIndexPosition(position);
        Position pos = null;
        int posCount = UserMgr.getInstance().getNumOfPositions();
        // This must match loadPositions' order: with 5 positions and a reversed list, row 1 maps
        // to index 3.
        if (GTConfig.getInstance().isInferiorChanged()) {
            pos = UserMgr.getInstance().getIndexPosition(position);
            fragment.selectedPosition = pos;
        } else {
            pos = UserMgr.getInstance().getIndexPosition(posCount - position - 1);
            fragment.selectedPosition = pos;
        }

        Resources res = fragment.getResources();
        String[] actions = res.getStringArray(R.array.popup_position_btns);
        ActionDialog dialog = ActionDialog.create(position, null, actions, fragment.itemActionListener);
        dialog.show(fragment.getActivity(), fragment.getChildFragmentManager());
    }
}
