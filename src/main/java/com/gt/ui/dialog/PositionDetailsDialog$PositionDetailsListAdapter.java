package com.gt.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Position;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.LinkedList;
import java.util.List;

/**
 * One row per visible column id (0 to 13). The id picks the label from dialog.itemLabels and the
 * value shown.
 */
class PositionDetailsDialog$PositionDetailsListAdapter extends BaseAdapter {

	private Activity activity;
	private int colorNeutral;
	private int colorNegative;
	private int colorPositive;
	private Position position;
	
	/**
	 * The lock guards both column lists. loadColumns fills pendingColumns, and applyColumns
	 * publishes it to visibleColumns in one swap, so readers never see a half-built list.
	 */
	private Object lock;
	private List visibleColumns;
	private List pendingColumns;
	final PositionDetailsDialog dialog;
	
	private ProductPrecision precision;

	public PositionDetailsDialog$PositionDetailsListAdapter(PositionDetailsDialog pDlg,	Activity act) {
		super();

		this.dialog = pDlg;
		activity = act;

		Resources resources = activity.getResources();
		colorNeutral = resources.getColor(2131230730);
		colorNegative = resources.getColor(2131230731);
		colorPositive = resources.getColor(2131230732);

		visibleColumns = null;
		pendingColumns = null;
		
		lock = new Object();
	}

	final void applyColumns() {
		synchronized (lock) {
			visibleColumns = pendingColumns;
		}
	}

	/**
	 * The precision is looked up per product and is used only by column 6.
	 */
	public void setPosition(Position pos) {
		this.position = pos;
		
		this.precision = ProductMgr.getPrecision(pos.getProductCode());
	}

	@Override
	public int getCount() {
		return this.countColumns();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Reuses convertView when given. All rows share one layout, so the index is not needed.
	 */
	private View createRowView(int index, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (rowView != null) {
			return rowView;
		}

		rowView = activity.getLayoutInflater().inflate(GTLayoutMgr.getLayoutId(2130903146), parent, false);
		return rowView;
	}

	/**
	 * Three-way colouring. Zero is tested first through DoubleConverter.isZero, then negative
	 * values, and anything else gets the remaining colour.
	 */
	private void applyProfitColor(TextView textView, double profit) {
		if (DoubleConverter.isZero(profit)) {
			textView.setTextColor(colorPositive);
		} else if (profit < 0.0) {
			textView.setTextColor(colorNegative);
		} else {
			textView.setTextColor(colorNeutral);
		}
	}

	/**
	 * An index past the end maps to column 0 instead of throwing. Negative indexes are not
	 * guarded.
	 */
	public int columnAt(int index) {
		synchronized (lock) {
			return (index >= visibleColumns.size()) ? 
					0 : ((Integer) visibleColumns.get(index)).intValue();
		}
	}

	public int countColumns() {
		synchronized (lock) {
			return visibleColumns.size();
		}
	}

	/**
	 * Needs setPosition first and a product for the position's code. Calculation 5 shows all 14
	 * columns, 0 to 13. Any other method shows 13 and leaves out column 7, the pips row.
	 */
	public void loadColumns() {
		List columns = new LinkedList();

		columns.clear();

		int calcMethod = ProductMgr.getInstance().getProduct(position.getProductCode()).getCalculation();
		switch (calcMethod) {
		case 5:

			columns.add(Integer.valueOf(0));
			columns.add(Integer.valueOf(1));
			columns.add(Integer.valueOf(2));
			columns.add(Integer.valueOf(3));
			columns.add(Integer.valueOf(4));
			columns.add(Integer.valueOf(5));
			columns.add(Integer.valueOf(6));
			columns.add(Integer.valueOf(7));
			columns.add(Integer.valueOf(8));
			columns.add(Integer.valueOf(9));
			columns.add(Integer.valueOf(10));
			columns.add(Integer.valueOf(11));
			columns.add(Integer.valueOf(12));
			columns.add(Integer.valueOf(13));
			break;

		default:
			columns.add(Integer.valueOf(0));
			columns.add(Integer.valueOf(1));
			columns.add(Integer.valueOf(2));
			columns.add(Integer.valueOf(3));
			columns.add(Integer.valueOf(4));
			columns.add(Integer.valueOf(5));
			columns.add(Integer.valueOf(6));
			columns.add(Integer.valueOf(8));
			columns.add(Integer.valueOf(9));
			columns.add(Integer.valueOf(10));
			columns.add(Integer.valueOf(11));
			columns.add(Integer.valueOf(12));
			columns.add(Integer.valueOf(13));
		}

		synchronized (lock) {
			pendingColumns = columns;
		}
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		View rowView = createRowView(index, convertView, parent);
		TextView textView = null;
		// Labels are picked by column id, not row index. In the 13-column list, row 7 therefore
		// shows label 8.
		int column = columnAt(index);

		if (rowView == null) {
			return rowView;
		}

		textView = (TextView) rowView.findViewById(2131165540);
		if (textView != null) {
			if ((dialog.itemLabels != null) && (index < countColumns())) {
				textView.setText(dialog.itemLabels[column]);
			} else {
				textView.setText("");
			}
		}

		textView = (TextView) rowView.findViewById(2131165541);
		if (textView == null) {
			return rowView;
		}

		textView.setTextColor(Color.WHITE);

		// Every row refreshes the position from native data before reading it, so values stay
		// current even between refreshPosition calls.
		position.nativeUpdateByPosID();
		position.cloneNative();

		switch (column) {
		case 0:
			String orderId = position.getOrderId();
			if (orderId != null) {
				textView.setText(orderId);
			} else {
				textView.setText("");
			}
			break;
		case 1:
			String catName = ProductMgr.getNameFromPath(position.getProductCode());
			textView.setText(catName);
			break;
		case 2:
			String prdName = ProductMgr.getProductName(position.getProductCode());
			textView.setText(prdName);
			break;
		case 3:
			String side = ProductMgr.getNameByIndexDefault(position.getNativeTradeDirection());
			textView.setText(side);
			break;
		case 4:
			String lot = StringFormatter.formatLot(position.getNativeLot());
			textView.setText(lot);
			break;
		case 5:
			// Uses the product's digit count, not the precision kept from setPosition.
			String openPrice = ProductPrecision.formatTrimmed(ProductMgr.getProductDigits(position.getProductCode()), 2, position.getOpenPrice());
			textView.setText(openPrice);
			break;
		case 6:
			String price = precision.format(position.getNativeClosePrice());
			textView.setText(price);
			break;
		case 7:
			String pips = ProductMgr.getInstance()
						.formatPips(position.getProductCode(), 2, position.getProfitPoint(), true);
			// A null or empty pips string is shown as "---".
			if (pips == null || pips.isEmpty()) {
				textView.setText("---");
			} else {
				textView.setText(pips);
			}
			
			// The pips row is coloured by the money profit, not by the pips value.
			applyProfitColor(textView, Double.valueOf(position.getNativeProfit()).doubleValue());
			break;
		case 8:
			String profit = StringFormatter.formatDecimal(position.getNativeProfit());
			textView.setText(profit);
			applyProfitColor(textView, Double.valueOf(position.getNativeProfit()).doubleValue());
			break;
		case 9:
			String swap = StringFormatter.formatDecimal(position.getNativeSwap());
			textView.setText(swap);
			applyProfitColor(textView, Double.valueOf(position.getNativeSwap()).doubleValue());
			break;
		case 10:
			String netProfit = StringFormatter.formatDecimal(position.getNativeNetProfit());
			textView.setText(netProfit);
			applyProfitColor(textView, Double.valueOf(position.getNativeNetProfit()).doubleValue());
			break;
		case 11:
			String tradeUint = StringFormatter.formatDecimal(position.getNativeTradeUnit());
			textView.setText(tradeUint);
			break;
		case 12:
			// Lot times initial margin. For example, 2 lots at 1000 gives 2000.
			String margin = StringFormatter.formatDecimal(position.getNativeLot() * ProductMgr.getProductInitialMargin(position.getProductCode())); // Margin

			textView.setText(margin);
			break;
		case 13:
			String openTime = StringFormatter.formatTime(position.getNativeOpenTime());
			textView.setText(openTime);
		}

		return rowView;
	}
}
