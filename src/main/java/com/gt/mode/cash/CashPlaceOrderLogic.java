/*
 * Validates a cash-mode place-order message and returns an integer code, with 0 meaning accepted.
 * validateOrder first has the inherited price range converter compute ranges for the inherited
 * product from the submitted and last-filled quantities, direction and order type. It then checks,
 * in order, the price rules for the order type, the limit and trigger prices against those ranges,
 * the close prices on advanced orders, and the volume against the product's lot limits. Only an
 * order that passes all of these is looked up in UserMgr for a pending close. checkPrice accepts
 * every price.
 */
package com.gt.mode.cash;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.OrderPriceRangeConverter;
import com.gt.trade.PlaceOrderLogic;
import com.gt.trade.UserMgr;
import com.gt.util.DoubleConverter;

public class CashPlaceOrderLogic extends PlaceOrderLogic {

	@Override
	public int validateOrder(GTServerMessage.PlaceOrderMsg msg, double submitQty,
			double lastFillQty) {
		int retVal = 0;
		
		// Runs before any range field is read, so the checks below use ranges for this product,
		// quantity, direction and order type.
		priceRangeConverter.calculate(product, submitQty, lastFillQty, msg.tradeDirection,
				msg.orderType);

		// orders other than type 0 need a limit or a trigger price
		if (msg.orderType != 0
				&& DoubleConverter.isZero(msg.limitprice)
				&& DoubleConverter.isZero(msg.triggerprice)) {
			retVal = 10;

		} else if (msg.orderType == 3
				&& (DoubleConverter.isZero(msg.limitprice) || DoubleConverter
						.isZero(msg.triggerprice))) {
			// Type 3 needs both prices, so one nonzero price passes the test above but fails here;
			// for example, limit 5.0 with trigger 0 gives 10.
			retVal = 10;
		} else {

			// check limit price against the limit ranges
			if (DoubleConverter.isNegative(msg.limitprice)) {
				// A negative limit price gives 1 for direction 0 and 2 for direction 1; other
				// directions fall through to the trigger checks.
				if (msg.tradeDirection == 0)
					return 1;
				if (msg.tradeDirection == 1)
					return 2;
			} else if (DoubleConverter.isPositive(msg.limitprice)) {

				// A price beyond the required range gives the direction's own code, 1 or 2. A
				// price beyond only the opposite range gives 10, and a zero limit price skips both
				// checks.
				OrderPriceRangeConverter.PriceRange buyLimitRange = priceRangeConverter.limitRange;
				OrderPriceRangeConverter.PriceRange sellLimitRange = priceRangeConverter.limitPriceUpperRange;

				boolean isBeyondRequiredRange = buyLimitRange.isBeyondLimit(msg.limitprice);
				boolean isBeyondOppositeRange = sellLimitRange.isBeyondLimit(msg.limitprice);

				if (msg.tradeDirection == 0) {
					if (isBeyondRequiredRange)
						return 1;
					if (isBeyondOppositeRange) {
						return 10;
					}
				} else if (msg.tradeDirection == 1) {
					if (isBeyondRequiredRange)
						return 2;
					if (isBeyondOppositeRange) {
						return 10;
					}
				}
			}
			// check trigger price against the trigger ranges
			if (DoubleConverter.isNegative(msg.triggerprice)) {
				if (msg.tradeDirection == 0)
					return 3;

				if (msg.tradeDirection == 1)
					return 4;

			} else if (DoubleConverter.isPositive(msg.triggerprice)) {

				// Trigger checks follow the limit checks: 3 for direction 0, 4 for direction 1,
				// and 10 beyond the opposite range; a zero trigger price skips them.
				OrderPriceRangeConverter.PriceRange buyTriggerRange = priceRangeConverter.triggerRange;
				OrderPriceRangeConverter.PriceRange sellTriggerRange = priceRangeConverter.triggerPriceUpperRange;

				boolean isBeyondRequiredRange = buyTriggerRange.isBeyondLimit(msg.triggerprice);
				boolean isBeyondOppositeRange = sellTriggerRange.isBeyondLimit(msg.triggerprice);

				if (msg.tradeDirection == 0) {
					if (isBeyondRequiredRange)
						return 3;
					if (isBeyondOppositeRange)
						return 10;
				} else if (msg.tradeDirection == 1) {
					if (isBeyondRequiredRange)
						return 4;
					if (isBeyondOppositeRange)
						return 10;
				}
			}

			if (msg.isAdvOrder != 0) {
				// pegging starts true when neither close price is above zero, for example close
				// limit 0 and close trigger -1. A positive close price outside either of its
				// ranges also sets it.
				boolean pegging = msg.closelimitprice <= 0
						&& msg.closetriggerprice <= 0;
				if (DoubleConverter.isPositive(msg.closelimitprice)) {
					OrderPriceRangeConverter.PriceRange buyCloseLimitRange = priceRangeConverter.closeLimitRange;
					OrderPriceRangeConverter.PriceRange sellCloseLimitRange = priceRangeConverter.closeLimitPriceUpperRange;

					boolean isBeyondRequiredRange = buyCloseLimitRange.isBeyondLimit(msg.closelimitprice);
					boolean isBeyondOppositeRange = sellCloseLimitRange.isBeyondLimit(msg.closelimitprice);
					if (isBeyondRequiredRange)
						pegging = true;
					else if (isBeyondOppositeRange)
						pegging = true;
				}

				if (DoubleConverter.isPositive(msg.closetriggerprice)) {
					OrderPriceRangeConverter.PriceRange buyCloseTriggerRange = priceRangeConverter.closeTriggerRange;
					OrderPriceRangeConverter.PriceRange sellCloseTriggerRange = priceRangeConverter.closeTriggerPriceUpperRange;

					boolean isBeyondRequiredRange = buyCloseTriggerRange.isBeyondLimit(msg.closetriggerprice);
					boolean isBeyondOppositeRange = sellCloseTriggerRange.isBeyondLimit(msg.closetriggerprice);
					if (isBeyondRequiredRange)
						pegging = true;
					else if (isBeyondOppositeRange)
						pegging = true;
				}

				// close prices missing or out of range
				if (pegging)
					return 9;

			}

			// process quantity checking
			double min = product.getMinLot();
			double max = product.getMaxLot();
			// take lot unit into account
			Double oQ = msg.volume * 100 + 0.0005;
			// Volume and lot unit are scaled by 100 and nudged by 0.0005 before int truncation, so
			// two-decimal values survive floating error; for example, volume 1.5 gives 150 and lot
			// 0.5 gives 50, and 150 % 50 == 0 passes.
			Double i = product.getNativeUnitLot() * 100 + 0.0005;

			if (msg.volume <= 0) {
				// 5 flags a quantity error on a new position and 6 one on a close;
				// isClosingPosition and positionQty are inherited.
				retVal = isClosingPosition ? 6 : 5;
			} else {
				// Below the minimum lot, a close still passes when it covers at least the whole
				// position at two decimals; for example, min 1, position 0.5 and volume 0.5
				// continue on.
				if (DoubleConverter.isLessAtScale(msg.volume, min, 2)) {
					if (!isClosingPosition)
						return 5;
					if (DoubleConverter.isLessAtScale(msg.volume,
							positionQty, 2))
						return 6;
				}
				if (DoubleConverter.isGreaterAtScale(msg.volume, max, 2)) {
					if (!isClosingPosition)
						retVal = 5;
					else
						retVal = 6;
				} else if ((oQ.intValue() % i.intValue() != 0) && (!isClosingPosition || Double.valueOf(positionQty).equals(msg.volume)==false) ) {
					// A volume that is not a whole number of lot units gives 5, unless it is a
					// close whose volume equals the position exactly by Double.equals, so an odd
					// remainder can still be closed.
					retVal = 5;
				} else if (isClosingPosition && DoubleConverter.isGreaterAtScale(msg.volume, positionQty, 2)) {
					// A close larger than the open position, compared at two decimals, gives 7.
					retVal = 7;
				} else {
					if (isClosingPosition) {
						// Every branch here applies the same bound: a range below zero or above
						// the product's native maximum market price range gives 12.
						double maxRange = product.getNativeMaxMarketPriceRange();
						if (DoubleConverter.isNegative(msg.range) || msg.range > maxRange) {
							return 12;
						}
					} else if (msg.orderType == 0) {
						double maxRange = product.getNativeMaxMarketPriceRange();
						if (DoubleConverter.isNegative(msg.range) || msg.range > maxRange) {
							return 12;
						}
					} else {
						double maxRange = product.getNativeMaxMarketPriceRange();
						if (DoubleConverter.isNegative(msg.range) || msg.range > maxRange) {
							return 12;
						}
					}
				}
			}

		}

		// a close of a position that already has a pending close order
		if (retVal == 0 && msg.targetoid != null && !msg.targetoid.isEmpty()) {
			// Reached only when every earlier check left retVal at 0; a non-empty pending close
			// for the target order turns the result into 8.
			String pendingClose = UserMgr.getInstance().getPendingClose(msg.targetoid);
			if (pendingClose != null && !pendingClose.isEmpty())
				retVal = 8;
		}

		return retVal;
	}

	@Override
	public boolean checkPrice(double price, int type, boolean isBuy) {
		// Accepts any price, type and direction; the range checks live in validateOrder.
		return true;
	}

}
