package com.gt.stub;

import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Position;
import com.gt.trade.UserMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;

/**
 * Stands in for UserMgr's natives in the library "GTTerminal": the figures of the account logged
 * in to the Terminal, and its positions, orders and portfolios from the Terminal's OrderBook (a
 * portfolio is the account's position in a product), its mails and news with their read marks
 * from the Terminal's Mailbox. For the unused natives, Robolectric's defaults answer.
 */
@Implements(UserMgr.class)
public class ShadowUserMgr {

	@RealObject
	private UserMgr realUserMgr;

	private static Terminal.Account account() {
		return Terminal.get().account();
	}

	@Implementation
	public void cloneNative() {
		Terminal.Account a = account();
		Terminal.callBack(realUserMgr, "cloneNative", a.id, a.login, a.currency, a.balance, a.credit,
				a.freeMargin(), a.commission, a.deposit, a.equity(), a.marginLevel(), a.floatingProfit);
	}

	@Implementation
	public String getNativeLoginname() {
		return account().login;
	}

	@Implementation
	public String getNativeCurrency() {
		return account().currency;
	}

	@Implementation
	public double getNativeBalance() {
		return account().balance;
	}

	@Implementation
	public double getNativeAvailCredit() {
		return account().credit;
	}

	@Implementation
	public double getNativeAvailMargin() {
		return account().freeMargin();
	}

	@Implementation
	public double getNativeCommission() {
		return account().commission;
	}

	@Implementation
	public double getNativeDeposit() {
		return account().deposit;
	}

	@Implementation
	public double getNativeEquity() {
		return account().equity();
	}

	@Implementation
	public double getNativeMargin() {
		return account().margin;
	}

	@Implementation
	public double getNativeFloatingProfit() {
		return account().floatingProfit;
	}

	@Implementation
	public double getNativeMarginLevelRatio() {
		return account().marginLevel();
	}

	@Implementation
	public double getNativeSwap() {
		return account().swap;
	}

	@Implementation
	public double getNativeInvest() {
		return account().invest;
	}

	@Implementation
	public double getNativeDivest() {
		return account().divest;
	}

	@Implementation
	public double getNativeProfit() {
		return account().profit;
	}

	@Implementation
	public double getNativeMaxLoss() {
		return account().maxLoss;
	}

	@Implementation
	public double getWeeklySettleAmount() {
		return account().weeklySettle;
	}

	/* ---------------- positions, orders and portfolios (OrderBook) ---------------- */

	private static OrderBook book() {
		return Terminal.get().orders;
	}

	private static Position position(OrderBook.PositionData p) {
		return p == null ? null : Terminal.handle(new Position(), p.handle);
	}

	private static Order order(OrderBook.OrderData o) {
		return o == null ? null : Terminal.handle(new Order(), o.handle);
	}

	@Implementation
	public int getNumOfPositions() {
		return book().positions().size();
	}

	@Implementation
	public Position getIndexPosition(int index) {
		List<OrderBook.PositionData> list = book().positions();
		return (index < 0 || index >= list.size()) ? null : position(list.get(index));
	}

	/** By the position's order id. */
	@Implementation
	public Position getPosition(String orderId) {
		return position(book().position(orderId));
	}

	@Implementation
	public Position getProductPosition(String code) {
		return position(book().productPosition(code));
	}

	@Implementation
	public double getPositionNetProfit(String code) {
		OrderBook.PositionData p = book().productPosition(code);
		return p == null ? 0 : book().profit(p) + p.swap;
	}

	@Implementation
	public int getNumOfOrders() {
		return book().orders().size();
	}

	@Implementation
	public Order getIndexOrder(int index) {
		List<OrderBook.OrderData> list = book().orders();
		return (index < 0 || index >= list.size()) ? null : order(list.get(index));
	}

	/** By the order's oid. */
	@Implementation
	public Order getOrder(String oid) {
		return order(book().order(oid));
	}

	@Implementation
	public int getNumOfProductOrders(String code) {
		int n = 0;
		for (OrderBook.OrderData o : book().orders()) {
			if (o.code.equals(code))
				n++;
		}
		return n;
	}

	@Implementation
	public boolean isOrderExist(String oid) {
		return book().order(oid) != null;
	}

	@Implementation
	public String getPendingClose(String orderId) {
		return book().pendingClose(orderId);
	}

	@Implementation
	public int getPortfolioNewOrderType(String code, int direction, double lot) {
		return book().newOrderType(code, direction, lot);
	}

	@Implementation
	public double getPortfolioNewOrderLot(String code, int direction, double lot) {
		return book().newOrderLot(code, direction, lot);
	}

	@Implementation
	public boolean isPortfolioActive(String code) {
		return book().productPosition(code) != null;
	}

	@Implementation
	public int getNumOfPortfolio() {
		return book().positions().size();
	}

	@Implementation
	public String getPortfolioPrdCode(int index) {
		List<OrderBook.PositionData> list = book().positions();
		return (index < 0 || index >= list.size()) ? null : list.get(index).code;
	}

	@Implementation
	public int getPortfolioDirection(String code) {
		OrderBook.PositionData p = book().productPosition(code);
		return p == null ? 0 : p.direction;
	}

	@Implementation
	public double getPortfolioLot(String code) {
		OrderBook.PositionData p = book().productPosition(code);
		return p == null ? 0 : p.lot;
	}

	@Implementation
	public double getPortfolioWager(String code) {
		OrderBook.PositionData p = book().productPosition(code);
		return p == null ? 0 : p.wager;
	}

	@Implementation
	public double getPortfolioOpenPrice(String code) {
		OrderBook.PositionData p = book().productPosition(code);
		return p == null ? 0 : p.openPrice;
	}

	@Implementation
	public double getPortfolioClosePrice(String code) {
		OrderBook.PositionData p = book().productPosition(code);
		return p == null ? 0 : book().closePrice(p);
	}

	/** A product's wager lies between its initial margin for the minimum and for the maximum lot. */
	@Implementation
	public double getProductCreditMin(String code) {
		Terminal.ProductData p = Terminal.get().product(code);
		return p == null ? 0 : p.d("initMargin") * p.d("minLot");
	}

	@Implementation
	public double getProductCreditMax(String code) {
		Terminal.ProductData p = Terminal.get().product(code);
		return p == null ? 0 : p.d("initMargin") * p.d("maxLot");
	}

	/** The credit already invested in the product: its portfolio's wager. */
	@Implementation
	public double getProductInvestedCreditMin(String code) {
		return getPortfolioWager(code);
	}

	/* ---------------- mails and news (Mailbox) ---------------- */

	@Implementation
	public int getNumOfMails() {
		return Terminal.get().mailbox.mails().size();
	}

	@Implementation
	public int getNumOfUnreadMails() {
		return Terminal.get().mailbox.unreadMails();
	}

	@Implementation
	public void setMailRead(long id, boolean read) {
		Terminal.get().mailbox.setMailRead(id, read);
	}

	@Implementation
	public int getNumOfNews() {
		return Terminal.get().mailbox.news().size();
	}

	@Implementation
	public void setNewsRead(String id, boolean read) {
		Terminal.get().mailbox.setNewsRead(id, read);
	}
}
