/*
 * Shows the account's open positions in a list and turns taps into trading actions. Server pushes
 * for prices and positions redraw the list, or only mark the redraw pending while the list is
 * scrolled or touched. Tapping a close button sends a close order for that row at once. Tapping a
 * row opens an action dialog whose choices RowActionListener handles: new order, close, choose how
 * to close, details, or forex conversion. The row data needed by these actions (product code,
 * order id, direction, lot, selected position) is held in fragment fields. onClick or
 * RowClickListener sets those fields before sendOrderIntent or a dialog listener reads them.
 */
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
import com.gt.ui.dialog.SingleChoiceActionDialog;
import android.content.res.Resources;
import com.gt.ui.dialog.PopupNewOrderDialog;
import com.gt.ui.trade.ForexConversionDialog;
import com.gt.util.DebugLog;

public class PositionListSubFragment extends PushMsgTabFragment implements View.OnClickListener, PositionDetailsDialog.OnDialogDismissListener {
    private EfficientListView listView;

    private PositionListDataAdapter adapter;

    /**
     * Subscribed in onResume() and unsubscribed in onPause().
     */
    private final GTServerPushSubscriber positionPushSubscriber = new GTServerPushSubscriber(true,this);

    /**
     * Created in onCreateView; every close path goes through it.
     */
    OrderIntentHandler orderIntentHandler;

    /**
     * Data of the row last tapped, written by onClick or RowClickListener and read by
     * sendOrderIntent and CloseAmountButtonListener.
     */
    String productCode;
    String orderId;
    int tradeDirection;
    double lot;

    /**
     * Set only by RowClickListener; RowActionListener cases 1, 2 and 4 dereference it, so they
     * rely on a row tap having come first.
     */
    Position selectedPosition;

    /**
     * One listener instance serves every row action dialog, and one serves every close-mode
     * dialog; both read the fragment's fields when invoked.
     */
    final ActionDialog.DialogItemAction itemActionListener = new RowActionListener(this);

    final ActionDialog.DialogBtnClickListener btnClickListener = new CloseAmountButtonListener(this);

    /**
     * Busy means the user is scrolling or touching the list, when a redraw would disturb the
     * gesture.
     */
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
        // Account-level figures are not shown here, so the update is only forwarded to the parent
        // tab.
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

    /**
     * Order updates need no redraw of the position list and are ignored.
     */
    @Override
    public synchronized void onOrderUpdate() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.fragment_position),container,false);
        listView = (EfficientListView) view.findViewById(R.id.positions_list_view);
        if (listView!=null){
            adapter = new PositionListDataAdapter(getActivity(),this);
            listView.setAdapter(adapter);
            listView.setCacheColorHint(Color.TRANSPARENT);
            // Row taps go to RowClickListener, which opens the action dialog.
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
        positionPushSubscriber.subscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops push callbacks while the fragment is not in the foreground; onResume subscribes
        // again.
        positionPushSubscriber.unsubscribe();
    }

    @Override
    public void onDismissed(DialogFragment dialog) {
    }

    @Override
    //平仓按钮点击
    public void onClick(View panel) {
        String all = "";
        PositionListDataAdapter.PositionListItemContent itemContent = null;

        View p = (View) panel.getTag();
        if (p != null) {
            itemContent = (PositionListDataAdapter.PositionListItemContent) p.getTag();

            if (itemContent != null) {
                String temp = itemContent.orderId;
                // A null order id is stored as an empty string, so orderId is never null after
                // this.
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

    /**
     * Closes the position described by the fields last set; it reads no row state of its own.
     */
    final void sendOrderIntent(){
        orderIntentHandler.closeOrder(getActivity(), productCode, orderId, tradeDirection, lot);
    }

    private final AdapterView.OnItemClickListener itemClickListener = new RowClickListener(this);

/**
 * Handles the close-mode dialog's positive button (index 0). The selected choice 0 closes all, 1
 * closes part, and 2 closes by amount, each with the fragment's stored row fields. Any other
 * selected index sends nothing but still closes the dialog. Other buttons do nothing here.
 */
static class CloseAmountButtonListener extends ActionDialog.DialogBtnClickListener {
    final PositionListSubFragment fragment;

    CloseAmountButtonListener(PositionListSubFragment fragment) {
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
            dialog.close();
        }
    }
}

/**
 * Runs the row action chosen in the dialog opened by RowClickListener. Items 0 and 3 open the
 * new-order and details dialogs; items 1 and 2 first pass checkTradeAllowed for the selected
 * product. Item 4 opens forex conversion for the selected position. Unknown ids do nothing.
 */
static class RowActionListener extends ActionDialog.DialogItemAction {
    final PositionListSubFragment fragment;

    RowActionListener(PositionListSubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int itemId, int pos) {
        switch(itemId){
            case 0:
                // Opens a new order for the row's product, not tied to the tapped position.
                PopupNewOrderDialog dialog = PopupNewOrderDialog.create(fragment.getActivity(), fragment, fragment.productCode);
                dialog.show(fragment.getActivity(), fragment.getChildFragmentManager());
                break;
            case 1:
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
                    // Only the positive button gets text, so CloseAmountButtonListener sees
                    // btnIndex 0 when the user goes on.
                    closeDialog.setPositiveButton(resources.getString(R.string.G_Str_Next), true);
                    closeDialog.setNegativeButton(null,false);
                    closeDialog.setButtonListener(fragment.btnClickListener);
                    closeDialog.show(fragment.getActivity(), fragment.getChildFragmentManager());
                }
                break;
            case 3:
                // The fragment is passed twice; it implements
                // PositionDetailsDialog.OnDialogDismissListener, whose onDismissed here does
                // nothing.
                PositionDetailsDialog detailsDialog = PositionDetailsDialog.create(fragment.getActivity(), fragment.orderId, fragment, fragment);
                detailsDialog.show(fragment.getActivity(), fragment.getChildFragmentManager());
                break;
            case 4:
                // selectedPosition is the tapped row's position, as the list shows it.
                ForexConversionDialog forexDialog = ForexConversionDialog.create(fragment.getActivity(), fragment.selectedPosition);
                forexDialog.show(fragment.getActivity(), fragment.getChildFragmentManager());
                break;
        }
    }
}

/**
 * Copies the tapped row's data from its tag into the fragment, stores the adapter's item for that
 * row as selectedPosition, and opens the action dialog whose items come from popup_position_btns.
 */
static class RowClickListener implements AdapterView.OnItemClickListener {
    final PositionListSubFragment fragment;

    RowClickListener(PositionListSubFragment fragment) {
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

        // If the row has no content, orderId becomes empty, while direction, lot and product code
        // keep the values of the row tapped before.
        fragment.orderId = all;
        // The position of the row shown, from the adapter's committed rows (loadPositions' order),
        // which a position opened or closed since does not shift.
        fragment.selectedPosition = (Position) parent.getItemAtPosition(position);

        Resources res = fragment.getResources();
        String[] actions = res.getStringArray(R.array.popup_position_btns);
        ActionDialog dialog = ActionDialog.create(position, null, actions, fragment.itemActionListener);
        dialog.show(fragment.getActivity(), fragment.getChildFragmentManager());
    }
}
}
