/*
 * Backs a pending-order list view with a snapshot of UserMgr's orders and opens an action menu
 * when a row is tapped. Data moves in two steps: loadOrders builds a new list into pendingOrders,
 * and commitOrders swaps it into orders, the list every read uses, both under one lock. The
 * constructor runs both steps, so orders is never null. After that, reloadData only stages and
 * notifyDataSetChanged publishes. Subclasses change the menu action through createAction.
 */
package com.gt.mode.cash.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Order;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.ActionDialog;
import com.gt.ui.trade.PendingOrderListClickAction;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's pending orders, last index first. reloadData stages a new list and
 * notifyDataSetChanged shows it, so count and rows change together. A row tap opens the order's
 * menu (modify, cancel, details).
 */
public class CashOrderListDataAdapter extends AbsListDataAdapter implements AdapterView.OnItemClickListener
{
	/**
	 * Names the order for PendingOrderListClickAction: the order book keys orders by their oid.
	 */
	public static class OrderInfo
	{
		public String orderId;
		public String orderKey;

		public OrderInfo(Order order)
		{
			orderId = order.getOrderOid();
			orderKey = order.getOrderOid();
		}
	}

	/**
	 * Caches a row's text views in its tag, so findViewById runs once per inflated row, not on
	 * every bind.
	 */
	static class ViewHolder
	{
		TextView orderId;
		TextView productName;
		TextView direction;
		TextView type;
		TextView lot;
		TextView prices;
		TextView newPrice;
	}

	protected final Fragment fragment;

	private final Object lock = new Object();
	private List<Order> orders, pendingOrders;

	public CashOrderListDataAdapter(Activity activity, Fragment fragment)
	{
		super(activity);
		this.fragment = fragment;

		loadOrders();
		commitOrders();
	}

	private void loadOrders()
	{
		List<Order> list = new ArrayList<Order>();
		int count = UserMgr.getInstance().getNumOfOrders();
		// Walks from the last index down, so with three orders the list holds indexes 2, 1, 0.
		// Null entries are dropped, so the list can be shorter than count.
		for (int i = count - 1; i >= 0; i--)
		{
			Order order = UserMgr.getInstance().getIndexOrder(i);
			if (order != null)
			{
				list.add(order);
			}
		}
		// Only the reference swap is locked; the list is complete before it is published and never
		// changed after.
		synchronized (lock)
		{
			pendingOrders = list;
		}
	}

	private void commitOrders()
	{
		synchronized (lock)
		{
			orders = pendingOrders;
		}
	}

	@Override
	public void reloadData()
	{
		// Stages only. The rows the view shows change at the next notifyDataSetChanged, which
		// keeps getCount in step with what the view was told.
		loadOrders();
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Commit comes first so the view's re-query after super sees the new list.
		commitOrders();
		super.notifyDataSetChanged();
	}

	/**
	 * Null for a position outside the list shown.
	 */
	public Order getOrder(int position)
	{
		synchronized (lock)
		{
			// With two orders, position 2 or -1 gives null instead of an exception.
			return (position >= 0 && position < orders.size()) ? orders.get(position) : null;
		}
	}

	@Override
	public int getCount()
	{
		synchronized (lock)
		{
			return orders.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		return getOrder(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so it names a different order after a reload.
		return position;
	}

	/**
	 * "--" for a price of zero.
	 */
	private static String formatPrice(Order order, double price)
	{
		return DoubleConverter.isZero(price) ? "--" : order.format(price);
	}

	/**
	 * limit/trigger, as in the portfolio's order list.
	 */
	public static String formatPrices(Order order)
	{
		// With a limit price of zero the text is "--/" followed by the formatted trigger price.
		return formatPrice(order, order.getLimitPrice()) + "/" + formatPrice(order, order.getPrice());
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
		{
			view = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.list_item_pending_order), parent, false);
			ViewHolder holder = new ViewHolder();
			holder.orderId = (TextView) view.findViewById(R.id.list_item_trade_order_id);
			holder.productName = (TextView) view.findViewById(R.id.list_item_trade_prd_name);
			holder.direction = (TextView) view.findViewById(R.id.list_item_trade_buy_sell);
			holder.type = (TextView) view.findViewById(R.id.list_item_trade_type);
			holder.lot = (TextView) view.findViewById(R.id.list_item_trade_lot);
			holder.prices = (TextView) view.findViewById(R.id.list_item_trade_prices);
			holder.newPrice = (TextView) view.findViewById(R.id.list_item_trade_new_price);
			view.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		Order order = getOrder(position);
		// Null when the position is outside the list; a recycled row then keeps the texts it had.
		if (order != null)
		{
			String code = order.getProductCode();
			int direction = order.getTradeDirection();
			holder.orderId.setText(order.getOrderOid());
			holder.productName.setText(ProductMgr.getProductName(code));
			holder.direction.setText(ProductMgr.getNameByIndexDefault(direction));
			holder.type.setText(ProductMgr.getTypeName(order.getOrderType()));
			holder.lot.setText(StringFormatter.formatLot(order.getLot()));
			holder.prices.setText(formatPrices(order));
			// A buy waits on the ask, a sell on the bid.
			double price = (direction == 0) ? ProductMgr.getPriceAskPrice(code) : ProductMgr.getPriceBidPrice(code);
			holder.newPrice.setText(order.format(price));
		}
		return view;
	}

	/**
	 * The menu's action for the order.
	 */
	protected ActionDialog.DialogItemAction createAction(Order order)
	{
		// The credit subclass overrides this to pass its own OrderInfo type.
		return new PendingOrderListClickAction(fragment, new CashOrderListDataAdapter.OrderInfo(order));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Order order = getOrder(position);
		if (order != null)
		{
			ActionDialog dialog = ActionDialog.create(R.id.pending_order_click_action,
					ProductMgr.getProductName(order.getProductCode()) + " " + order.getOrderOid(),
					resources.getStringArray(R.array.pending_order_actions), createAction(order));
			// Shown through the fragment's child fragment manager, so the dialog belongs to that
			// fragment.
			dialog.show(activity, fragment.getChildFragmentManager());
		}
	}
}
