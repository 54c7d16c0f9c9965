package com.gt.stub;

import com.gt.clientcore.types.Position;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Date;

/**
 * Stands in for Position's natives in the library "GTTerminal": the position record of the
 * OrderBook with the handle, valued at the current price. A position closed since keeps its last
 * lot and open price. The forex conversion natives answer from Portfolios; update and
 * updateByPosID have nothing to do, as every read is live.
 */
@Implements(Position.class)
public class ShadowPosition {

	private static final OrderBook.PositionData NONE = new OrderBook.PositionData();

	@RealObject
	private Position realPosition;

	private static OrderBook.PositionData p(long ptr) {
		OrderBook.PositionData p = Terminal.get().orders.positionRecord(ptr);
		return p == null ? NONE : p;
	}

	private static OrderBook book() {
		return Terminal.get().orders;
	}

	@Implementation
	protected void cloneNative(long ptr) {
		OrderBook.PositionData p = p(ptr);
		double profit = p.code == null ? 0 : book().profit(p);
		Terminal.callBack(realPosition, "cloneNative", p.orderId, p.code, getTradeUnit(ptr), p.direction, p.swap,
				p.lot, p.openPrice, getClosePrice(ptr), getMargin(ptr), p.handle, profit, profit + p.swap, p.openTime);
	}

	@Implementation
	protected double getClosePrice(long ptr) {
		OrderBook.PositionData p = p(ptr);
		return p.code == null ? 0 : book().closePrice(p);
	}

	@Implementation
	protected String getForexTrade(long ptr, int index) {
		return Portfolios.forexTrade(p(ptr), index);
	}

	@Implementation
	protected double getForexCurrencyRate(long ptr, boolean isReserve) {
		return Portfolios.forexRate(p(ptr), isReserve);
	}

	@Implementation
	protected double getLot(long ptr) {
		return p(ptr).lot;
	}

	@Implementation
	protected double getMargin(long ptr) {
		OrderBook.PositionData p = p(ptr);
		return p.code == null ? 0 : book().margin(p);
	}

	@Implementation
	protected double getNetProfit(long ptr) {
		return getProfit(ptr) + p(ptr).swap;
	}

	@Implementation
	protected double getOpenPrice(long ptr) {
		return p(ptr).openPrice;
	}

	@Implementation
	protected Date getOpenTime(long ptr) {
		return new Date(p(ptr).openTime);
	}

	@Implementation
	protected String getOrderId(long ptr) {
		return p(ptr).orderId;
	}

	@Implementation
	protected long getPositionId(long ptr) {
		return p(ptr).handle;
	}

	/** Close price less open price, the other way round for a sell. */
	@Implementation
	protected double getPriceDiff(long ptr) {
		OrderBook.PositionData p = p(ptr);
		double diff = getClosePrice(ptr) - p.openPrice;
		return p.direction == 0 ? diff : -diff;
	}

	@Implementation
	protected String getProductCode(long ptr) {
		return p(ptr).code;
	}

	@Implementation
	protected double getProfit(long ptr) {
		OrderBook.PositionData p = p(ptr);
		return p.code == null ? 0 : book().profit(p);
	}

	@Implementation
	protected double getSwap(long ptr) {
		return p(ptr).swap;
	}

	@Implementation
	protected int getTradeDirection(long ptr) {
		return p(ptr).direction;
	}

	@Implementation
	protected double getTradeUnit(long ptr) {
		OrderBook.PositionData p = p(ptr);
		Terminal.ProductData product = p.code == null ? null : Terminal.get().product(p.code);
		return product == null ? 0 : product.d("tradeUnit");
	}
}
