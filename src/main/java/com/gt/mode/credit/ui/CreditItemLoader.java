/*
 * Fills the rows of the historical order dialog. Each row index picks a label from the dialog's
 * labels array and a value read from the dialog's Order, product code and label arrays. The list
 * calls getCount for the row count, createHolder per row view to cache its two text views, and
 * bindView to write text into them. All state lives in the dialog, including a Date reused for
 * timestamp rows, so the dialog must be initialized before any row binds.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.view.View;
import android.widget.TextView;

import com.gt.trade.ProductMgr;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.util.StringFormatter;

class CreditItemLoader implements DynamicListDialog.DynamicListLoader {
    
    final CreditPopupHistOrderInfoDialog dialog;
    
    public CreditItemLoader(CreditPopupHistOrderInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // A null labels array yields zero rows; otherwise one row per label, which keeps
        // bindView's idx inside the labels array it indexes directly.
        return dialog.labels == null ? 0 : dialog.labels.length;
    }
    
    @Override
    public Object createHolder(View v) {
        // The holder becomes the tag that bindView later receives, so the label and value lookups
        // run once per view rather than on every bind.
        CreditItemViewHolder holder = new CreditItemViewHolder(this);
        holder.labelView = (TextView) v.findViewById(R.id.label);
        holder.valueView = (TextView) v.findViewById(R.id.value);
        return holder;
    }
    
    @Override
    public void bindView(int idx, View v, Object tag) {
        // With no view or no holder there is nothing to write into, so binding is skipped.
        if (v == null)
            return;
        if (tag == null)
            return;
        
        CreditItemViewHolder holder = (CreditItemViewHolder) tag;

        holder.labelView.setText(dialog.labels[idx]);
        // Cases follow the order of the label_credit_order array that supplies labelView's text,
        // so reordering that array means reordering these cases.
        switch (idx) {
        case 0:
            holder.valueView.setText(dialog.order.getOrderOid());
            break;

        case 1:
            holder.valueView.setText(ProductMgr.getNameFromPath(dialog.productCode));
            break;

        case 2:
            holder.valueView.setText(ProductMgr.getProductName(dialog.productCode));
            break;

        case 3:{
                int direction = dialog.order.getTradeDirection();
                // Direction 0 shows the first direction label and 1 the second.
                if (direction == 0)
                    holder.valueView.setText(dialog.directionLabels[0]);
                else if (direction == 1)
                    holder.valueView.setText(dialog.directionLabels[1]);
            }
            break;

        case 4:
            holder.valueView.setText(StringFormatter.formatLot(dialog.order.getLot()));
            break;

        case 5:{
                int orderType = dialog.order.getOrderType();
                // Order types 0 and 2 show "---" for the limit price; any other type shows the
                // limit price formatted by the order itself.
                switch (orderType) {
                case 0:
                case 2:
                    holder.valueView.setText("---");
                    break;
                default:
                    holder.valueView.setText(dialog.order.format(dialog.order.getLimitPrice()));
                    break;
                }
            }
            break;

        case 6:{
                int orderType = dialog.order.getOrderType();
                // Same pattern for the price row, but here types 0 and 1 show "---"; for example
                // type 2 shows "---" in the limit row yet a formatted price here.
                switch (orderType) {
                case 0:
                case 1:
                    holder.valueView.setText("---");
                    break;
                default:
                    holder.valueView.setText(dialog.order.format(dialog.order.getPrice()));
                    break;
                }
            }
            break;

        case 7:{
                int validType = dialog.order.getValidType();
                // Valid type 2 maps to the first valid-type label and 4 to the second.
                if (validType == 2)
                    holder.valueView.setText(dialog.validTypeLabels[0]);
                else if (validType == 4)
                    holder.valueView.setText(dialog.validTypeLabels[1]);
            }
            break;
            
        case 8:{
                int tradeStatus = dialog.order.getTradeStatus();
                holder.valueView.setText(ProductMgr.getDirectionName(tradeStatus));
            }
            break;

        case 9:{
                String dealOid = dialog.order.getDealOid();
                // A null deal id and an empty one both show "---".
                if (dealOid != null && !dealOid.isEmpty())
                    holder.valueView.setText(dealOid);
                else
                    holder.valueView.setText("---");
            }
            break;

        case 10:
            holder.valueView.setText(ProductMgr.getSessionName(dialog.order.getDevice()));
            break;

        case 11:{
                long time = dialog.order.getOpenTime();
                // A zero timestamp shows "---"; otherwise the shared scratchDate is moved to that
                // time and formatted, so no new Date is made per bind.
                if (time == 0) {
                    holder.valueView.setText("---");
                } else {
                    dialog.scratchDate.setTime(time);
                    holder.valueView.setText(StringFormatter.formatDateTime(dialog.scratchDate));
                }
            }
            break;

        case 12:{
                long time = dialog.order.getTriggerTime();
                // Same handling as the open time row, applied to the trigger time.
                if (time == 0){
                    holder.valueView.setText("---");
                } else {
                    dialog.scratchDate.setTime(time);
                    holder.valueView.setText(StringFormatter.formatDateTime(dialog.scratchDate));
                }
            }
            break;
        }
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void initHolder(View v, Object tag) {
        // Do nothing.
    }
}
