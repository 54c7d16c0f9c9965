/*
 * Fills the settlement dialog's rows by querying HistoryMgr's singleton with the dialog's settleId
 * on every bind, so nothing is cached between binds. Rows 1 to 5 show one settlement amount each,
 * and row 6 sums those same five amounts. Row 0 shows the creation time through the dialog's
 * reusable Date, and row 7 shows the settle id.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.types.HistoryMgr;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.util.StringFormatter;

class SettleItemLoader implements DynamicListDialog.DynamicListLoader {
    
    CreditPopupHistSettleInfoDialog dialog;
    
    SettleItemLoader(CreditPopupHistSettleInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // Zero rows when labels is null; otherwise one row per label.
        return dialog.labels == null ? 0 : dialog.labels.length;
    }
    
    @Override
    public Object createHolder(View v) {
        SettleItemViewHolder holder = new SettleItemViewHolder(this);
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
        
        SettleItemViewHolder holder = (SettleItemViewHolder) tag;
        
        holder.labelView.setText(dialog.labels[idx]);
        // Case order matches the label_settle array that supplies labelView's text.
        switch (idx){
        case 0:
            // The dialog's settleTime Date is reused: its time is set from HistoryMgr, then
            // formatted.
            dialog.settleTime.setTime(HistoryMgr.instance().getSettleCreateTime(dialog.settleId));
            holder.valueView.setText(StringFormatter.formatDateTime(dialog.settleTime));
            break;

        case 1:{
                double divest = HistoryMgr.instance().getSettleDivest(dialog.settleId);
                holder.valueView.setText(StringFormatter.formatAmount(divest));
            }
            break;

        case 2:{
                double invest = HistoryMgr.instance().getSettleInvest(dialog.settleId);
                holder.valueView.setText(StringFormatter.formatAmount(invest));
            }
            break;

        case 3:{
                double profit = HistoryMgr.instance().getSettleProfit(dialog.settleId);
                holder.valueView.setText(StringFormatter.formatAmount(profit));
            }
            break;

        case 4:{
                double commission = HistoryMgr.instance().getSettleCommission(dialog.settleId);
                holder.valueView.setText(StringFormatter.formatAmount(commission));
            }
            break;

        case 5:{
                double interest = HistoryMgr.instance().getSettleInterest(dialog.settleId);
                holder.valueView.setText(StringFormatter.formatAmount(interest));
            }
            break;

        case 6:{
                // The balance is recomputed from five fresh queries; for divest 100, invest -40,
                // profit 25, commission -3 and interest 1 it shows 83.
                double balance = HistoryMgr.instance().getSettleDivest(dialog.settleId) 
                        + HistoryMgr.instance().getSettleInvest(dialog.settleId)
                        + HistoryMgr.instance().getSettleProfit(dialog.settleId)
                        + HistoryMgr.instance().getSettleCommission(dialog.settleId) 
                        + HistoryMgr.instance().getSettleInterest(dialog.settleId);
                holder.valueView.setText(StringFormatter.formatAmount(balance));
            }
            break;

        case 7:{
                long id = HistoryMgr.instance().getSettleId(dialog.settleId);
                // Concatenating with an empty string turns the long into its decimal text.
                holder.valueView.setText(id + "");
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
