package com.gt.mode.cash.ui;

import com.gt.trade_tr.R;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Position;
import com.gt.trade.OrderIntentHandler;
import com.gt.ui.ActionDialog;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientListView;
import com.gt.ui.dialog.PositionDetailsDialog;

/**
 * Lists open positions. A close button sends a close order; a row tap opens an action dialog.
 */
public class PositionListSubFragment extends PushMsgTabFragment implements View.OnClickListener, PositionDetailsDialog.OnDialogDismissListener {
    private EfficientListView listView;

    private PositionListDataAdapter adapter;

    /**
     * Subscribed in onResume() and unsubscribed in onPause().
     */
    private final GTServerPushSubscriber pushSubscriber3 = new GTServerPushSubscriber(true,this);

    OrderIntentHandler orderIntentHandler;

    /**
     * Selection written by onClick and by row taps, and read by sendOrderIntent and the dialog
     * listeners. The last click wins.
     */
    String productCode;
    String orderId;
    int tradeDirection;
    double lot;

    Position selectedPosition;

    final ActionDialog.DialogItemAction itemActionListener = new PositionListSubFragment$2(this);

    final ActionDialog.DialogBtnClickListener btnClickListener = new PositionListSubFragment$1(this);

    private boolean isListBusy() {
        return listView.isScrolling() || listView.isTouching();
    }

    /**
     * Profit and close price follow the price, so the rows are redrawn, or marked for it while
     * the list is busy.
     */
    @Override
    public synchronized void onPriceUpdate(String prod) {
        if (isListBusy()) {
            listView.requestDeferredLayout();
        } else {
            listView.notifyDataSetChangedIfIdle();
        }
    }

    @Override
    public synchronized void onUserInfoUpdate() {
        getParentTabFragment().onUserInfoUpdate();
    }

    /**
     * While the list scrolls or is touched, the refresh is only marked pending. Otherwise the rows
     * are redrawn and the update goes to the parent before super.
     */
    @Override
    public synchronized void onPositionUpdate() {
        if (isListBusy()) {
            listView.requestDeferredLayout();
        } else {
            listView.notifyDataSetChangedIfIdle();
            getParentTabFragment().onPositionUpdate();
            super.onPositionUpdate();
        }
    }

    @Override
    public synchronized void onOrderUpdate() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.fragment_position),container,false);
        listView = (EfficientListView) view.findViewById(R.id.positions_list_view);
        if (listView!=null){
            // This fragment is passed as the click listener for every row's close button.
            adapter = new PositionListDataAdapter(getActivity(),this);
            listView.setAdapter(adapter);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setOnItemClickListener(itemClickListener);
            listView.setDivider(null);
        }
        orderIntentHandler = new OrderIntentHandler(getActivity());
        return view;
    }

    /**
     * Pushes missed while paused are made up by one redraw; subscribing here, after listView is
     * set (push callbacks read it), restarts them after every pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        listView.notifyDataSetChangedIfIdle();
        pushSubscriber3.subscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        pushSubscriber3.unsubscribe();
    }

    @Override
    public void onDismissed(DialogFragment dialog) {
    }

    @Override
    //平仓按钮点击
    public void onClick(View panel) {
        String all = "";
        PositionListDataAdapter.PositionListItemContent itemContent = null;

        // The button's tag is its row view (see bindPosition), and that row's tag is the item
        // holder. A null order id becomes "".
        View p = (View) panel.getTag();
        if (p != null) {
            itemContent = (PositionListDataAdapter.PositionListItemContent) p.getTag();

            if (itemContent != null) {
                String temp = itemContent.orderId;
                all = temp == null ? "" : temp;
                tradeDirection = itemContent.tradeDirection;
                lot = itemContent.lot;
                productCode = itemContent.productCode;
                orderId = all;
                // The order goes out only if checkTradeAllowed allows trading this product.
                if (OrderIntentHandler.checkTradeAllowed(getActivity(), PositionListSubFragment.this, productCode, false, true)) {
                    sendOrderIntent();
                }
            }
        }
    }

    final void sendOrderIntent(){
        // Uses whatever selection fields the latest click stored.
        orderIntentHandler.closeOrder(getActivity(), productCode, orderId, tradeDirection, lot);
    }

    private final AdapterView.OnItemClickListener itemClickListener = new PositionListSubFragment$3(this);
}
