package com.gt.stub;

import com.gt.clientcore.types.Deal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

/**
 * Stands in for Deal's natives in the library "GTTerminal": the OrderBook's deal with the handle
 * as its id, as History handed it out. Fields the book does not keep (comment, device, open deal id)
 * answer "" or 0, and those no screen reads (open time and price, operator) Robolectric's default;
 * the type is that of the order that filled.
 */
@Implements(Deal.class)
public class ShadowDeal {

	private static OrderBook.DealData d(long ptr) {
		return Terminal.get().history.deal(ptr);
	}

	@Implementation
	protected String getDealOId(long ptr) {
		return String.valueOf(d(ptr).id);
	}

	@Implementation
	protected String getOpenDealId(long ptr) {
		return "";
	}

	@Implementation
	protected String getProductCode(long ptr) {
		return d(ptr).code;
	}

	@Implementation
	protected String getComment(long ptr) {
		return "";
	}

	@Implementation
	protected int getType(long ptr) {
		return d(ptr).type;
	}

	@Implementation
	protected int getTradeDirection(long ptr) {
		return d(ptr).direction;
	}

	@Implementation
	protected int getPositionDirection(long ptr) {
		return d(ptr).positionDirection;
	}

	@Implementation
	protected double getLot(long ptr) {
		return d(ptr).lot;
	}

	@Implementation
	protected Date getTime(long ptr) {
		return new Date(d(ptr).time);
	}

	@Implementation
	protected double getPrice(long ptr) {
		return d(ptr).price;
	}

	@Implementation
	protected double getProfit(long ptr) {
		return d(ptr).profit;
	}

	@Implementation
	protected double getCommission(long ptr) {
		return d(ptr).commission;
	}

	@Implementation
	protected int getOrderType(long ptr) {
		return d(ptr).type;
	}

	@Implementation
	protected int getDevice(long ptr) {
		return 0;
	}
}
