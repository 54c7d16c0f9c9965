package com.gt.stub;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.ServerRequestMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the trading server's order book and the library's order, position and portfolio
 * records: the orders, positions and deals of each account of the Terminal.
 *
 * Acts: 488 places an order, 314 modifies one (both legs of an advance order), 310 cancels one
 * (with its close leg). A market order fills at once at the Terminal's ask (buy) or bid (sell);
 * a pending order waits and fills when a tick crosses its price (buy limit: ask <= limit, sell
 * limit: bid >= limit, buy stop: ask >= trigger, sell stop: bid <= trigger; a stop-limit becomes
 * a limit once its trigger is crossed). The close leg of an advance order waits until its open
 * order has filled, then closes the position that fill made. Each change pushes onOrderUpdate,
 * onPositionUpdate and onUserInfoUpdate.
 *
 * Positions are netted: one per product and account, its order id that of the order that opened
 * it. An order against it reduces it, closes it, or reverses it with what is left; a close order
 * (a target order id) only reduces it. Each fill is recorded as a deal.
 *
 * Account figures follow: margin (initial margin x lot) and floating profit from the positions; a
 * fill's commission (product commission x lot) and a close's profit go to the balance; a credit
 * order's wager moves from the available credit to the invested credit and back on close.
 *
 * Order type 0 market, 1 limit, 2 stop, 3 stop-limit; direction 0 buy, 1 sell; trade status 0
 * pending, 1 done, 2 cancelled; valid type 2 good for the day, 4 good till cancelled (the server keeps both).
 */
public class OrderBook {

	public static class OrderData {
		public long handle;
		public String login, oid, code;
		public int direction, type, validType, tsPips, status;
		/** 0 opens, 1 closes the position targetOid. */
		public int positionDirection;
		public double lot, limitPrice, triggerPrice, range, wager, donePrice;
		public String targetOid = "", relatedOid = "";
		/** The close leg of an advance order, waiting for its open order to fill. */
		public boolean waiting;
		public long openTime, triggerTime;
	}

	public static class PositionData {
		public long handle;
		public String login, orderId, code;
		public int direction;
		public double lot, openPrice, wager, swap;
		public long openTime;
	}

	public static class DealData {
		public long id;
		public String login, oid, code;
		public int direction, positionDirection, type;
		public double lot, price, openPrice, profit, commission;
		public long time;
	}

	/** Status of a refused order; the report says why. */
	static final int REFUSED = 10212;

	private final Terminal terminal;
	private long nextId = 10001;
	// every record ever made, by handle: the library never frees one
	private final Map<Long, OrderData> orderRecords = new HashMap<Long, OrderData>();
	private final Map<Long, PositionData> positionRecords = new HashMap<Long, PositionData>();
	private final List<OrderData> orders = new ArrayList<OrderData>();
	private final List<PositionData> positions = new ArrayList<PositionData>();
	private final List<DealData> deals = new ArrayList<DealData>();

	OrderBook(Terminal t) {
		terminal = t;
		t.acts.put(488, new Terminal.Act() {
			@Override
			public int serve(ServerRequestMessage request) {
				return place((GTServerMessage.PlaceOrderMsg) request);
			}
		});
		t.acts.put(314, new Terminal.Act() {
			@Override
			public int serve(ServerRequestMessage request) {
				return modify((GTServerMessage.ModifyOrderMsg) request);
			}
		});
		t.acts.put(310, new Terminal.Act() {
			@Override
			public int serve(ServerRequestMessage request) {
				return cancel((GTServerMessage.CancelOrderMsg) request);
			}
		});
	}

	/* ---------------- acts ---------------- */

	synchronized int place(GTServerMessage.PlaceOrderMsg msg) {
		Terminal.ProductData p = terminal.product(msg.symbol);
		if (p == null || msg.volume <= 0)
			return refuse(msg.cmd, "The order is not valid.");
		String login = terminal.account().login;
		if (msg.isAdvOrder != 0) {
			OrderData open = newOrder(login, msg, msg.orderType, msg.tradeDirection, msg.limitprice, msg.triggerprice);
			OrderData close = newOrder(login, msg, msg.closeOrderType, 1 - msg.tradeDirection, msg.closelimitprice,
					msg.closetriggerprice);
			close.positionDirection = 1;
			close.waiting = true;
			open.relatedOid = close.oid;
			orders.add(open);
			orders.add(close);
			terminal.report(msg.cmd, "Order " + open.oid + " and its close order " + close.oid + " are placed.");
		}
		else {
			boolean closing = msg.targetoid != null && !msg.targetoid.isEmpty();
			PositionData target = closing ? position(msg.targetoid) : null;
			if (closing && (target == null || target.direction == msg.tradeDirection))
				return refuse(msg.cmd, "There is no position " + msg.targetoid + " to close.");
			OrderData order = newOrder(login, msg, msg.orderType, msg.tradeDirection, msg.limitprice, msg.triggerprice);
			if (closing) {
				order.positionDirection = 1;
				order.targetOid = msg.targetoid;
			}
			if (msg.orderType == 0) {
				double price = marketPrice(p, msg.tradeDirection);
				double point = Math.pow(10, -p.i("digits"));
				if (msg.range >= 0 && msg.price > 0 && Math.abs(price - msg.price) > msg.range * point + point / 2)
					return refuse(msg.cmd, "The price moved beyond the range: " + format(p, price) + ".");
				fill(order, p);
				terminal.report(msg.cmd, describe(order, p) + " filled at " + format(p, order.donePrice) + ".");
			}
			else {
				orders.add(order);
				terminal.report(msg.cmd, describe(order, p) + " is placed.");
			}
		}
		changed();
		return 0;
	}

	synchronized int modify(GTServerMessage.ModifyOrderMsg msg) {
		OrderData order = orderRecords.get(msg.OrderID);
		if (order == null || !orders.contains(order))
			return refuse(msg.cmd, "The order is no longer pending.");
		setPrices(order, order.type, msg.limitprice, msg.triggerprice);
		if (msg.tspips > 0)
			order.tsPips = msg.tspips;
		OrderData close = order(order.relatedOid);
		if (msg.isAdvOrder != 0 && close != null)
			setPrices(close, close.type, msg.closelimitprice, msg.closetriggerprice);
		terminal.report(msg.cmd, "Order " + order.oid + " is modified.");
		changed();
		return 0;
	}

	synchronized int cancel(GTServerMessage.CancelOrderMsg msg) {
		OrderData order = order(msg.oid);
		if (order == null)
			return refuse(msg.cmd, "The order is no longer pending.");
		orders.remove(order);
		order.status = 2;
		OrderData close = order(order.relatedOid);
		if (close != null) {
			orders.remove(close);
			close.status = 2;
		}
		for (OrderData open : orders) {
			if (open.relatedOid.equals(order.oid))
				open.relatedOid = "";
		}
		terminal.report(msg.cmd, "Order " + order.oid + " is cancelled.");
		changed();
		return 0;
	}

	/** A tick of product p: fills the pending orders it crosses; the account's figures follow the price. */
	synchronized void onTick(Terminal.ProductData p) {
		boolean filled = false;
		for (OrderData order : new ArrayList<OrderData>(orders)) {
			if (!order.code.equals(p.code) || order.waiting || !orders.contains(order))
				continue;
			boolean buy = order.direction == 0;
			if (order.type == 3 && (buy ? p.ask >= order.triggerPrice : p.bid <= order.triggerPrice)) {
				order.type = 1;
				order.triggerTime = p.time;
			}
			boolean crossed;
			if (order.type == 1)
				crossed = buy ? p.ask <= order.limitPrice : p.bid >= order.limitPrice;
			else
				crossed = buy ? p.ask >= order.triggerPrice : p.bid <= order.triggerPrice;
			if (crossed) {
				orders.remove(order);
				if (order.positionDirection == 1 && position(order.targetOid) == null)
					continue;
				fill(order, p);
				filled = true;
			}
		}
		if (filled)
			changed();
		else {
			updateAccount();
			GTManager.OnServerPushMsgListener l = terminal.pushListener;
			if (l != null)
				l.onUserInfoUpdate();
		}
	}

	/* ---------------- what the library answers ---------------- */

	public synchronized List<OrderData> orders() {
		List<OrderData> list = new ArrayList<OrderData>();
		for (OrderData o : orders) {
			if (o.login.equals(terminal.account().login))
				list.add(o);
		}
		return list;
	}

	public synchronized List<PositionData> positions() {
		List<PositionData> list = new ArrayList<PositionData>();
		for (PositionData pos : positions) {
			if (pos.login.equals(terminal.account().login))
				list.add(pos);
		}
		return list;
	}

	/** The account's deals, oldest first. */
	public synchronized List<DealData> deals() {
		List<DealData> list = new ArrayList<DealData>();
		for (DealData d : deals) {
			if (d.login.equals(terminal.account().login))
				list.add(d);
		}
		return list;
	}

	/** Every order of the account, pending or not, oldest first (History, act 492). */
	public synchronized List<OrderData> orderHistory() {
		List<OrderData> list = new ArrayList<OrderData>();
		for (OrderData o : orderRecords.values()) {
			if (o.login.equals(terminal.account().login))
				list.add(o);
		}
		Collections.sort(list, new Comparator<OrderData>() {
			@Override
			public int compare(OrderData a, OrderData b) {
				return Long.compare(a.handle, b.handle);
			}
		});
		return list;
	}

	/** A pending order of the account by its oid, or null. */
	public OrderData order(String oid) {
		for (OrderData o : orders()) {
			if (o.oid.equals(oid))
				return o;
		}
		return null;
	}

	/** A position of the account by its order id, or null. */
	public PositionData position(String orderId) {
		for (PositionData pos : positions()) {
			if (pos.orderId.equals(orderId))
				return pos;
		}
		return null;
	}

	/** The account's position in a product, or null. */
	public PositionData productPosition(String code) {
		for (PositionData pos : positions()) {
			if (pos.code.equals(code))
				return pos;
		}
		return null;
	}

	public synchronized OrderData orderRecord(long handle) {
		return orderRecords.get(handle);
	}

	public synchronized PositionData positionRecord(long handle) {
		return positionRecords.get(handle);
	}

	/** The oid of a pending order closing the position orderId, or "". */
	public String pendingClose(String orderId) {
		for (OrderData o : orders()) {
			if (o.positionDirection == 1 && o.targetOid.equals(orderId))
				return o.oid;
		}
		return "";
	}

	/** 0 opens or adds, 1 reduces or closes the product's position, 2 closes it and opens the rest the other way. */
	public int newOrderType(String code, int direction, double lot) {
		PositionData pos = productPosition(code);
		if (pos == null || pos.direction == direction)
			return 0;
		return lot > pos.lot + 1e-9 ? 2 : 1;
	}

	/** The lot of the product's position after such an order. */
	public double newOrderLot(String code, int direction, double lot) {
		PositionData pos = productPosition(code);
		if (pos == null)
			return lot;
		return round(pos.direction == direction ? pos.lot + lot : Math.abs(pos.lot - lot));
	}

	/** What closing the position now would fetch: the bid for a buy, the ask for a sell. */
	public double closePrice(PositionData pos) {
		Terminal.ProductData p = terminal.product(pos.code);
		return p == null ? pos.openPrice : marketPrice(p, 1 - pos.direction);
	}

	/** Profit in the account's currency at the close price. */
	public double profit(PositionData pos) {
		Terminal.ProductData p = terminal.product(pos.code);
		return p == null ? 0 : profit(p, pos.direction, pos.openPrice, closePrice(pos), pos.lot);
	}

	public double margin(PositionData pos) {
		Terminal.ProductData p = terminal.product(pos.code);
		return p == null ? 0 : round(p.d("initMargin") * pos.lot);
	}

	/* ---------------- the work ---------------- */

	private OrderData newOrder(String login, GTServerMessage.PlaceOrderMsg msg, int type, int direction,
			double limitPrice, double triggerPrice) {
		OrderData o = new OrderData();
		o.handle = nextId++;
		o.oid = String.valueOf(o.handle);
		o.login = login;
		o.code = msg.symbol;
		o.direction = direction;
		o.type = type;
		o.lot = msg.volume;
		o.range = msg.range;
		o.validType = msg.expiration;
		o.tsPips = msg.tspips;
		o.wager = msg.wager;
		o.openTime = now();
		setPrices(o, type, limitPrice, triggerPrice);
		orderRecords.put(o.handle, o);
		return o;
	}

	private static void setPrices(OrderData o, int type, double limitPrice, double triggerPrice) {
		o.limitPrice = (type == 1 || type == 3) ? limitPrice : 0;
		o.triggerPrice = (type == 2 || type == 3) ? triggerPrice : 0;
	}

	/** Fills an order at the market: opens, adds to, reduces, closes or reverses the position. */
	private void fill(OrderData order, Terminal.ProductData p) {
		Terminal.Account account = terminal.account();
		double price = marketPrice(p, order.direction);
		order.donePrice = price;
		order.status = 1;
		PositionData pos = order.positionDirection == 1 ? position(order.targetOid) : productPosition(order.code);
		double lot = order.lot;
		double fee = round(p.d("commission") * lot);
		account.balance -= fee;
		account.commission += fee;

		if (pos != null && pos.direction != order.direction) {
			double closed = Math.min(lot, pos.lot);
			double profit = profit(p, pos.direction, pos.openPrice, price, closed);
			double wager = round(pos.wager * closed / pos.lot);
			account.balance += profit;
			account.credit += wager;
			account.invest -= wager;
			deal(order, p, closed, price, pos.openPrice, profit, fee, 1);
			pos.lot = round(pos.lot - closed);
			pos.wager = round(pos.wager - wager);
			if (pos.lot <= 1e-9)
				positions.remove(pos);
			lot = order.positionDirection == 1 ? 0 : round(lot - closed);
			fee = 0;
		}
		if (lot > 1e-9) {
			if (pos == null || !positions.contains(pos)) {
				pos = new PositionData();
				pos.handle = order.handle;
				pos.login = order.login;
				pos.orderId = order.oid;
				pos.code = order.code;
				pos.direction = order.direction;
				pos.openTime = now();
				positions.add(pos);
				positionRecords.put(pos.handle, pos);
			}
			pos.openPrice = (pos.openPrice * pos.lot + price * lot) / (pos.lot + lot);
			pos.lot = round(pos.lot + lot);
			pos.wager = round(pos.wager + order.wager);
			account.credit -= order.wager;
			account.invest += order.wager;
			deal(order, p, lot, price, price, 0, fee, 0);
			// the close leg of an advance order now closes this position
			for (OrderData close : orders) {
				if (close.oid.equals(order.relatedOid)) {
					close.waiting = false;
					close.targetOid = pos.orderId;
				}
			}
		}
		updateAccount();
	}

	private void deal(OrderData order, Terminal.ProductData p, double lot, double price, double openPrice,
			double profit, double fee, int positionDirection) {
		DealData d = new DealData();
		d.id = nextId++;
		d.login = order.login;
		d.oid = order.oid;
		d.code = p.code;
		d.direction = order.direction;
		d.positionDirection = positionDirection;
		d.type = order.type;
		d.lot = lot;
		d.price = price;
		d.openPrice = openPrice;
		d.profit = profit;
		d.commission = fee;
		d.time = now();
		deals.add(d);
	}

	/** Margin and floating profit of the account from its positions. */
	private void updateAccount() {
		Terminal.Account account = terminal.account();
		double margin = 0, floating = 0;
		for (PositionData pos : positions()) {
			margin += margin(pos);
			floating += profit(pos);
		}
		account.margin = round(margin);
		account.floatingProfit = round(floating);
	}

	private int refuse(int cmd, String why) {
		terminal.report(cmd, why);
		return REFUSED;
	}

	/** Tells the screens, on the main thread, that orders, positions and the account changed. */
	private void changed() {
		updateAccount();
		terminal.main.post(new Runnable() {
			@Override
			public void run() {
				GTManager.OnServerPushMsgListener l = terminal.pushListener;
				if (l != null) {
					l.onOrderUpdate();
					l.onPositionUpdate();
					l.onUserInfoUpdate();
				}
			}
		});
	}

	private static double marketPrice(Terminal.ProductData p, int direction) {
		return direction == 0 ? p.ask : p.bid;
	}

	/**
	 * (close - open) x lot x contract size, against a sell the other way; in the profit currency,
	 * turned into the account's at the close price when the account's currency is the base one.
	 */
	private double profit(Terminal.ProductData p, int direction, double open, double close, double lot) {
		double profit = (close - open) * lot * p.d("contractSize") * (direction == 0 ? 1 : -1);
		if (p.s("baseCurrency").equals(terminal.account().currency) && close > 0)
			profit /= close;
		return round(profit);
	}

	private static String describe(OrderData o, Terminal.ProductData p) {
		String name = p.code.substring(p.code.lastIndexOf('/') + 1);
		return "Order " + o.oid + ": " + (o.direction == 0 ? "buy " : "sell ") + o.lot + " " + name;
	}

	private static String format(Terminal.ProductData p, double price) {
		return String.format("%." + p.i("digits") + "f", price);
	}

	// under Robolectric this reads its clock
	private static long now() {
		return new Date().getTime();
	}

	private static double round(double value) {
		return Math.round(value * 1e8) / 1e8;
	}
}
