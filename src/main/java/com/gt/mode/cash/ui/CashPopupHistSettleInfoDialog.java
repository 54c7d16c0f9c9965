/*
 * Shows the figures of one settlement as a read-only list in a dialog built on DynamicListDialog.
 * The dialog keeps only the settlement key. Each bindView call looks up its row's value from
 * HistoryMgr.instance() at that moment, so a row shows what HistoryMgr returns when it is bound.
 * create calls setup to store the key and labels and register a SettleItemLoader. setupView makes
 * the positive button dismiss the dialog and hides the negative one.
 */
package com.gt.mode.cash.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.ui.dialog.DynamicListDialog;

import java.util.Date;
import android.widget.TextView;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.ui.dialog.DynamicListDialog.DynamicListLoader;
import com.gt.util.StringFormatter;

public class CashPopupHistSettleInfoDialog   extends DynamicListDialog  {
	/**
	 * Key passed to every HistoryMgr lookup; it is set once by setup.
	 */
	Long	settleId;
	/**
	 * Reused by row 0 to format the settlement's create time.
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
	 * Must run before the dialog is shown. The labels loaded here set the row count, and every
	 * bind reads settleId.
	 */
	private void setup(Activity activity, Long settleId) {
		Resources res = activity.getResources();
		String title = res.getString(R.string.hist_settle_info);

		this.settleId = settleId;
		date = new Date();
		labels = res.getStringArray(R.array.hist_settle_labels);
		setup(activity, title, new CashPopupHistSettleInfoDialog.SettleItemLoader(this));
		inflateStub = false;
		cancelable = true;
		showTitle = false;
	}

	public static CashPopupHistSettleInfoDialog create(Activity activity,
			Long settleId) {
		CashPopupHistSettleInfoDialog dialog = new CashPopupHistSettleInfoDialog();
		dialog.setup(activity, settleId);
		return dialog;
	}

/**
 * Maps each row index to a HistoryMgr lookup for the stored key.
 */
static class SettleItemLoader implements DynamicListLoader {
    final CashPopupHistSettleInfoDialog dialog;

    public SettleItemLoader(CashPopupHistSettleInfoDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public Object createHolder(View view){
        CashPopupHistSettleInfoDialog.SettleItemLoader.ViewHolder vHolder = new CashPopupHistSettleInfoDialog.SettleItemLoader.ViewHolder(this);
        vHolder.label = (TextView) view.findViewById(R.id.label);
        vHolder.value = (TextView) view.findViewById(R.id.value);
        return vHolder;
    }

	@Override
	public void bindView(int type, View view, Object obj) {
		if (view != null) {
			if (obj != null) {
				CashPopupHistSettleInfoDialog.SettleItemLoader.ViewHolder vHolder = (CashPopupHistSettleInfoDialog.SettleItemLoader.ViewHolder) obj;
				vHolder.label.setText(dialog.labels[type]);
				switch (type) {
				case 0:
					// The create time goes through the shared Date before being formatted.
					dialog.date.setTime(HistoryMgr.instance().getSettleCreateTime(dialog.settleId));
					vHolder.value.setText(StringFormatter.formatDateTime(dialog.date));
					break;
				case 1:
					double profitAmount = HistoryMgr.instance().getSettleProfit(dialog.settleId);
					vHolder.value.setText(StringFormatter.formatAmount(profitAmount));
					break;
				case 2:
					double commissionAmount = HistoryMgr.instance().getSettleCommission(dialog.settleId);
					vHolder.value.setText(StringFormatter.formatAmount(commissionAmount));
					break;
				case 3:
					double interestAmount = HistoryMgr.instance().getSettleInterest(dialog.settleId);
				   vHolder.value.setText(StringFormatter.formatAmount(interestAmount));
					break;
				case 4:
					// Row 4 adds five lookups: divest, invest, profit, commission and interest.
					// Each is fetched again here instead of reusing rows 1 to 3. For example, 0 +
					// 100 + 20.5 + (-1.5) + 0 gives 119.0. Commission and interest are added as
					// returned, without negation.
					double totalIncome = HistoryMgr.instance().getSettleDivest(dialog.settleId) + HistoryMgr.instance().getSettleInvest(dialog.settleId) + HistoryMgr.instance().getSettleProfit(dialog.settleId) +
							HistoryMgr.instance().getSettleCommission(dialog.settleId) + HistoryMgr.instance().getSettleInterest(dialog.settleId);
					vHolder.value.setText(StringFormatter.formatAmount(totalIncome));
					break;
				case 5:
					long settlementIndex = HistoryMgr.instance().getSettleId(dialog.settleId);
					// Appending to an empty string turns the long returned by getSettleId into
					// decimal text.
					vHolder.value.setText(settlementIndex+"");
					break;
				// Rows past 5 show only their label.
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
 * Caches the label and value TextViews of one row for reuse across binds.
 */
static class ViewHolder {
    TextView label;
    final CashPopupHistSettleInfoDialog.SettleItemLoader loader;
    TextView value;

    ViewHolder(CashPopupHistSettleInfoDialog.SettleItemLoader settleItemLoader){
        this.loader = settleItemLoader;
    }
}
}

/**
 * Re-binds all rows when run, which repeats every HistoryMgr lookup.
 */
static class Refresher implements Runnable {
    final CashPopupHistSettleInfoDialog dialog;

    Refresher(CashPopupHistSettleInfoDialog dialog){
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
    final CashPopupHistSettleInfoDialog dialog;

    CloseClickListener(CashPopupHistSettleInfoDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view){
        this.dialog.dismiss();
    }
}
}
