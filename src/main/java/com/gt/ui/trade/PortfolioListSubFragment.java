/*
 * Keeps the credit-mode portfolio list current from server pushes. Price, position and order
 * pushes call refreshList, which redraws at once or waits while the user scrolls or touches the
 * list. Position and user-info pushes are also passed up to the parent tab. The adapter's
 * notifyDataSetChanged swaps in the latest staged product codes before the list redraws. Each
 * row's close button calls back into this fragment's onClick with the row's product code as its
 * tag. Pushes arrive only between onResume and onPause.
 */
package com.gt.ui.trade;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Position;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientListView;
import com.gt.ui.customUI.PriceButton;
import com.gt.ui.dialog.CreditPortfolioDetailsDialog;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions tab of the credit mode: one row per portfolio (a product held). A close button closes
 * the product's position; a row tap opens the product's portfolio (its positions and orders).
 */
public class PortfolioListSubFragment extends PushMsgTabFragment implements View.OnClickListener {

	private EfficientListView listView;
	private PortfolioListSubFragment.PortfolioListDataAdapter adapter;
	private OrderIntentHandler orderIntentHandler;

	/**
	 * Subscribed in onResume() and unsubscribed in onPause().
	 */
	private final GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this);

	/**
	 * The position is looked up in the list the adapter currently shows. If it lies outside that
	 * list the code is null and no dialog opens. The dialog is hosted by this fragment's child
	 * fragment manager.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String productCode = adapter.getProductCode(position);
			if (productCode != null) {
				CreditPortfolioDetailsDialog dialog = CreditPortfolioDetailsDialog.create(getActivity(), productCode, PortfolioListSubFragment.this);
				dialog.show(getActivity(), getChildFragmentManager());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.fragment_position), container, false);
		listView = (EfficientListView) view.findViewById(R.id.positions_list_view);
		adapter = new PortfolioListSubFragment.PortfolioListDataAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(itemClickListener);
		listView.setDivider(null);
		// Built once per view and reused by every close-button tap in onClick.
		orderIntentHandler = new OrderIntentHandler(getActivity());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pushes that arrived while paused were missed, so the rows catch up here before the
		// subscription resumes.
		listView.notifyDataSetChangedIfIdle();
		pushSubscriber.subscribe();
	}

	@Override
	public void onPause() {
		super.onPause();
		pushSubscriber.unsubscribe();
	}

	/**
	 * Redraws the rows, or marks them for it while the list scrolls or is touched.
	 */
	private void refreshList() {
		// Swapping data in the middle of a gesture would change rows under the user's finger, so a
		// later layout is requested instead.
		if (listView.isScrolling() || listView.isTouching()) {
			listView.requestDeferredLayout();
		} else {
			listView.notifyDataSetChangedIfIdle();
		}
	}

	@Override
	public synchronized void onPriceUpdate(String productCode) {
		refreshList();
	}

	@Override
	public synchronized void onPositionUpdate() {
		refreshList();
		// The parent tab also shows figures that depend on positions, so it is told as well.
		getParentTabFragment().onPositionUpdate();
	}

	@Override
	public synchronized void onOrderUpdate() {
		refreshList();
	}

	@Override
	public synchronized void onUserInfoUpdate() {
		getParentTabFragment().onUserInfoUpdate();
	}

	/**
	 * A row's close button; its tag is the product code.
	 */
	@Override
	public void onClick(View button) {
		// bind sets this tag to the row's product code. If that product has no position any more,
		// or trading is not allowed, nothing happens.
		String productCode = (String) button.getTag();
		Position pos = UserMgr.getInstance().getProductPosition(productCode);
		if (pos != null && OrderIntentHandler.checkTradeAllowed(getActivity(), this, productCode, false, true)) {
			pos.cloneNative();
			orderIntentHandler.closeOrder(getActivity(), productCode, pos.getOrderId(), pos.getTradeDirection(), pos.getLot());
		}
	}

/**
 * The portfolios in the native order. reloadData stages a new list and notifyDataSetChanged shows
 * it; the figures are read live when a row is drawn.
 */
static class PortfolioListDataAdapter extends AbsListDataAdapter {

	/**
	 * Holds one row's views, found once when the row is inflated and reused each time the row is
	 * recycled.
	 */
	static class ViewHolder {
		TextView productName;
		TextView direction;
		TextView lot;
		TextView openPrice;
		TextView profit;
		TextView takeProfitStopLoss;
		TextView credit;
		PriceButton closeButton;
	}

	private final View.OnClickListener closeListener;
	private final int profitColor;
	private final int lossColor;
	private final int neutralColor;

	/**
	 * Guards both list references. reloadData writes only the pending list, commit copies the
	 * reference across, and the getters read only the shown list. So getCount and getView see the
	 * same list between two notifications.
	 */
	private final Object lock = new Object();
	private List<String> productCodes, pendingProductCodes;

	PortfolioListDataAdapter(Activity activity, View.OnClickListener closeListener) {
		super(activity);
		this.closeListener = closeListener;
		profitColor = resources.getColor(R.color.color_profit);
		lossColor = resources.getColor(R.color.color_loss);
		neutralColor = resources.getColor(R.color.color_neutral);

		// commit runs here so that productCodes is non-null before the list first calls getCount.
		reloadData();
		commit();
	}

	@Override
	public void reloadData() {
		// The list is built outside the lock; only the reference assignment is locked.
		List<String> codes = new ArrayList<String>();
		int count = UserMgr.getInstance().getNumOfPortfolio();
		for (int i = 0; i < count; i++) {
			codes.add(UserMgr.getInstance().getPortfolioPrdCode(i));
		}
		synchronized (lock) {
			pendingProductCodes = codes;
		}
	}

	private void commit() {
		synchronized (lock) {
			// Only the reference is copied. If no reloadData has run since the last commit, the
			// same list is shown again.
			productCodes = pendingProductCodes;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The staged list must be in place before super notifies, because the list view then asks
		// getCount and getView again.
		commit();
		super.notifyDataSetChanged();
	}

	/**
	 * Null for a position outside the list shown.
	 */
	String getProductCode(int position) {
		synchronized (lock) {
			return (position >= 0 && position < productCodes.size()) ? productCodes.get(position) : null;
		}
	}

	@Override
	public int getCount() {
		synchronized (lock) {
			return productCodes.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return getProductCode(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is just its index, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A null view means a new row is inflated. Otherwise a recycled row is rebound to the new
		// position.
		if (view == null) {
			view = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.list_item_portfolio), parent, false);
			ViewHolder holder = new ViewHolder();
			holder.productName = (TextView) view.findViewById(R.id.list_item_trade_prd_name);
			holder.direction = (TextView) view.findViewById(R.id.list_item_trade_buy_sell);
			holder.lot = (TextView) view.findViewById(R.id.list_item_trade_lot);
			holder.openPrice = (TextView) view.findViewById(R.id.list_item_trade_open_prices);
			holder.profit = (TextView) view.findViewById(R.id.list_item_trade_floating_profit);
			holder.takeProfitStopLoss = (TextView) view.findViewById(R.id.list_item_trade_tp_sl);
			holder.credit = (TextView) view.findViewById(R.id.list_item_trade_credit);
			holder.closeButton = (PriceButton) view.findViewById(R.id.list_item_trade_close_pos);
			holder.closeButton.setAutoScaleText(true);
			holder.closeButton.setOnClickListener(closeListener);
			view.setTag(holder);
		}

		String code = getProductCode(position);
		// A null code leaves the recycled row showing whatever it showed before.
		if (code != null) {
			bind((ViewHolder) view.getTag(), code);
		}
		return view;
	}

	/**
	 * Profit colour and close button state follow the sign of the profit: zero is neutral (0),
	 * positive profit (1), negative loss (-1).
	 */
	private void bind(ViewHolder holder, String code) {
		UserMgr user = UserMgr.getInstance();
		ProductPrecision precision = ProductMgr.getPrecision(code);
		double profit = user.getPositionNetProfit(code);
		// isZero decides the neutral case, so tiny values count as zero. For example, a profit of
		// 12.5 gives 1 (profit colour) and -3 gives -1 (loss colour).
		int sign = DoubleConverter.isZero(profit) ? 0 : (profit > 0 ? 1 : -1);

		holder.productName.setText(ProductMgr.getProductName(code));
		holder.direction.setText(ProductMgr.getNameByIndexDefault(user.getPortfolioDirection(code)));
		holder.lot.setText(StringFormatter.formatLot(user.getPortfolioLot(code)));
		holder.openPrice.setText(precision.format(user.getPortfolioOpenPrice(code)));
		holder.profit.setText(StringFormatter.formatAmount(profit));
		holder.profit.setTextColor(sign == 0 ? neutralColor : (sign > 0 ? profitColor : lossColor));
		holder.takeProfitStopLoss.setText(precision.format(user.getPortfolioTakeProfit(code)) + "/"
				+ precision.format(user.getPortfolioStopLoss(code)));
		holder.credit.setText(StringFormatter.formatAmount(user.getPortfolioWager(code)));

		double closePrice = user.getPortfolioClosePrice(code);
		// The tag is set on every bind because a recycled button may have belonged to another
		// product.
		holder.closeButton.setTag(code);
		// A zero close price shows "---" in state 0 whatever the profit. Otherwise the price is
		// shown in the profit's state, for example -1 for a profit of -3.
		if (DoubleConverter.isZero(closePrice)) {
			holder.closeButton.setTextWithState("---", 0);
		} else {
			holder.closeButton.setTextWithState(precision.format(closePrice), sign);
		}
	}
}
}
