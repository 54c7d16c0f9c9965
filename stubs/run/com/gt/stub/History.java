package com.gt.stub;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.ServerRequestMessage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the library's history lists (HistoryMgr, Deal) and the server's answer to act
 * 492: deals and orders as the OrderBook recorded them, funds records (credits) and settlements
 * from stubs/data/history.csv.
 *
 * A request fills the list it asks for (nOrderType: 0 deals, 1 orders, 2 credits, 3
 * settlements) with the logged-in account's records from datefrom to dateto (yyyy-MM-dd, local
 * time, both days included), credits of the type nFilterType only (0 = every type), oldest first;
 * the other lists are emptied. A credit or settlement is handed out by its id, which the
 * getCredit and getSettle accessors take back; a deal by its id as Deal's handle.
 */
public class History {

	public static class CreditData {
		public long id, time;
		public String login, comment, ext;
		public int type;
		public double before, change, after;
	}

	public static class SettleData {
		public long id, time;
		public String login;
		public double divest, invest, profit, commission, interest;
	}

	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Terminal terminal;
	private final List<CreditData> allCredits = new ArrayList<CreditData>();
	private final List<SettleData> allSettles = new ArrayList<SettleData>();
	// every record ever handed out, by handle: the library never frees one
	private final Map<Long, OrderBook.DealData> dealRecords = new HashMap<Long, OrderBook.DealData>();
	private final Map<Long, CreditData> creditRecords = new HashMap<Long, CreditData>();
	private final Map<Long, SettleData> settleRecords = new HashMap<Long, SettleData>();

	/** The lists the last request filled (HistoryMgr's). */
	final List<OrderBook.DealData> deals = new ArrayList<OrderBook.DealData>();
	final List<OrderBook.OrderData> orders = new ArrayList<OrderBook.OrderData>();
	final List<CreditData> credits = new ArrayList<CreditData>();
	final List<SettleData> settles = new ArrayList<SettleData>();

	History(Terminal t, File dataDir) throws IOException {
		terminal = t;
		// the data gives days before today and a time of day
		Calendar today = Calendar.getInstance();
		today.setTime(new Date());
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		for (String line : Files.readAllLines(new File(dataDir, "history.csv").toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split(",", -1);
			Calendar c = (Calendar) today.clone();
			c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(f[3]));
			String[] hm = f[4].split(":");
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
			if (f[0].equals("credit")) {
				CreditData cr = new CreditData();
				cr.login = f[1];
				cr.id = Long.parseLong(f[2]);
				cr.time = c.getTimeInMillis();
				cr.type = Integer.parseInt(f[5]);
				cr.before = Double.parseDouble(f[6]);
				cr.change = Double.parseDouble(f[7]);
				cr.after = Double.parseDouble(f[8]);
				cr.comment = f[9];
				cr.ext = f[10];
				allCredits.add(cr);
				creditRecords.put(cr.id, cr);
			}
			else {
				SettleData s = new SettleData();
				s.login = f[1];
				s.id = Long.parseLong(f[2]);
				s.time = c.getTimeInMillis();
				s.divest = Double.parseDouble(f[5]);
				s.invest = Double.parseDouble(f[6]);
				s.profit = Double.parseDouble(f[7]);
				s.commission = Double.parseDouble(f[8]);
				s.interest = Double.parseDouble(f[9]);
				allSettles.add(s);
				settleRecords.put(s.id, s);
			}
		}
		t.acts.put(492, new Terminal.Act() {
			@Override
			public int serve(ServerRequestMessage request) {
				return query((GTServerMessage.HistoryRequestMsg) request);
			}
		});
	}

	synchronized int query(GTServerMessage.HistoryRequestMsg msg) {
		long from, to;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			from = format.parse(msg.datefrom).getTime();
			to = format.parse(msg.dateto).getTime() + DAY;
		}
		catch (ParseException e) {
			terminal.report(msg.cmd, "The dates are not valid.");
			return 1;
		}
		String login = terminal.account().login;
		deals.clear();
		orders.clear();
		credits.clear();
		settles.clear();
		switch (msg.nOrderType) {
		case 0:
			for (OrderBook.DealData d : terminal.orders.deals()) {
				if (d.time >= from && d.time < to) {
					deals.add(d);
					dealRecords.put(d.id, d);
				}
			}
			break;
		case 1:
			for (OrderBook.OrderData o : terminal.orders.orderHistory()) {
				if (o.openTime >= from && o.openTime < to)
					orders.add(o);
			}
			break;
		case 2:
			for (CreditData c : allCredits) {
				if (c.login.equals(login) && c.time >= from && c.time < to
						&& (msg.nFilterType == 0 || c.type == msg.nFilterType))
					credits.add(c);
			}
			break;
		case 3:
			for (SettleData s : allSettles) {
				if (s.login.equals(login) && s.time >= from && s.time < to)
					settles.add(s);
			}
			break;
		}
		return 0;
	}

	private static final OrderBook.DealData NO_DEAL = new OrderBook.DealData();
	private static final CreditData NO_CREDIT = new CreditData();
	private static final SettleData NO_SETTLE = new SettleData();

	synchronized OrderBook.DealData deal(long handle) {
		OrderBook.DealData d = dealRecords.get(handle);
		return d == null ? NO_DEAL : d;
	}

	synchronized CreditData credit(long ptr) {
		CreditData c = creditRecords.get(ptr);
		return c == null ? NO_CREDIT : c;
	}

	synchronized SettleData settle(long ptr) {
		SettleData s = settleRecords.get(ptr);
		return s == null ? NO_SETTLE : s;
	}
}
