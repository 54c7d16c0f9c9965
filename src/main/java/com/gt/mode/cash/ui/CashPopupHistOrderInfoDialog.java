/*
 * Shows the fields of one historical order as a read-only list in a dialog built on
 * DynamicListDialog. create calls setup, which stores the order and its product code, loads the
 * row labels and the trade direction and valid type captions from resources, and passes a
 * CreditItemLoader to the base setup. The loader makes one row per label and fills each row's
 * value from the order by index, using "---" where a field does not apply. The positive button
 * dismisses the dialog and the negative one is hidden.
 */
package com.gt.mode.cash.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.clientcore.types.Order;
import com.gt.ui.dialog.DynamicListDialog;

import java.util.Date;
import android.widget.TextView;
import com.gt.trade.ProductMgr;
import com.gt.ui.dialog.DynamicListDialog.DynamicListLoader;
import com.gt.util.StringFormatter;

public class CashPopupHistOrderInfoDialog extends DynamicListDialog {
	Order order;
	/**
	 * Copied from the order in setup and read by rows 1 and 2.
	 */
	String productCode;
	/**
	 * Captions indexed by trade direction: direction 0 uses entry 0 and direction 1 uses entry 1.
	 */
	String[]	tradeDirections;
	/**
	 * Captions for valid types 2 and 4, in that order.
	 */
	String[]	validTypes;
	/**
	 * One Date shared by rows 13 and 14. Each row sets its time just before formatting, so the
	 * Date only holds that row's time right after setTime.
	 */
	Date date;
	final Runnable	refresher	= new Refresher(this);

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View button = view.findViewById(R.id.action_btn_pos);
		if (button != null) {
			button.setOnClickListener(new CloseClickListener(this));
		}
		button = view.findViewById(R.id.action_btn_neg);
		if (button != null) {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before the dialog is shown, because bindView reads every field set here.
	 */
	private void setup(Activity activity, Order order) {
		Resources res = activity.getResources();
		String title = res.getString(R.string.hist_order_info);

		this.order = order;
		productCode = this.order.getProductCode();
		date = new Date();
		labels = res.getStringArray(R.array.hist_order_labels);
		tradeDirections = res.getStringArray(R.array.trade_directions);
		validTypes = res.getStringArray(R.array.valid_types);
		setup(activity, title, new CashPopupHistOrderInfoDialog.CreditItemLoader(this));
		inflateStub = false;
		cancelable = true;
		showTitle = false;
	}

	public static CashPopupHistOrderInfoDialog create(Activity activity,
			Order order) {
		CashPopupHistOrderInfoDialog dialog = new CashPopupHistOrderInfoDialog();
		dialog.setup(activity, order);
		return dialog;
	}

/**
 * Maps each row index to one order field and reads all state through the dialog reference.
 */
static class CreditItemLoader implements DynamicListLoader {
    final CashPopupHistOrderInfoDialog dialog;

    public CreditItemLoader(CashPopupHistOrderInfoDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public Object createHolder(View view) {
        CashPopupHistOrderInfoDialog.CreditItemLoader.ViewHolder vHolder = new CashPopupHistOrderInfoDialog.CreditItemLoader.ViewHolder(this);
        vHolder.label = (TextView) view.findViewById(R.id.label);
        vHolder.value = (TextView) view.findViewById(R.id.value);
        return vHolder;
    }
    
	@Override
	public void bindView(int i, View view, Object obj) {
		if (view != null) {
			if (obj != null) {
				CashPopupHistOrderInfoDialog.CreditItemLoader.ViewHolder vHolder = (CashPopupHistOrderInfoDialog.CreditItemLoader.ViewHolder) obj;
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
					// Only directions 0 and 1 set text. Any other value leaves the view's previous
					// text.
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
					// Limit price row: order types 0 and 2 show "---", so type 1 shows the limit
					// price formatted by the order.
					int orderType = dialog.order.getOrderType();
					if (orderType == 0
							|| orderType == 2) {
						vHolder.value.setText("---");
					} else {
						vHolder.value.setText(dialog.order.format(dialog.order
								.getLimitPrice()));
					}
					break;
				case 7:
					// Price row: order types 0 and 1 show "---", so type 2 shows getPrice, and
					// type 0 shows neither price.
					orderType = dialog.order.getOrderType();
					if (orderType == 0 || orderType == 1) {
						vHolder.value.setText("---");
					} else {
						vHolder.value.setText(dialog.order.format(dialog.order
								.getPrice()));
					}
					break;
				case 8:
					// Valid type 2 maps to validTypes[0] and 4 to validTypes[1]. Any other value
					// sets no text.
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
					// A null or an empty deal id both show the placeholder.
					if(dealId==null||dealId.isEmpty()){
						vHolder.value.setText("---");
					}else{
					 vHolder.value.setText(dealId);	
					}
					break;
				case 11:
					// An empty target id shows the placeholder; any other value is shown as it is.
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
					// An open time of zero shows "---". Any other value is treated as milliseconds
					// and put into the shared date before formatting.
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
					// Same rule as the open time: zero shows "---", otherwise the shared date is
					// reset to the trigger time.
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
        // Row count follows the labels, and is zero until setup has loaded them.
        return this.dialog.labels == null ? 0 : this.dialog.labels.length;
    }
	@Override
	public void initHolder(View view, Object obj) {
	}
    @Override
    public void onDataChanged(){
    }

/**
 * Caches the label and value TextViews of one row for reuse across binds.
 */
static class ViewHolder {
    TextView label;
    final CashPopupHistOrderInfoDialog.CreditItemLoader loader;
    TextView value;

    ViewHolder(CashPopupHistOrderInfoDialog.CreditItemLoader creditItemLoader){
        this.loader = creditItemLoader;
    }
}
}

/**
 * Re-binds all rows through the dialog's list adapter when run.
 */
static class Refresher implements Runnable {
    final CashPopupHistOrderInfoDialog dialog;

    Refresher(CashPopupHistOrderInfoDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.listAdapter.notifyDataSetChanged();
    }
}

/**
 * Attached to the positive button in setupView; a click dismisses the dialog.
 */
static class CloseClickListener implements View.OnClickListener {
    final CashPopupHistOrderInfoDialog dialog;

    CloseClickListener(CashPopupHistOrderInfoDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view){
        this.dialog.dismiss();
    }
}
}
