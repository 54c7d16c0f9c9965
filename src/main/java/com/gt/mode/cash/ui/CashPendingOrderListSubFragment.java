/*
 * Tab sub-fragment that shows pending orders in an EfficientListView backed by a
 * CashOrderListDataAdapter, which also handles item clicks. Price and order pushes refresh the
 * list, deferring layout while the user scrolls or touches it. User-info pushes are forwarded to
 * the parent tab fragment. The push subscription is tied to onResume and onPause, so updates
 * arrive only while the fragment is resumed.
 */
package com.gt.mode.cash.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientListView;
import com.gt.ui.dialog.PositionDetailsDialog;

public class CashPendingOrderListSubFragment
    extends PushMsgTabFragment
    implements PositionDetailsDialog.OnDialogDismissListener {

    private EfficientListView listView;
    private CashOrderListDataAdapter orderAdapter;

    /**
     * The subscription starts in onResume() and ends in onPause().
     */
    private final GTServerPushSubscriber orderPushSubscriber =
            new GTServerPushSubscriber(true, this);

    @Override
    public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(GTLayoutMgr.getLayoutId(2130903102), container, false );
        listView = (EfficientListView)viewRoot.findViewById(2131165455);

        if (listView != null ) {
            // The adapter receives this fragment, which implements
            // PositionDetailsDialog.OnDialogDismissListener with an empty onDismissed.
            orderAdapter = new CashOrderListDataAdapter(getActivity(), this);
            listView.setAdapter(orderAdapter);
            // A cache color hint of 0 makes the list draw a transparent background while
            // scrolling.
            listView.setCacheColorHint(0);
            listView.setOnItemClickListener(orderAdapter);
            listView.setDivider(null);
        }

        return viewRoot;
    }

    /**
     * True while the list is scrolling or being touched; the push handlers then request a deferred
     * layout instead of notifying mid-gesture.
     */
    private boolean hasPendingItems() {
        return listView.isScrolling() || listView.isTouching();
    }

    @Override
    public void onDismissed(DialogFragment dialogFragment) {

    }

    /**
     * Synchronized so overlapping push callbacks do not interleave the scrolling check with the
     * refresh.
     */
    @Override
    public synchronized void onPriceUpdate(String prodCode) {
        if ( hasPendingItems() ) {
            listView.requestDeferredLayout();
        }
        else {
            listView.notifyDataSetChangedIfIdle();
        }
    }

    @Override
    public synchronized void onUserInfoUpdate() {
        // our parent this time..
        getParentTabFragment().onUserInfoUpdate();
    }

    @Override
    public synchronized void onPositionUpdate() {

    }

    @Override
    public synchronized void onOrderUpdate() {
        if ( hasPendingItems() ) {
            listView.requestDeferredLayout();
        }
        else {
            listView.notifyDataSetChangedIfIdle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes once on resume to pick up orders that changed while unsubscribed, then
        // subscribes again.
        listView.notifyDataSetChangedIfIdle();
        orderPushSubscriber.subscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        orderPushSubscriber.unsubscribe();
    }
}
