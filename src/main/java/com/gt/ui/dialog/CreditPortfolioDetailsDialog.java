package com.gt.ui.dialog;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager$OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;

/**
 * Shows one product's positions and orders. It listens to server pushes and closes itself once the
 * product has no active portfolio and no orders.
 */
public class CreditPortfolioDetailsDialog extends ActionDialog implements GTManager$OnServerPushMsgListener {

    /**
     * Subscribed in create(), before any view exists. Unsubscribed in d(), or when refreshData
     * decides to close.
     */
    private final GTServerPushSubscriber pushSubscriber =
            new GTServerPushSubscriber(true, this);

    private ListView posListView;
    private ListView orderListView;
    private View posHeaderView;
    private View orderHeaderView;
    private View summaryView;

    private final ButtonClickListener buttonClickListener = new ButtonClickListener(this);
    private final AdapterView.OnItemClickListener posItemClickListener =
            new PosItemClickListener(this);
    private final AdapterView.OnItemClickListener orderItemClickListener =
            new OrderItemClickListener(this);

    private final RefreshViewTask refreshViewTask = new RefreshViewTask(this);
    private final CloseDialogTask closeDialogTask = new CloseDialogTask(this);

    /**
     * Headers are hidden for empty lists, and the summary shows only when both lists have items.
     * Called from initViews and from RefreshViewTask on the UI thread.
     */
    final void updateVisibility() {
        // A push can reach RefreshViewTask before initViews has found the views, so nothing is
        // changed until then.
        if (posHeaderView == null || orderHeaderView == null)
            return;

        int posVisibilityOld = posHeaderView.getVisibility();
        int orderVisibilityOld = orderHeaderView.getVisibility();

        if (posAdapter.isEmpty())
            posHeaderView.setVisibility(View.GONE);
        else
            posHeaderView.setVisibility(View.VISIBLE);

        if (orderAdapter.isEmpty())
            orderHeaderView.setVisibility(View.GONE);
        else
            orderHeaderView.setVisibility(View.VISIBLE);

        if (posAdapter.isEmpty() || orderAdapter.isEmpty())
            summaryView.setVisibility(View.GONE);
        else
            summaryView.setVisibility(View.VISIBLE);

        if (posVisibilityOld != posHeaderView.getVisibility())
            posHeaderView.invalidate();

        if (orderVisibilityOld != orderHeaderView.getVisibility())
            orderHeaderView.invalidate();
    }

    @Override
    public void initViews(View dialogView) {
        super.initViews(dialogView);

        posListView = (ListView)dialogView.findViewById(2131165427);
        posListView.setAdapter(posAdapter);
        posListView.setOnItemClickListener(posItemClickListener);
        posListView.setDivider(null);

        orderListView = (ListView)dialogView.findViewById(2131165430);
        orderListView.setAdapter(orderAdapter);
        orderListView.setOnItemClickListener(orderItemClickListener);
        orderListView.setDivider(null);

        posHeaderView = dialogView.findViewById(2131165426);
        orderHeaderView = dialogView.findViewById(2131165429);
        summaryView = dialogView.findViewById(2131165428);

        // Applies visibility for the data the adapters loaded when they were built.
        updateVisibility();
    }

    CreditPortfolioDetailsDialog$PosListAdapter posAdapter;
    String productCode;
    Fragment fragment;
    Activity activity;
    CreditPortfolioDetailsDialog$OrderListAdapter orderAdapter;

    /**
     * Both adapters load their data here, and the push subscription starts here too, before the
     * dialog is shown.
     */
    public static CreditPortfolioDetailsDialog create(Activity a,
                              String productCode, Fragment fragment) {
        CreditPortfolioDetailsDialog dialog = new CreditPortfolioDetailsDialog();

        dialog.activity = a;
        dialog.fragment = fragment;
        dialog.productCode = productCode;
        dialog.showCloseButton = false;
        dialog.title = ProductMgr.getNameFromPath(productCode)
                + " " + ProductMgr.getProductName(productCode);
        dialog.showCloseButton = false;
        dialog.showTitleBar = true;
        dialog.showButtons = true;
        dialog.setCloseButton(a.getString(2131296356), true);
        dialog.setOkButton(null, false);
        dialog.setButtonClickListener(dialog.buttonClickListener);
        dialog.layoutId = GTLayoutMgr.getLayoutId(2130903088);
        dialog.posAdapter = new CreditPortfolioDetailsDialog$PosListAdapter(a, productCode);
        dialog.orderAdapter = new CreditPortfolioDetailsDialog$OrderListAdapter(a, productCode);
        // After this line push callbacks may call refreshData, which needs activity and both
        // adapters assigned above.
        dialog.pushSubscriber.subscribe();
        dialog.setMargins(0,0,0,0);

        return dialog;
    }

    /**
     * May run off the UI thread. The adapters only stage new lists here, and the UI thread swaps
     * them in through RefreshViewTask.
     */
    private void refreshData() {
        boolean isCreditCurrent = UserMgr.getInstance().isPortfolioActive(productCode);
        int orderCount = UserMgr.getInstance().getNumOfProductOrders(productCode);
        // With no active portfolio and no orders there is nothing to show. The subscription stops
        // first, so later pushes post no more tasks.
        if (!isCreditCurrent && orderCount == 0) {
            pushSubscriber.unsubscribe();
            activity.runOnUiThread(closeDialogTask);
            return;
        }

        posAdapter.reload();
        orderAdapter.refresh();

        // notifyDataSetChanged touches the ListView, so it is posted to the UI thread.
        activity.runOnUiThread(refreshViewTask);
    }

    @Override
    public void u() {
        refreshData();
        super.u();
    }

    @Override
    public void d() {
        super.d();
        // Dropped after the base call, so later pushes no longer refresh this dialog.
        pushSubscriber.unsubscribe();
    }

    @Override
    public void onUserInfoUpdate() {
        //Do nothing
    }

    @Override
    public void onProductUpdate(String productCode) {
        refreshData();
    }

    @Override
    public void onPriceUpdate(String productCode) {
        refreshData();
    }

    @Override
    public void onPositionUpdate() {
        refreshData();
    }

    @Override
    public void onOrderUpdate() {
        refreshData();
    }

    @Override
    public void onBulletinUpdate() {
        //Do nothing
    }

}
