package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.gt.clientcore.GTManager$OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Position;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;

/**
 * Detail list for one open position. It listens for server pushes while shown and looks the
 * position up again by product code, closing itself once that product no longer has a position.
 */
public class PopupPositionInfoDialog extends DynamicListDialog implements GTManager$OnServerPushMsgListener {

    Position position;
    private GTServerPushSubscriber pushSubscriber;
    String productCode;
    ProductPrecision productPrecision;
    int productDigits;
    private PopupPositionInfoDialog$PositionItemLoader itemLoader;

    public PopupPositionInfoDialog() {
        // The subscriber is created here but only subscribed at the end of setup, so a dialog
        // built with this bare constructor gets no pushes.
        this.pushSubscriber = new GTServerPushSubscriber(true, this);
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        this.cancelable = true;
        this.stretchContent = false;
    }

    @Override
    public void bindButtons(View parent) {
        super.bindButtons(parent);
        View positiveButton = parent.findViewById(R.id.ButtonPositive);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupPositionInfoDialog.this.a();
                }
            });
        }
        View negativeButton = parent.findViewById(R.id.ButtonNegative);
        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }
    }

    private void setup(Activity owner, Position position) {
        this.position = position;
        this.position.cloneNative();
        this.productCode = this.position.getProductCode();
        this.productDigits = ProductMgr.getProductDigits(this.productCode);
        this.productPrecision = ProductMgr.getPrecision(this.productCode);
        // itemLabels is indexed directly by the row ids 0 to 13 that the loader lists, so this
        // array needs at least 14 entries.
        this.itemLabels = owner.getResources().getStringArray(R.array.PositionDetailsItems);
        this.itemLoader = new PopupPositionInfoDialog$PositionItemLoader(this, owner.getResources());
        setup(owner, owner.getString(R.string.string_viewdetails), this.itemLoader);
        setInflateStub(false);
        // Subscribing comes last, so no push callback can run before productCode and itemLoader,
        // which those callbacks use, are set.
        this.pushSubscriber.subscribe();
    }

    /**
     * Rebuilds the row list, because row 11 can appear or vanish as max loss changes. The adapter
     * notification is posted to the UI thread.
     */
    public void refresh() {
        this.itemLoader.buildIndexes();
        if (this.position != null) {
            this.position.cloneNative();
        }
        this.activity.runOnUiThread(this.refreshTask);
    }

    @Override
    public void d() {
        super.d();
        // Stops pushes once the base handling is done, so callbacks no longer reach a closed
        // dialog.
        this.pushSubscriber.unsubscribe();
    }

    public static PopupPositionInfoDialog newInstance(Activity owner, Position position) {
        PopupPositionInfoDialog popup = new PopupPositionInfoDialog();
        popup.setup(owner, position);
        return popup;
    }

    @Override
    public void onOrderUpdate() {
        // A null lookup means the product has no position any more: stop listening and close on
        // the UI thread.
        this.position = UserMgr.getInstance().getProductPosition(this.productCode);
        if (this.position == null) {
            this.pushSubscriber.unsubscribe();
            this.activity.runOnUiThread(this.removeTask);
        }
    }

    @Override
    public void onPositionUpdate() {
        this.position = UserMgr.getInstance().getProductPosition(this.productCode);
        if (this.position == null) {
            this.pushSubscriber.unsubscribe();
            this.activity.runOnUiThread(this.removeTask);
        }
    }

    @Override
    public void onUserInfoUpdate() {
        refresh();
    }

    @Override
    public void onProductUpdate(String productCode) {
        // Pushes for other products are ignored. A null code throws here.
        if (productCode.equals(this.productCode)) {
            refresh();
        }
    }

    @Override
    public void onPriceUpdate(String productCode) {
        if (productCode.equals(this.productCode)) {
            refresh();
        }
    }

    @Override
    public void onBulletinUpdate() {
    }

    final Runnable removeTask = new Runnable() {
        @Override
        public void run() {
            close(activity);
        }
    };
    final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            listAdapter.notifyDataSetChanged();
        }
    };
}
