package com.gt.stub;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.ServerRequestMessage;
import com.gt.trade.UserMgr;

/**
 * Stands in for what the trading server and the library do with a credit portfolio (a product's
 * position in the OrderBook) beyond the orders:
 * - act 499 (AlterWagerRequestMsg) changes the portfolio's wager. The new wager must lie within
 *   the product's credit range (UserMgr.getProductCreditMin/Max), and what it adds must be in the
 *   account's available credit; the difference moves between available and invested credit. A
 *   change pushes onPositionUpdate and onUserInfoUpdate.
 * - the currency conversion of a position (Position.getForexTrade/getForexCurrencyRate): index 0
 *   (rate true) converts the product's profit currency into the account's, index 1 (rate false)
 *   its margin currency. The product doing it is the listed one trading the two currencies; a
 *   currency that is the account's needs none ("", rate 1); with no such product, "" and 0.
 */
class Portfolios {

	private final Terminal terminal;

	Portfolios(Terminal t) {
		terminal = t;
		t.acts.put(499, new Terminal.Act() {
			@Override
			public int serve(ServerRequestMessage request) {
				return alterWager((GTServerMessage.AlterWagerRequestMsg) request);
			}
		});
	}

	int alterWager(GTServerMessage.AlterWagerRequestMsg msg) {
		OrderBook book = terminal.orders;
		synchronized (book) {
			OrderBook.PositionData pos = book.productPosition(msg.prdcode);
			if (pos == null)
				return refuse("There is no portfolio of " + msg.prdcode + ".");
			double min = UserMgr.getInstance().getProductCreditMin(msg.prdcode);
			double max = UserMgr.getInstance().getProductCreditMax(msg.prdcode);
			if (msg.wager < min || msg.wager > max)
				return refuse("The wager must lie between " + min + " and " + max + ".");
			Terminal.Account account = terminal.account();
			double added = msg.wager - pos.wager;
			if (added > account.credit)
				return refuse("The available credit is not enough.");
			account.credit -= added;
			account.invest += added;
			pos.wager = msg.wager;
		}
		terminal.report(msg.cmd, "The wager of " + msg.prdcode + " is " + msg.wager + ".");
		terminal.main.post(new Runnable() {
			@Override
			public void run() {
				GTManager.OnServerPushMsgListener l = terminal.pushListener;
				if (l != null) {
					l.onPositionUpdate();
					l.onUserInfoUpdate();
				}
			}
		});
		return 0;
	}

	private int refuse(String why) {
		terminal.report(499, why);
		return OrderBook.REFUSED;
	}

	/* ---------------- currency conversion ---------------- */

	private static String currency(OrderBook.PositionData pos, boolean profit) {
		Terminal.ProductData p = Terminal.get().product(pos.code);
		return p == null ? null : p.s(profit ? "profitCurrency" : "marginCurrency");
	}

	/** The listed product trading currency and the account's, or null. */
	private static Terminal.ProductData pair(String currency) {
		String account = Terminal.get().account().currency;
		for (Terminal.ProductData p : Terminal.get().products()) {
			String base = p.s("baseCurrency"), quote = p.s("profitCurrency");
			if ((base.equals(currency) && quote.equals(account)) || (base.equals(account) && quote.equals(currency)))
				return p;
		}
		return null;
	}

	static String forexTrade(OrderBook.PositionData pos, int index) {
		String currency = pos.code == null ? null : currency(pos, index == 0);
		Terminal.ProductData p = (currency == null || currency.equals(Terminal.get().account().currency)) ? null : pair(currency);
		return p == null ? "" : p.code;
	}

	/** The account's currency for one unit of the currency. */
	static double forexRate(OrderBook.PositionData pos, boolean profit) {
		String currency = pos.code == null ? null : currency(pos, profit);
		if (currency == null)
			return 0;
		if (currency.equals(Terminal.get().account().currency))
			return 1;
		Terminal.ProductData p = pair(currency);
		if (p == null)
			return 0;
		return p.s("baseCurrency").equals(currency) ? p.bid : 1 / p.ask;
	}
}
