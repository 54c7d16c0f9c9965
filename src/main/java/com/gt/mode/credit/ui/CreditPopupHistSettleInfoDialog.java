package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.view.View;

import com.gt.ui.dialog.DynamicListDialog;

import java.util.Date;

/**
 * Detail list for one settlement, looked up by settleId. settleTime is a Date reused to format the
 * creation time.
 */
public class CreditPopupHistSettleInfoDialog extends DynamicListDialog {
    
    Long settleId;
    
    /** scratch */
    Date settleTime;
    
    // 刷新列表数据的Runnable.
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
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
        // The algo button is hidden because this dialog has no use for it.
        View btnAlgo = root.findViewById(R.id.action_btn_neg);
        if (btnAlgo != null) {
            btnAlgo.setVisibility(View.GONE);
        }   
    }
}
