/*
 * Shows one historical Deal as a label/value list. create builds the dialog, and initialize stores
 * the deal, its product precision, row labels and two type labels before wiring a DealItemLoader
 * that reads those fields when rows bind. setupView makes the positive button close the dialog and
 * hides the negative one.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.clientcore.types.Deal;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.ui.dialog.DynamicListDialog;

public class CreditPopupHistDealInfoDialog extends DynamicListDialog {
    
    Deal deal;
    ProductPrecision precision;
    String tradeTypeLabel;
    String settleTypeLabel;
    
    // 刷新列表数据的Runnable.
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Asks the adapter to re-bind rows, and each bind re-reads the dialog's fields through
            // DealItemLoader.
            listAdapter.notifyDataSetChanged();
        }
    };
    
    @Override
    public void setupView(View root) {
        super.setupView(root);
        
        // Both buttons are looked up with null checks, so a layout without either of them still
        // sets up.
        View btnBack = root.findViewById(R.id.action_btn_pos);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditPopupHistDealInfoDialog.this.dismiss();
                }
            });
        }
        View btnAlgo = root.findViewById(R.id.action_btn_neg);
        if (btnAlgo != null) {
            btnAlgo.setVisibility(View.GONE);
        }   
    }
    
    private void initialize(Activity activity, Deal deal) {
        Resources res = activity.getResources();
        String title = res.getString(R.string.dlg_title_deal);
        
        this.deal = deal;
        // Precision is looked up once per dialog from the deal's product code and is later used to
        // format the price row.
        precision = ProductMgr.getPrecision(deal.getProductCode());
        labels = res.getStringArray(R.array.label_deal);
        setup(activity, title, new DealItemLoader(this));
        setInflateStub(false);
        inflateStub = false;

        cancelable = true;
        fullWidth = false;
        
        // Labels for deal types 13 and 6, shown in the type row in place of an order type name.
        tradeTypeLabel = activity.getString(R.string.label_trade);
        settleTypeLabel = activity.getString(R.string.label_settlement);
    }
    
    /**
     * Use this rather than the constructor: without initialize, deal, precision and labels stay
     * null while the loader dereferences them.
     */
    public static CreditPopupHistDealInfoDialog create(Activity activity, Deal deal) {
        CreditPopupHistDealInfoDialog dlg = new CreditPopupHistDealInfoDialog();
        dlg.initialize(activity, deal);
        return dlg;
    }
}
