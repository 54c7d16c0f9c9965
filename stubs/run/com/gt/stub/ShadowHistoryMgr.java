/*
 * Count and index reads hold the History's lock, so a size and an item read under it come from one
 * state. Field reads by ptr go straight to History's credit and settle lookups. Deals and orders
 * come back as new Deal and Order objects bound to the record's id or handle.
 */
package com.gt.stub;

import com.gt.clientcore.types.Deal;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.clientcore.types.Order;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for HistoryMgr's natives in the library "GTTerminal": the lists the last act 492
 * filled in the Terminal's History. A credit or settlement "ptr" is its id. The settlement
 * figures no screen reads (before, after, amount, realized profit, wager) and the clear*List
 * calls nobody makes answer Robolectric's default.
 */
@Implements(HistoryMgr.class)
public class ShadowHistoryMgr {

	private static History h() {
		return Terminal.get().history;
	}

	@Implementation
	protected int getNumOfCredits() {
		synchronized (h()) {
			return h().credits.size();
		}
	}

	@Implementation
	protected long getCredit(int idx) {
		synchronized (h()) {
			return h().credits.get(idx).id;
		}
	}

	@Implementation
	protected double getCreditAfterChange(long ptr) {
		return h().credit(ptr).after;
	}

	@Implementation
	protected double getCreditBeforeChange(long ptr) {
		return h().credit(ptr).before;
	}

	@Implementation
	protected double getCreditChange(long ptr) {
		return h().credit(ptr).change;
	}

	@Implementation
	protected long getCreditCreateTime(long ptr) {
		return h().credit(ptr).time;
	}

	@Implementation
	protected String getCreditComment(long ptr) {
		return h().credit(ptr).comment;
	}

	@Implementation
	protected String getCreditExt(long ptr) {
		return h().credit(ptr).ext;
	}

	@Implementation
	protected long getCreditId(long ptr) {
		return h().credit(ptr).id;
	}

	@Implementation
	protected int getCreditType(long ptr) {
		return h().credit(ptr).type;
	}

	@Implementation
	protected int getNumOfSettles() {
		synchronized (h()) {
			return h().settles.size();
		}
	}

	@Implementation
	protected long getSettle(int idx) {
		synchronized (h()) {
			return h().settles.get(idx).id;
		}
	}

	@Implementation
	protected double getSettleCommission(long ptr) {
		return h().settle(ptr).commission;
	}

	@Implementation
	protected long getSettleCreateTime(long ptr) {
		return h().settle(ptr).time;
	}

	@Implementation
	protected double getSettleDivest(long ptr) {
		return h().settle(ptr).divest;
	}

	@Implementation
	protected long getSettleId(long ptr) {
		return h().settle(ptr).id;
	}

	@Implementation
	protected double getSettleInterest(long ptr) {
		return h().settle(ptr).interest;
	}

	@Implementation
	protected double getSettleInvest(long ptr) {
		return h().settle(ptr).invest;
	}

	@Implementation
	protected double getSettleProfit(long ptr) {
		return h().settle(ptr).profit;
	}

	@Implementation
	protected int getNumOfDeals() {
		synchronized (h()) {
			return h().deals.size();
		}
	}

	@Implementation
	protected Deal getIndexDeal(int idx) {
		synchronized (h()) {
			return Terminal.handle(new Deal(), h().deals.get(idx).id);
		}
	}

	@Implementation
	protected int getNumOfOrders() {
		synchronized (h()) {
			return h().orders.size();
		}
	}

	@Implementation
	protected Order getIndexOrder(int idx) {
		synchronized (h()) {
			return Terminal.handle(new Order(), h().orders.get(idx).handle);
		}
	}
}
