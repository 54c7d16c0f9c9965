package com.gt.trade;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.Product;

/**
 * Local checks an order screen runs before it sends an order; one subclass per display mode.
 * validateOrder returns 0 when the order may go out, otherwise the code of the first failed check.
 */
public abstract class PlaceOrderLogic {

	protected Product product = null;
	protected final OrderPriceRangeConverter priceRangeConverter = new OrderPriceRangeConverter();
	// set for orders that close a position; positionQty is then the lot held
	protected boolean isClosingPosition = false;
	protected double positionQty = 0;

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setActive(boolean closingPosition) {
		this.isClosingPosition = closingPosition;
	}

	public void setPrice(double positionQty) {
		this.positionQty = positionQty;
	}

	public abstract int validateOrder(GTServerMessage.PlaceOrderMsg msg, double askPrice, double bidPrice);

	/**
	 * Checks a wager against the credit range of the last validateOrder.
	 */
	public abstract boolean checkPrice(double wager, int direction, boolean decrease);
}
