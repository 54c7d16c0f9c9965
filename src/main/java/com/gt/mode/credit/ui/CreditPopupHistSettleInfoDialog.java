/*
 * Shows one settlement, identified by settleId, as a label/value list. initialize stores the id
 * and a reusable Date, loads row labels and hands a SettleItemLoader to setup. The loader then
 * queries HistoryMgr with the id each time a row binds. setupView makes the positive button
 * dismiss the dialog and hides the negative one.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.ui.dialog.DynamicListDialog;

import java.util.Date;

public class CreditPopupHistSettleInfoDialog extends DynamicListDialog {
    
    /**
     * Key passed to each HistoryMgr settle getter in SettleItemLoader.
     */
    Long settleId;
    
    /** scratch */
    Date settleTime;
    
    // 刷新列表数据的Runnable.
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-binding re-queries HistoryMgr, so rows show whatever it holds at that moment.
            listAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void setupView(View root) {
        super.setupView(root);
        
        View btnBack = root.findViewById(R.id.action_btn_pos);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditPopupHistSettleInfoDialog.this.dismiss();
                }
            });
        }
        View btnAlgo = root.findViewById(R.id.action_btn_neg);
        if (btnAlgo != null) {
            btnAlgo.setVisibility(View.GONE);
        }   
    }
    
    /**
     * Sets settleId, settleTime and labels before any row binds, since the loader reads them here.
     */
    private void initialize(Activity activity, Long settleId) {
        Resources res = activity.getResources();
        String title = res.getString(R.string.dlg_title_settle);
        
        this.settleId = settleId;
        this.settleTime = new Date();
        labels = res.getStringArray(R.array.label_settle);
        setup(activity, title, new SettleItemLoader(this));
        inflateStub = false;

        cancelable = true;
        fullWidth = false;
    }
    
    /**
     * Factory that runs initialize, which has to happen before the dialog shows any rows.
     */
    public static CreditPopupHistSettleInfoDialog create(Activity activity, Long settleId) {
        CreditPopupHistSettleInfoDialog dlg = new CreditPopupHistSettleInfoDialog();
        dlg.initialize(activity, settleId);
        return dlg;
    }
}
