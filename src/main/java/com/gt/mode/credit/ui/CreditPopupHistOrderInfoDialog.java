/*
 * Shows one historical Order as a label/value list built by CreditItemLoader. initialize copies
 * the order, its product code, a reusable Date and three label arrays from resources before
 * passing the loader to setup, because the loader reads those fields whenever a row binds.
 * setupView turns the positive button into a close button and hides the negative one.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.clientcore.types.Order;
import com.gt.ui.dialog.DynamicListDialog;

import java.util.Date;

/**
 * 历史订单详情对话框.
 */
public class CreditPopupHistOrderInfoDialog extends DynamicListDialog {
    
    Order order;
    
    /** 品种代码. */
    String productCode;
    
    /**
     * Reused by the loader for the open and trigger time rows, so formatting a timestamp needs no
     * new Date on each bind.
     */
    Date scratchDate;
    
    /** 买卖方向 的 显示文字. */
    String[] directionLabels;
    
    /** 有效类型 的 显示文字. */
    String[] validTypeLabels;
    
    // 刷新列表数据的Runnable.
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Asks the adapter to re-bind rows through CreditItemLoader.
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
                    CreditPopupHistOrderInfoDialog.this.dismiss();
                }
            });
        }
        View btnAlgo = root.findViewById(R.id.action_btn_neg);
        if (btnAlgo != null) {
            btnAlgo.setVisibility(View.GONE);
        }   
    }
    
    private void initialize(Activity activity, Order order) {
        Resources res = activity.getResources();
        String title = res.getString(R.string.dlg_title_credit_order);
        
        this.order = order;
        // The product code is read once here, and the two product-name rows resolve their names
        // from this copy.
        this.productCode = this.order.getProductCode();
        this.scratchDate = new Date();
        this.labels = res.getStringArray(R.array.label_credit_order);
        this.directionLabels = res.getStringArray(R.array.label_direction);
        this.validTypeLabels = res.getStringArray(R.array.label_validation_type);
        // The loader is created only after every field it reads has been set.
        setup(activity, title, new CreditItemLoader(this));
        inflateStub = false;

        cancelable = true;
        fullWidth = false;
    }
    
    /**
     * Use this rather than the constructor: without initialize, order and labels stay null while
     * the loader reads them.
     */
    public static CreditPopupHistOrderInfoDialog create(Activity activity, Order order) {
        CreditPopupHistOrderInfoDialog dlg = new CreditPopupHistOrderInfoDialog();
        dlg.initialize(activity, order);
        return dlg;
    }
}
