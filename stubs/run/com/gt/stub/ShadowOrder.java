/*
 * Every getter looks the handle up in the Terminal's OrderBook. When the book has no record for
 * that handle, the getter reads from NONE, a blank record built once, so an unknown handle yields
 * that record's fields instead of failing.
 */
package com.gt.stub;

import com.gt.clientcore.types.Order;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

/**
 * Stands in for Order's natives in the library "GTTerminal": the order record of the OrderBook
 * with the handle. Fields the book does not keep (class, operator, flags, device, closed lot,
 * margin, charges, extend data) answer 0 or "".
 */
@Implements(Order.class)
public class ShadowOrder {

	private static final OrderBook.OrderData NONE = new OrderBook.OrderData();

	private static OrderBook.OrderData o(long ptr) {
		OrderBook.OrderData o = Terminal.get().orders.orderRecord(ptr);
		return o == null ? NONE : o;
	}

	@Implementation
	protected String getOrderOid(long ptr) {
		return o(ptr).oid;
	}

	@Implementation
	protected String getTargetOid(long ptr) {
		return o(ptr).targetOid;
	}

	@Implementation
	protected String getRelatedOid(long ptr) {
		return o(ptr).relatedOid;
	}

	@Implementation
	protected String getPostOid(long ptr) {
		return "";
	}

	@Implementation
	protected String getDealOid(long ptr) {
		return "";
	}

	@Implementation
	protected String getLoginname(long ptr) {
		return o(ptr).login;
	}

	@Implementation
	protected String getOpername(long ptr) {
		return "";
	}

	@Implementation
	protected String getProductCode(long ptr) {
		return o(ptr).code;
	}

	@Implementation
	protected int getTradeDirection(long ptr) {
		return o(ptr).direction;
	}

	@Implementation
	protected int getPositionDirection(long ptr) {
		return o(ptr).positionDirection;
	}

	@Implementation
	protected int getOrderType(long ptr) {
		return o(ptr).type;
	}

	@Implementation
	protected int getTradeStatus(long ptr) {
		return o(ptr).status;
	}

	@Implementation
	protected int getValidType(long ptr) {
		return o(ptr).validType;
	}

	@Implementation
	protected int getTSPips(long ptr) {
		return o(ptr).tsPips;
	}

	@Implementation
	protected double getLot(long ptr) {
		return o(ptr).lot;
	}

	/** The trigger price; 0 for a limit order. */
	@Implementation
	protected double getPrice(long ptr) {
		return o(ptr).triggerPrice;
	}

	@Implementation
	protected double getRange(long ptr) {
		return o(ptr).range;
	}

	@Implementation
	protected double getLimitPrice(long ptr) {
		return o(ptr).limitPrice;
	}

	@Implementation
	protected double getDonePrice(long ptr) {
		return o(ptr).donePrice;
	}

	@Implementation
	protected long getOrderId(long ptr) {
		return o(ptr).handle;
	}

	@Implementation
	protected Date getOpenTimeDate(long ptr) {
		return new Date(o(ptr).openTime);
	}

	@Implementation
	protected Date getTriggerTimeDate(long ptr) {
		return new Date(o(ptr).triggerTime);
	}

	@Implementation
	protected long getOpenTime(long ptr) {
		return o(ptr).openTime;
	}

	@Implementation
	protected long getTriggerTime(long ptr) {
		return o(ptr).triggerTime;
	}

	@Implementation
	protected String getExtendData(long ptr) {
		return "";
	}
}
