/*
 * Fills the rows of the historical deal dialog, pairing each label with a value from the dialog's
 * Deal, precision and type labels. The direction, volume, price, profit and commission rows check
 * the deal type first and show "---" for the two special types. The type row instead names those
 * types with the dialog's trade or settlement label. The list calls getCount, then createHolder
 * per row view, then bindView per row.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.view.View;
import android.widget.TextView;

import com.gt.trade.ProductMgr;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

class DealItemLoader implements DynamicListDialog.DynamicListLoader {
    
    final CreditPopupHistDealInfoDialog dialog;
    
    public DealItemLoader(CreditPopupHistDealInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // Row count equals the labels array length, and is zero when the array is null.
        return dialog.labels == null ? 0 : dialog.labels.length;
    }
    
    // Deal types 13 and 6 have no direction, volume, price, profit or commission.
    private boolean isSpecialType(int type) {
        return type == 13 || type == 6;
    }
    
    @Override
    public Object createHolder(View v) {
        // The holder becomes the tag that bindView receives, so the view lookups run once per
        // view.
        DealItemViewHolder holder = new DealItemViewHolder(this);
        holder.labelView = (TextView) v.findViewById(R.id.label);
        holder.valueView = (TextView) v.findViewById(R.id.value);
        return holder;
    }
    
    @Override
    public void bindView(int idx, View v, Object tag) {
        if (v == null)
            return;
        if (tag == null)
            return;
        
        DealItemViewHolder holder = (DealItemViewHolder) tag;
        
        holder.labelView.setText(dialog.labels[idx]);
        // Case order must match the label_deal array, since labels[idx] names the row.
        switch (idx) {
        case 0:
            holder.valueView.setText(dialog.deal.getDealOId());
            break;

        case 1:
            holder.valueView.setText(ProductMgr.getNameFromPath(dialog.deal.getProductCode()));
            break;

        case 2:
            holder.valueView.setText(ProductMgr.getProductName(dialog.deal.getProductCode()));
            break;

        case 3:
            // The trade direction index maps to its text through ProductMgr's index-based name
            // lookup.
            if (isSpecialType(dialog.deal.getType()))
                holder.valueView.setText("---");
            else
                holder.valueView.setText(ProductMgr.getNameByIndexDefault(dialog.deal.getTradeDirection()));
            break;

        case 4:
            if (isSpecialType(dialog.deal.getType()))
                holder.valueView.setText("---");
            else
                holder.valueView.setText(StringFormatter.formatLot(dialog.deal.getLot()));
            break;
            
        case 5:
            // Type 13 shows the trade label, type 6 the settlement label, and any other deal shows
            // the name of its order type.
            if (dialog.deal.getType() == 13)
                holder.valueView.setText(dialog.tradeTypeLabel);
            else if (dialog.deal.getType() == 6)
                holder.valueView.setText(dialog.settleTypeLabel);
            else
                holder.valueView.setText(ProductMgr.getTypeName(dialog.deal.getOrderType()));
            break;
            
        case 6:
            // The price is formatted with the precision fetched once in initialize, passing 2 as
            // the offset to formatWithOffset.
            if (isSpecialType(dialog.deal.getType()))
                holder.valueView.setText("---");
            else
                holder.valueView.setText(dialog.precision.formatWithOffset(2, dialog.deal.getPrice()));
            break;

        case 7:
            if (isSpecialType(dialog.deal.getType()))
                holder.valueView.setText("---");
            else
                holder.valueView.setText(StringFormatter.formatAmount(dialog.deal.getProfit()));
            break;

        case 8:{
                if (isSpecialType(dialog.deal.getType()))
                    holder.valueView.setText("---");
                else {
                    double commission = dialog.deal.getCommission();
                    // A non-zero commission is shown negated, for example 1.5 as
                    // formatAmount(-1.5); zero is passed as is, because negating 0.0 yields -0.0.
                    if (!DoubleConverter.isZero(commission))
                        holder.valueView.setText(StringFormatter.formatAmount(-commission));
                    else
                        holder.valueView.setText(StringFormatter.formatAmount(commission));
                }
            }
            break;

        case 9:
            // The balance, session, comment and time rows are shown the same way for every deal
            // type.
            holder.valueView.setText(StringFormatter.formatAmount(dialog.deal.getBalance()));
            break;
            
        case 10:
            holder.valueView.setText(ProductMgr.getSessionName(dialog.deal.getDevice()));
            break;
            
        case 11:
            holder.valueView.setText(dialog.deal.getComment());
            break;

        case 12:{
                holder.valueView.setText(StringFormatter.formatDateTime(dialog.deal.getTime()));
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
