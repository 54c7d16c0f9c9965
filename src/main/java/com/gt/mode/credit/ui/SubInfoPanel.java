package com.gt.mode.credit.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.util.StringFormatter;
import com.gt.util.StringParser;

/**
 * What a market order would make of the product's portfolio, under the order form: the lot held
 * afterwards, its average price, the commission charged and the daily interest. Amounts below
 * zero are costs and show in the negative colour.
 */
public class SubInfoPanel {

	private final Resources resources;
	private final TextView lotText;
	private final TextView costPriceText;
	private final TextView commissionText;
	private final TextView swapText;

	public SubInfoPanel(Resources resources, View view) {
		this.resources = resources;
		lotText = (TextView) view.findViewById(R.id.morder_info_value_lot);
		costPriceText = (TextView) view.findViewById(R.id.morder_info_value_cost_price);
		commissionText = (TextView) view.findViewById(R.id.morder_info_value_commission);
		swapText = (TextView) view.findViewById(R.id.morder_info_value_swap);
	}

	public void update(String code, ProductPrecision precision, int direction, double lot, double price, double margin) {
		UserMgr user = UserMgr.getInstance();
		lotText.setText(StringFormatter.formatLot(user.getPortfolioNewOrderLot(code, direction, lot)));
		costPriceText.setText(precision.format(user.calcAveragePrice(code, direction, lot, price)));
		showAmount(commissionText, user.formatCommission(code, direction, lot));
		showAmount(swapText, user.formatInterest(code, direction, lot));
	}

	private void showAmount(TextView view, String amount) {
		view.setText(amount);
		view.setTextColor(resources.getColor(StringParser.toDouble(amount) < 0
				? R.color.sub_info_negative : R.color.sub_info_positive));
	}
}
