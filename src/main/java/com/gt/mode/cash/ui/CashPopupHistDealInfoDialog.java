/*
 * Shows the fields of one historical deal as a read-only list in a dialog built on
 * DynamicListDialog. create calls setup, which stores the deal, looks up its product precision,
 * loads the row labels and three type captions from resources, and passes a DealItemLoader to the
 * base setup. The loader makes one row per label and, for each row index, writes the label and one
 * formatted deal field into a ViewHolder built from the row view. Deals of type 13, 6 or 15 show
 * "---" in most trade-specific rows. setupView makes the positive button dismiss the dialog and
 * hides the negative one.
 */
package com.gt.mode.cash.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.clientcore.types.Deal;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.ui.dialog.DynamicListDialog;
import android.widget.TextView;
import com.gt.ui.dialog.DynamicListDialog.DynamicListLoader;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

public class CashPopupHistDealInfoDialog extends DynamicListDialog {
	/**
	 * The deal on display; setup sets it once and the loader reads it on every bind.
	 */
	Deal	deal;
	/**
	 * Precision for the deal's product code, fetched once in setup and used only by the price row.
	 */
	ProductPrecision precision;
	/**
	 * Captions shown in the type row instead of the order type name when the deal type is 13, 6 or
	 * 15, matching the suffix of each field.
	 */
	String labelType13,labelType6,labelType15;
	
	/**
	 * Running this calls notifyDataSetChanged on the inherited listAdapter, which re-binds every
	 * row from the current deal.
	 */
	final Runnable	refresher	= new Refresher(this);

	@Override
	public void setupView(View view) {
		// The base setup runs first. Each button is then looked up in the given view and skipped
		// if absent, so a layout without one of them still works.
		super.setupView(view);
		View button = view.findViewById(R.id.action_btn_pos);
		if (button != null) {
			// The positive button only closes the dialog, because the dialog only displays data.
			button.setOnClickListener(new CloseClickListener(this));
		}
		button = view.findViewById(R.id.action_btn_neg);
		if (button != null) {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before the dialog is shown, because the loader reads deal, precision, labels and
	 * the type captions on every bind. The captions are assigned after the base setup call, which
	 * works because only bindView reads them.
	 */
	private void setup(Activity activity, Deal deal) {
		Resources res = activity.getResources();
		String title = res.getString(R.string.hist_deal_info);

		this.deal = deal;
		precision = ProductMgr.getPrecision(deal.getProductCode());
		// The label array sets the row count through getCount. Its order must match the case
		// indices 0 to 14 in bindView.
		labels = res.getStringArray(R.array.hist_deal_labels);
		setup(activity, title, new CashPopupHistDealInfoDialog.DealItemLoader(this));
		inflateStub = false;
		cancelable = true;
		showTitle = false;
		labelType13 =  activity.getString(R.string.trade_type_balance);
		labelType6 = activity.getString(R.string.trade_type_credit);
		labelType15 = activity.getString(R.string.trade_type_deposit);
	}

	/**
	 * Use this instead of the constructor, because setup fills the fields that the loader reads.
	 */
	public static CashPopupHistDealInfoDialog create(Activity activity,
			Deal deal) {
		CashPopupHistDealInfoDialog dialog = new CashPopupHistDealInfoDialog();
		dialog.setup(activity, deal);
		return dialog;
	}

/**
 * Maps each row index to one deal field and reads all state through the dialog reference.
 */
static class DealItemLoader implements DynamicListLoader {
    final CashPopupHistDealInfoDialog dialog;

    public DealItemLoader(CashPopupHistDealInfoDialog dialog){
        this.dialog = dialog;
    }

    /**
     * Returns true only for types 13, 6 and 15. For example, 6 sets z to true in the first branch
     * and returns there, while 15 falls through to the second test. These types show "---" in rows
     * 3 to 5 and 7 to 9.
     */
    private boolean isSpecialType(int i){
        boolean z;
        if(i == 13){
            z = true;
        }else{
            if(i != 6){
                z = false;
            }else{
                z = true;
            }
        }
        if(z){
            return z;
        }
        if(i == 15){
            z = true;
        }else{
            z = false;
        }
        return z;
    }

    @Override
    public Object createHolder(View view){
        CashPopupHistDealInfoDialog.DealItemLoader.ViewHolder vHolder = new CashPopupHistDealInfoDialog.DealItemLoader.ViewHolder(this);
        vHolder.label = (TextView) view.findViewById(R.id.label);
        vHolder.value = (TextView) view.findViewById(R.id.value);
        return vHolder;
    }

    @Override
    public void bindView(int i,View view,Object obj){
        // Placeholder shown for fields that do not apply to the deal's type.
        String s = "---";
        // If either the view or the holder is null, the row is left as it was.
        if (view != null) {
            if (obj != null) {
                CashPopupHistDealInfoDialog.DealItemLoader.ViewHolder vHolder = (CashPopupHistDealInfoDialog.DealItemLoader.ViewHolder) obj;
                // The label index is the row index. getCount returns labels.length, so i always
                // stays inside the array.
                vHolder.label.setText(this.dialog.labels[i]);
                switch (i) {
                    case 0:
                        vHolder.value.setText(this.dialog.deal.getDealOId());
                        break;
                    case 1:
                        // Only type 15 hides the product rows 1 and 2. Types 13 and 6 still show
                        // the product names.
                        if(this.dialog.deal.getType()==15){
                            vHolder.value.setText(s);
                        }else{
                            vHolder.value.setText(ProductMgr.getNameFromPath(this.dialog.deal.getProductCode()));
                        }
                        break;
                    case 2:
                        if(this.dialog.deal.getType()==15){
                            vHolder.value.setText(s);
                        }else{
                            vHolder.value.setText(ProductMgr.getProductName(this.dialog.deal.getProductCode()));
                        }
                        break;
                    case 3:
                        if(isSpecialType(this.dialog.deal.getType())){
                            vHolder.value.setText(s);
                        }else{
                            vHolder.value.setText(ProductMgr.getFlagName(this.dialog.deal.getPositionDirection()));
                        }
                        break;
                    case 4:
                        if(isSpecialType(this.dialog.deal.getType())){
                            vHolder.value.setText(s);
                        }else{
                            vHolder.value.setText(ProductMgr.getNameByIndexDefault(this.dialog.deal.getTradeDirection()));
                        }
                        break;
                    case 5:
                        if(isSpecialType(this.dialog.deal.getType())){
                            vHolder.value.setText(s);
                        }else{
                            vHolder.value.setText(StringFormatter.formatLot(this.dialog.deal.getLot()));
                        }
                        break;
                    case 6:
                        // The type row uses the caption for each of the three special types and
                        // the order type name for every other deal.
                        if(this.dialog.deal.getType()==13){
                            vHolder.value.setText(this.dialog.labelType13);
                        }else if(this.dialog.deal.getType()==6){
                            vHolder.value.setText(this.dialog.labelType6);
                        }else if(this.dialog.deal.getType()==15){
                            vHolder.value.setText(this.dialog.labelType15);
                        }else {
                            vHolder.value.setText(ProductMgr.getTypeName(this.dialog.deal.getOrderType()));
                        }
                        break;
                    case 7:
                        if(isSpecialType(this.dialog.deal.getType())){
                            vHolder.value.setText(s);
                        }else{
                            // The price is formatted through the product precision, with 2 passed
                            // as the offset to formatWithOffset.
                            vHolder.value.setText(this.dialog.precision.formatWithOffset(2, this.dialog.deal.getPrice()));
                        }
                        break;
                    case 8:
                        if(isSpecialType(this.dialog.deal.getType())){
                            vHolder.value.setText(s);
                        }else{
                            vHolder.value.setText(StringFormatter.formatAmount(this.dialog.deal.getProfit()));
                        }
                        break;
                    case 9:
                        if(isSpecialType(this.dialog.deal.getType())){
                            vHolder.value.setText(s);
                        }else{
                            // The commission is shown negated, so a stored 1.5 is passed as -1.5.
                            // A zero value is passed unchanged, so formatAmount gets 0.0 and not
                            // -0.0.
                            double commission = this.dialog.deal.getCommission();
                            if(DoubleConverter.isZero(commission)){
                                vHolder.value.setText(StringFormatter.formatAmount(commission));
                            }else{
                                vHolder.value.setText(StringFormatter.formatAmount(-commission));
                            }
                        }
                        break;
                    case 10:
                        // The balance is shown for every deal type, including the special ones.
                        vHolder.value.setText(StringFormatter.formatAmount(this.dialog.deal.getBalance()));
                        break;
                    case 11:
                        // A null or an empty open deal id both show the placeholder.
                        if(this.dialog.deal.getOpenDealId()==null||this.dialog.deal.getOpenDealId().isEmpty()){
                            vHolder.value.setText(s);
                        }else{
                            vHolder.value.setText(this.dialog.deal.getOpenDealId());
                        }
                        break;
                    case 12:
                        // The device value is shown through ProductMgr.getSessionName, with no
                        // placeholder case.
                        vHolder.value.setText(ProductMgr.getSessionName(this.dialog.deal.getDevice()));
                        break;
                    case 13:
                        vHolder.value.setText(this.dialog.deal.getComment());
                        break;
                    case 14:
                        vHolder.value.setText(StringFormatter.formatDateTime(this.dialog.deal.getTime()));
                        break;
                    // If the label array is longer than 15, the extra rows get only their label
                    // and keep any value text the view already had.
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
    public void initHolder(View view, Object obj){

    }

    @Override
    public void onDataChanged(){

    }

/**
 * Caches the label and value TextViews of one row, so bindView does not search the view again.
 */
static class ViewHolder {
    TextView label;
    final CashPopupHistDealInfoDialog.DealItemLoader loader;
    TextView value;

    ViewHolder(CashPopupHistDealInfoDialog.DealItemLoader dealitemloader){
        this.loader = dealitemloader;
    }
}
}

/**
 * Re-binds all rows through the dialog's list adapter when run.
 */
static class Refresher implements Runnable {
    final CashPopupHistDealInfoDialog dialog;

    Refresher(CashPopupHistDealInfoDialog dialog){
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
    final CashPopupHistDealInfoDialog dialog;

    CloseClickListener(CashPopupHistDealInfoDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view){
        this.dialog.dismiss();
    }
}
}
