package com.gt.mode.cash.ui;

import android.view.View;
import android.widget.TextView;

import com.gt.trade.ProductMgr;
import com.gt.ui.dialog.DynamicListDialog.DynamicListLoader;
import com.gt.util.StringFormatter;

/**
 * Fills each row from the dialog's order. The row index is also the index into labels.
 */
class CashPopupHistOrderInfoDialog$CreditItemLoader implements DynamicListLoader {
    final CashPopupHistOrderInfoDialog dialog;

    public CashPopupHistOrderInfoDialog$CreditItemLoader(CashPopupHistOrderInfoDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public Object createHolder(View view) {
        CashPopupHistOrderInfoDialog$CreditItemLoader$ViewHolder vHolder = new CashPopupHistOrderInfoDialog$CreditItemLoader$ViewHolder(this);
        vHolder.label = (TextView) view.findViewById(R.id.label3);
        vHolder.value = (TextView) view.findViewById(R.id.value3);
        return vHolder;
    }
    
	@Override
	public void bindView(int i, View view, Object obj) {
		if (view != null) {
			if (obj != null) {
				CashPopupHistOrderInfoDialog$CreditItemLoader$ViewHolder vHolder = (CashPopupHistOrderInfoDialog$CreditItemLoader$ViewHolder) obj;
				vHolder.label.setText(dialog.labels[i]);
				switch (i) {
				case 0:
					vHolder.value.setText(dialog.order.getOrderOid());
					break;
				case 1:
					vHolder.value.setText(ProductMgr.getNameFromPath(dialog.productCode));
					break;
				case 2:
					vHolder.value.setText(ProductMgr.getProductName(dialog.productCode));
					break;
				case 3:
					vHolder.value.setText(ProductMgr.getFlagName(dialog.order.getPositionDirection()));
					break;
				case 4:
					// Only directions 0 and 1 are mapped. Any other value leaves the value text
					// unchanged.
					int direction = dialog.order.getTradeDirection();
					if (direction == 0) {
						vHolder.value.setText(dialog.tradeDirections[0]);
					} else if (direction == 1) {
						vHolder.value.setText(dialog.tradeDirections[1]);
					}
				
					break;
				case 5:
					
					vHolder.value.setText(StringFormatter
							.formatLot(dialog.order.getLot()));
					break;
				case 6:
					// Order types 0 and 2 show no limit price. Row 7 blanks types 0 and 1 instead,
					// so only other types show both prices.
					int orderType = dialog.order.getOrderType();
					if (orderType == 0
							|| orderType == 2) {
						vHolder.value.setText("---");
					} else {
						// Prices are formatted by the order itself, not by a product precision.
						vHolder.value.setText(dialog.order.format(dialog.order
								.getLimitPrice()));
					}
					break;
				case 7:
					orderType = dialog.order.getOrderType();
					if (orderType == 0 || orderType == 1) {
						vHolder.value.setText("---");
					} else {
						vHolder.value.setText(dialog.order.format(dialog.order
								.getPrice()));
					}
					break;
				case 8:
					// Valid type 2 maps to validTypes[0] and 4 to validTypes[1]. Other values set
					// no text.
					int validType = dialog.order.getValidType();
					if (validType == 2) {
						vHolder.value.setText(dialog.validTypes[0]);
					} else if (validType == 4) {
						vHolder.value.setText(dialog.validTypes[1]);}
				
					break;
				case 9:
					int tradeStatus = dialog.order.getTradeStatus();
					vHolder.value.setText(ProductMgr.getDirectionName(tradeStatus));
					break;
				case 10:
					 String dealId = dialog.order.getDealOid();
					// Null and empty deal ids both show "---".
					if(dealId==null||dealId.isEmpty()){
						vHolder.value.setText("---");
					}else{
					 vHolder.value.setText(dealId);	
					}
					break;
				case 11:
					// Expects a non-null target id. An empty id shows "---".
					if(dialog.order.getTargetOid().isEmpty()){
						vHolder.value.setText("---");
					}else{
					vHolder.value.setText(dialog.order.getTargetOid());}
					break;
				case 12:
					vHolder.value.setText(ProductMgr.getSessionName(dialog.order
							.getDevice()));
					break;
				case 13:
					long openTime = dialog.order.getOpenTime();
					// A time of 0 shows "---". Otherwise the shared date takes the millisecond
					// value and is formatted.
					if (openTime == 0) {
						vHolder.value.setText("---");
					} else {
						dialog.date.setTime(openTime);
						vHolder.value.setText(StringFormatter
								.formatDateTime( dialog.date));
					}
					break;
				case 14:
					long triggerTime = dialog.order.getTriggerTime();
					if (triggerTime == 0) {
						vHolder.value.setText("---");
					} else {
						dialog.date.setTime(triggerTime);
						vHolder.value.setText(StringFormatter
								.formatDateTime(dialog.date));
					}
					break;
				default:
					break;
				}
			}
		}
	}
    @Override
    public int getCount(){
        // A missing label array gives an empty list.
        return this.dialog.labels == null ? 0 : this.dialog.labels.length;
    }
	@Override
	public void initHolder(View view, Object obj) {
	}
    @Override
    public void onDataChanged(){
    }

}
