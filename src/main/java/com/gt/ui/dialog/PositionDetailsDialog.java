/*
 * Shows one open position as a list of label and value rows, with two buttons at the bottom.
 * create looks the position up by key, builds the list adapter around it and subscribes to server
 * pushes. Position and product push callbacks post refreshTask to the content view, which reads
 * the position again and hands it to the adapter. The subscriber is given PushController, whose
 * answer depends on whether the dialog is resumed, and the subscription ends in onDismiss. The
 * first button dismisses and may open a new order based on the position; the second only
 * dismisses.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Position;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;
import java.util.LinkedList;
import java.util.List;
import android.support.v4.app.DialogFragment;

public class PositionDetailsDialog extends ActionDialog implements View.OnClickListener, GTManager.OnServerPushMsgListener {

	/**
	 * Passed to checkTradeAllowed together with the activity when the first button is pressed.
	 */
	private Fragment fragment;
	/**
	 * Key for UserMgr.getPosition. It is looked up again on every refresh and click, so those use
	 * the current position rather than the one read in create.
	 */
	private String positionKey;
	
	private PositionDetailsDialog.OnDialogDismissListener dismissListener;
	private OrderIntentHandler orderHandler;
	
	private GTServerPushSubscriber	pushSubscriber;
	private GTServerPushSubscriber.ServerPushController	pushController;

	private Runnable refreshTask;

	/**
	 * The order matters: setPosition comes first because loadColumns reads the position's product
	 * code, and applyColumns comes after loadColumns because visibleColumns stays null until
	 * applyColumns copies the staged list, and getCount reads visibleColumns.
	 */
	private void bindAdapter(Activity activity, String positionKey) {
		PositionDetailsDialog.PositionDetailsListAdapter lstAdapter = new PositionDetailsDialog.PositionDetailsListAdapter(this, activity);
		Position pos = UserMgr.getInstance().getPosition(positionKey);
		// cloneNative is called on each fetched position before it is read, here, in
		// refreshPosition and in onClick.
		pos.cloneNative();
		
		lstAdapter.setPosition(pos);
		lstAdapter.loadColumns();
		lstAdapter.applyColumns();

		this.listAdapter = lstAdapter;
	}

	/**
	 * refreshTask is created once, so every push callback posts the same Runnable.
	 */
	public PositionDetailsDialog() {
		super();
		this.pushController = new PositionDetailsDialog.PushController(this);
		this.pushSubscriber = new GTServerPushSubscriber(true, this, pushController);
		this.refreshTask = new PositionDetailsDialog.RefreshRunnable(this);
	}

	/**
	 * All fields are set before bindAdapter runs. The subscription starts here, before the dialog
	 * is shown, and is paired with the unsubscribe in onDismiss.
	 */
	public static PositionDetailsDialog create(Activity activity, 
			String positionKey, 
			PositionDetailsDialog.OnDialogDismissListener dismissListener, 
			Fragment frg) {

		PositionDetailsDialog posDlg = new PositionDetailsDialog();

		posDlg.fragment = frg;
		posDlg.dialogTag = "DIALOG_FM_TAG";
		posDlg.title = activity.getResources().getString(
				2131296789);
		posDlg.positionKey = positionKey;
		posDlg.dismissListener = dismissListener;
		posDlg.labels = activity.getResources().getStringArray(
				2131427361);
		posDlg.listMode = true;
		posDlg.showButtons = true;
		
		posDlg.orderHandler = new OrderIntentHandler(activity);
		
		posDlg.bindAdapter(activity, positionKey);
		posDlg.pushSubscriber.subscribe();
		return posDlg;
	}

	@Override
	public void setupView(View v) {
		super.setupView(v);

		// The list is made neither clickable nor focusable, so its rows work only as a display.
		if (this.contentView != null) {
			this.contentView.setClickable(false);
			this.contentView.setFocusable(false);
		}
		
		if (this.buttonBar != null) {
			// onClick tells the two buttons apart by these same view ids.
			Button btnExchg = (Button) this.buttonBar.findViewById(2131165372);
			if (btnExchg != null) {
				btnExchg.setOnClickListener(this);
				btnExchg.setText(2131296788);
			}
			
			Button btnClose = (Button) this.buttonBar.findViewById(2131165373);
			if (btnClose != null) {
				btnClose.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Ends the subscription that create started.
		this.pushSubscriber.unsubscribe();
		super.onDismiss(dialog);
	}

	@Override
	public void onDialogClosed() {
		// The listener is optional and is told before the superclass handles the close.
		if (this.dismissListener != null) {
			this.dismissListener.onDismissed(this);
		}
		super.onDialogClosed();
	}

	@Override
	public void onPriceUpdate(String productCode) {
	}

	@Override
	public void onUserInfoUpdate() {
	}

	@Override
	public void onPositionUpdate() {
		// View.post runs refreshPosition on the view's UI thread rather than inside the push
		// callback. Price pushes are ignored, but getView still reads fresh native values whenever
		// rows are redrawn.
		this.contentView.post(this.refreshTask);
	}

	@Override
	public void onProductUpdate(String productCode) {
		this.contentView.post(this.refreshTask);
	}

	/**
	 * Returns without change if no adapter is bound or the key no longer finds a position.
	 * Otherwise setPosition also renews the precision, and applyColumns publishes the staged
	 * column list again without reloading it before the list is redrawn.
	 */
	final void refreshPosition() {
		if (this.listAdapter == null) { return; }
		Position pos = UserMgr.getInstance().getPosition(this.positionKey);
		if (pos == null) { return; }
		pos.cloneNative();
		
		((PositionDetailsDialog.PositionDetailsListAdapter) this.listAdapter).setPosition(pos);
		((PositionDetailsDialog.PositionDetailsListAdapter) this.listAdapter).applyColumns();
		this.listAdapter.notifyDataSetChanged();
		this.contentView.invalidate();
	}
	
	@Override
	public void onOrderUpdate() {
	}

	@Override
	public void onBulletinUpdate() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 2131165372) {
			// The dialog is dismissed first. If the position has gone by then, the click does
			// nothing more.
			this.dismiss();
			
			Position pos = UserMgr.getInstance().getPosition(this.positionKey);
			if (pos == null) { return; }
			pos.cloneNative();
			
			// An order is started only when checkTradeAllowed returns true. It is filled from the
			// position's product code, order id, direction and lot.
			if (OrderIntentHandler.checkTradeAllowed(this.getActivity(), this.fragment, 
				pos.getProductCode(), false, true)) {
					orderHandler.startNewOrderWithPrice(this.getActivity(),
							pos.getProductCode(), 
							pos.getOrderId(),
							pos.getTradeDirection(), 
							pos.getLot());
			}
		}
		else if (v.getId() == 2131165373) {
			this.dismiss();
		}
	}

/**
 * Suppresses push delivery whenever dialog.isResumed() returns false and lets it through when true.
 */
static class PushController implements GTServerPushSubscriber.ServerPushController {
	final PositionDetailsDialog dialog;
	PushController(PositionDetailsDialog pDlg) {
		this.dialog = pDlg;
	}
	@Override
	public boolean shouldSuppress() {
		if (dialog.isResumed()) { return false; }
		return true;
	}
}

/**
 * One row per visible column id (0 to 13). The id picks the label from dialog.labels and the
 * value shown.
 */
static class PositionDetailsListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * These three colours are read once from resources and used only by applyProfitColor.
	 */
	private int colorNeutral;
	private int colorNegative;
	private int colorPositive;
	private Position position;
	
	/**
	 * Guards visibleColumns and pendingColumns. loadColumns stages a list in pendingColumns,
	 * applyColumns swaps it into visibleColumns, and getCount and getView read visibleColumns.
	 */
	private Object lock;
	private List visibleColumns;
	private List pendingColumns;
	final PositionDetailsDialog dialog;
	
	/**
	 * Renewed by setPosition and used only for the close price in column 6.
	 */
	private ProductPrecision precision;

	public PositionDetailsListAdapter(PositionDetailsDialog pDlg,	Activity act) {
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
	 * Reuses convertView when the list supplies one and otherwise inflates a new row; index plays
	 * no part.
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
	 * Three-way colouring. Zero (through DoubleConverter.isZero) is neutral, negative values get
	 * the negative colour and positive ones the positive colour.
	 */
	private void applyProfitColor(TextView textView, double profit) {
		if (DoubleConverter.isZero(profit)) {
			textView.setTextColor(colorNeutral);
		} else if (profit < 0.0) {
			textView.setTextColor(colorNegative);
		} else {
			textView.setTextColor(colorPositive);
		}
	}

	/**
	 * An index past the end maps to column 0. With the 13 ids of the default case, index 13 would
	 * give id 0.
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
	 * Calculation 5 lists all 14 ids from 0 to 13. Any other value lists 13 ids and leaves out 7,
	 * the pips row. The list is built outside the lock and only staged, so it shows nothing until
	 * applyColumns runs.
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
		int column = columnAt(index);

		if (rowView == null) {
			return rowView;
		}

		textView = (TextView) rowView.findViewById(2131165540);
		if (textView != null) {
			// The column id indexes dialog.labels, so the array needs an entry for every id up to
			// 13.
			if ((dialog.labels != null) && (index < countColumns())) {
				textView.setText(dialog.labels[column]);
			} else {
				textView.setText("");
			}
		}

		textView = (TextView) rowView.findViewById(2131165541);
		if (textView == null) {
			return rowView;
		}

		textView.setTextColor(Color.WHITE);

		// Each row draw refreshes the native values, so a row can show data newer than the last
		// refreshPosition.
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
			// The open price uses the product's digit count with 2. The close price in column 6
			// uses precision instead.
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
			// A null or empty pips string shows as "---". The colour follows the native profit,
			// not the pips value.
			if (pips == null || pips.isEmpty()) {
				textView.setText("---");
			} else {
				textView.setText(pips);
			}
			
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
			// Native lot times the product's initial margin. For example, a lot of 2 and a margin
			// of 500 give 1000 before formatting.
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

/**
 * onDialogClosed passes the dialog itself to this callback.
 */
public interface OnDialogDismissListener {
	public void onDismissed(DialogFragment pDlg);
}

/**
 * Posted by onPositionUpdate and onProductUpdate. It runs refreshPosition on the UI thread.
 */
static class RefreshRunnable implements Runnable {
	final PositionDetailsDialog dialog;
	RefreshRunnable(PositionDetailsDialog pDlg) {
		this.dialog = pDlg;
	}
	@Override
	public void run() {
		dialog.refreshPosition();
	}
}
}
