/*
 * Shows the details of one trading position as a list of label and value rows, and keeps them
 * current through server push messages. newInstance calls setup, which caches the product code,
 * its digits and precision, loads the row labels and builds a PositionItemLoader that the base
 * list dialog uses to count and bind rows. While the dialog is resumed, the push subscriber
 * delivers callbacks. Price, product and user-info updates call refresh, which rebuilds the row
 * ids and posts refreshTask to the UI thread. Order and position updates swap in the current
 * position, or unsubscribe and post removeTask to close the dialog once the product has no
 * position. The loader keeps a pending row list from buildIndexes and a live one swapped in by
 * onDataChanged, both guarded by one lock.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.view.View;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Position;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import android.content.res.Resources;
import android.widget.TextView;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;
import java.util.LinkedList;
import java.util.List;

public class PopupPositionInfoDialog extends DynamicListDialog implements GTManager.OnServerPushMsgListener {

    /**
     * The position being shown; bindView reads it on every bind, and order and position pushes
     * replace it with the object UserMgr currently holds for productCode.
     */
    Position position;
    private GTServerPushSubscriber pushSubscriber;
    /**
     * Fixed by setup and never changed; the push callbacks use it to look up the position and to
     * filter product and price updates.
     */
    String productCode;
    ProductPrecision productPrecision;
    int productDigits;
    /**
     * Built in setup; refresh calls it to rebuild the row ids, so refresh must not run before
     * setup.
     */
    private PopupPositionInfoDialog.PositionItemLoader itemLoader;

    public PopupPositionInfoDialog() {
        // The subscriber is created here but only subscribed in onResume.
        this.pushSubscriber = new GTServerPushSubscriber(true, this);
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        // Set after super.onLoaded so these values override whatever the base dialog set there.
        this.cancelable = true;
        this.stretchContent = false;
    }

    @Override
    public void setupButtons(View parent) {
        super.setupButtons(parent);
        // The dialog has a single action: the positive button only dismisses it and the negative
        // button is hidden.
        View positiveButton = parent.findViewById(R.id.action_btn_pos);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupPositionInfoDialog.this.dismiss();
                }
            });
        }
        View negativeButton = parent.findViewById(R.id.action_btn_neg);
        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * position must be non-null because it is dereferenced at once; cloneNative runs on it before
     * its product code is read.
     */
    private void setup(Activity owner, Position position) {
        this.position = position;
        this.position.cloneNative();
        this.productCode = this.position.getProductCode();
        this.productDigits = ProductMgr.getProductDigits(this.productCode);
        this.productPrecision = ProductMgr.getPrecision(this.productCode);
        // labels is indexed directly by the row ids 0 to 13 that the loader lists, so this
        // array needs at least 14 entries.
        this.labels = owner.getResources().getStringArray(R.array.PositionDetailsItems);
        // The loader constructor builds the row ids and makes them live immediately, so the list
        // has rows before any refresh.
        this.itemLoader = new PopupPositionInfoDialog.PositionItemLoader(this, owner.getResources());
        // Hands the title and loader to the base list dialog, which calls back into the loader for
        // counts and row binding.
        setup(owner, owner.getString(R.string.string_viewdetails), this.itemLoader);
        setInflateStub(false);
    }

    /**
     * buildIndexes only fills the pending list, so changed rows, such as the profit percentage row
     * appearing when a max loss is set, show once onDataChanged swaps it in; the adapter is
     * notified through runOnUiThread so the list is only touched on the UI thread.
     */
    public void refresh() {
        this.itemLoader.buildIndexes();
        if (this.position != null) {
            this.position.cloneNative();
        }
        this.activity.runOnUiThread(this.refreshTask);
    }

    /**
     * Subscribed while in front, after setup has set productCode and itemLoader, which the push
     * callbacks use.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.pushSubscriber.subscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing here stops push callbacks while the dialog is not in front.
        this.pushSubscriber.unsubscribe();
    }

    public static PopupPositionInfoDialog newInstance(Activity owner, Position position) {
        PopupPositionInfoDialog popup = new PopupPositionInfoDialog();
        popup.setup(owner, position);
        return popup;
    }

    @Override
    public void onOrderUpdate() {
        // A null lookup means the product no longer has a position: the subscriber is stopped
        // first so no more callbacks arrive, then the dialog is closed on the UI thread.
        Position current = UserMgr.getInstance().getProductPosition(this.productCode);
        if (current == null) {
            this.pushSubscriber.unsubscribe();
            this.activity.runOnUiThread(this.removeTask);
            return;
        }
        // Only the reference is replaced; the adapter is not notified, so the new values appear on
        // the next bind.
        this.position = current;
    }

    @Override
    public void onPositionUpdate() {
        // Same lookup and close-on-null logic as onOrderUpdate.
        Position current = UserMgr.getInstance().getProductPosition(this.productCode);
        if (current == null) {
            this.pushSubscriber.unsubscribe();
            this.activity.runOnUiThread(this.removeTask);
            return;
        }
        this.position = current;
    }

    @Override
    public void onUserInfoUpdate() {
        // The user's max loss decides whether the profit percentage row is listed, so a user
        // update rebuilds the rows.
        refresh();
    }

    @Override
    public void onProductUpdate(String productCode) {
        // The pushed productCode must be non-null; updates for other products are ignored.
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

    /**
     * Bulletins have no effect on this dialog.
     */
    @Override
    public void onBulletinUpdate() {
    }

    /**
     * Posted through runOnUiThread when the position disappears.
     */
    final Runnable removeTask = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };
    /**
     * listAdapter belongs to the base list dialog; notifying it makes the list call getCount and
     * bindView again.
     */
    final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            listAdapter.notifyDataSetChanged();
        }
    };

/**
 * Supplies the rows of the details list. Each entry is a row id that picks both the label
 * (labels[id]) and the value formatting in bindView.
 */
static class PositionItemLoader implements DynamicListDialog.DynamicListLoader {
    public int positiveColor;
    /**
     * The live row ids, read under lock by getItemCount and getItemAt.
     */
    private List<Integer> items;
    /**
     * Guards both the live and the pending list references.
     */
    private Object lock;
    public int neutralColor;
    public int negativeColor;
    final PopupPositionInfoDialog dialog;
    /**
     * Row ids built by buildIndexes, waiting for onDataChanged to make them live.
     */
    private List<Integer> pendingItems;

    /**
     * Colors are read once here; buildIndexes followed by onDataChanged makes items non-null
     * before the list first asks for a count.
     */
    public PositionItemLoader(PopupPositionInfoDialog dialog, Resources resources) {
        this.dialog = dialog;
        this.positiveColor = resources.getColor(R.color.value_green);
        this.negativeColor = resources.getColor(R.color.value_red);
        this.neutralColor = resources.getColor(R.color.value_cream);
        this.items = null;
        this.pendingItems = null;
        this.lock = new Object();
        buildIndexes();
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        synchronized (this.lock) {
            this.items = this.pendingItems;
        }
    }

    public void buildIndexes() {
        // A new list is built each time instead of editing the live one, so a reader holding items
        // never sees a half-built list.
        List<Integer> list = new LinkedList<>();
        list.clear();
        // With no max loss set, this gives 13 rows with ids 0 to 10, 12 and 13; with one set, 14
        // rows with ids 0 to 13.
        list.add(Integer.valueOf(0));
        list.add(Integer.valueOf(1));
        list.add(Integer.valueOf(2));
        list.add(Integer.valueOf(3));
        list.add(Integer.valueOf(4));
        list.add(Integer.valueOf(5));
        list.add(Integer.valueOf(6));
        list.add(Integer.valueOf(7));
        list.add(Integer.valueOf(8));
        list.add(Integer.valueOf(9));
        list.add(Integer.valueOf(10));
        // the profit percentage row is only listed when a max loss is set
        if (!DoubleConverter.isZero(UserMgr.getInstance().getNativeMaxLoss())) {
            list.add(Integer.valueOf(11));
        }
        list.add(Integer.valueOf(12));
        list.add(Integer.valueOf(13));
        // Only the reference swap needs the lock, since the list is complete before it is
        // published.
        synchronized (this.lock) {
            this.pendingItems = list;
        }
    }

    public int getItemCount() {
        synchronized (this.lock) {
            // Relies on items being non-null, which the constructor ensures.
            int size = this.items.size();
            return size;
        }
    }

    public int getItemAt(int position) {
        synchronized (this.lock) {
            // A position past the end of the live list maps to row id 0; for example, position 13
            // in a 13-row list binds as the first row.
            int intValue = position >= this.items.size() ? 0 : ((Integer) this.items.get(position)).intValue();
            return intValue;
        }
    }

    /**
     * Takes the sign worked out in bindView: -1 selects the negative color, 1 the positive color,
     * and anything else the neutral color.
     */
    private void setValueColor(TextView view, int position) {
        switch (position) {
            case -1:
                view.setTextColor(this.negativeColor);
                return;
            case 1:
                view.setTextColor(this.positiveColor);
                return;
            default:
                view.setTextColor(this.neutralColor);
                return;
        }
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object createHolder(View view) {
        PopupPositionInfoDialog.PositionItemLoader.ViewHolder viewHolder = new PopupPositionInfoDialog.PositionItemLoader.ViewHolder(this);
        viewHolder.labelView = (TextView) view.findViewById(R.id.label);
        viewHolder.valueView = (TextView) view.findViewById(R.id.value);
        return viewHolder;
    }

    @Override
    public void initHolder(View view, Object holder) {
    }

    /**
     * Maps the list position to a row id, which picks both the label and the value format; view
     * and holder must both be non-null.
     */
    @Override
    public void bindView(int position, View view, Object holder) {
        if (view != null && holder != null) {
            int itemAt = getItemAt(position);
            PopupPositionInfoDialog.PositionItemLoader.ViewHolder viewHolder = (PopupPositionInfoDialog.PositionItemLoader.ViewHolder) holder;
            viewHolder.labelView.setText(this.dialog.labels[itemAt]);
            // -1 is opaque white as an Android color int; resetting it here stops a recycled view
            // from keeping the red or green of the close price row.
            viewHolder.valueView.setTextColor(-1);
            if (this.dialog.position != null) {
                // nativeUpdate runs on the position before any of its values are read for this
                // row.
                this.dialog.position.nativeUpdate();
            }
            switch (itemAt) {
                case -9:
                    viewHolder.valueView.setText(this.dialog.position.getOrderId());
                    return;
                case -8:
                    viewHolder.valueView.setText(StringFormatter.formatAmount(this.dialog.position.getNativeNetProfit()));
                    return;
                case -7:
                    viewHolder.valueView.setText(StringFormatter.formatAmount(this.dialog.position.getNativeSwap()));
                    return;
                case -4:
                    viewHolder.valueView.setText(this.dialog.position.format(this.dialog.position.getNativeOpenPrice()));
                    return;
                case -2:
                    viewHolder.valueView.setText(StringFormatter.formatAmount(this.dialog.position.getNativeProfit()));
                    return;
                case -1:
                    viewHolder.valueView.setText(this.dialog.position.format(this.dialog.position.getNativeClosePrice()));
                    return;
                case 0:
                    viewHolder.valueView.setText(ProductMgr.getNameFromPath(this.dialog.position.getProductCode()));
                    return;
                case 1:
                    viewHolder.valueView.setText(ProductMgr.getProductName(this.dialog.position.getProductCode()));
                    return;
                case 2:
                    viewHolder.valueView.setText(ProductMgr.getNameByIndexDefault(this.dialog.position.getNativeTradeDirection()));
                    return;
                case 3:
                    viewHolder.valueView.setText(StringFormatter.formatDecimal(this.dialog.position.getNativeLot()));
                    return;
                case 4:
                    // The open price is formatted with the product's own digit count.
                    viewHolder.valueView.setText(ProductPrecision.formatTrimmed(this.dialog.productDigits, 2, this.dialog.position.getNativeOpenPrice()));
                    return;
                case 5:
                    double nativeProfit = this.dialog.position.getNativeProfit();
                    // Works out the sign of the profit, for example profit -3.5 gives -1, and that
                    // sign colors the close price shown in this row.
                    int i = nativeProfit > 0.0d ? 1 : nativeProfit < 0.0d ? -1 : 0;
                    viewHolder.valueView.setText(this.dialog.position.format(this.dialog.position.getNativeClosePrice()));
                    setValueColor(viewHolder.valueView, i);
                    return;
                case 6:
                    viewHolder.valueView.setText(StringFormatter.formatAmount(UserMgr.getInstance().getPortfolioWager(this.dialog.productCode)));
                    return;
                case 7:
                    // The take-profit and stop-loss rows come from the user's portfolio settings
                    // for the product, not from the position object.
                    viewHolder.valueView.setText(this.dialog.productPrecision.formatWithOffset(2, UserMgr.getInstance().getPortfolioTakeProfit(this.dialog.productCode)));
                    return;
                case 8:
                    viewHolder.valueView.setText(this.dialog.productPrecision.formatWithOffset(2, UserMgr.getInstance().getPortfolioStopLoss(this.dialog.productCode)));
                    return;
                case 9:
                    String formatPips = ProductMgr.getInstance().formatPips(this.dialog.position.getProductCode(), 2, this.dialog.position.getProfitPoint(), true);
                    // The pips formatter may return null or empty, and the row then shows three
                    // dashes.
                    if (formatPips == null || formatPips.isEmpty()) {
                        viewHolder.valueView.setText("---");
                        return;
                    }
                    viewHolder.valueView.setText(formatPips);
                    return;
                case 10:
                    viewHolder.valueView.setText(StringFormatter.formatAmount(this.dialog.position.getNativeProfit()));
                    return;
                case 11:
                    // Profit as a percentage of the portfolio wager, rounded to 2 places; for
                    // example, profit 25 on wager 500 gives 100*25/500 = 5, shown with a percent
                    // sign.
                    viewHolder.valueView.setText(StringFormatter.formatDecimal(DoubleConverter.roundPrice(2, (100.0d * this.dialog.position.getNativeProfit()) / UserMgr.getInstance().getPortfolioWager(this.dialog.productCode))) + "%");
                    return;
                case 12:
                    viewHolder.valueView.setText(StringFormatter.formatAmount(this.dialog.position.getNativeTradeUnit()));
                    return;
                case 13:
                    viewHolder.valueView.setText(StringFormatter.formatDateTime(this.dialog.position.getNativeOpenTime()));
                    return;
                // Ids with no case keep only their label and leave the value text untouched.
                default:
                    return;
            }
        }
    }

/**
 * Holds the label and value views found in createHolder for reuse in bindView.
 */
static class ViewHolder {
    final PopupPositionInfoDialog.PositionItemLoader loader;
    TextView labelView;
    TextView valueView;

    ViewHolder(PopupPositionInfoDialog.PositionItemLoader loader) {
        this.loader = loader;
    }
}
}
}
