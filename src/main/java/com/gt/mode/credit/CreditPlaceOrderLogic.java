/*
 * Checks a credit-mode place-order message and returns 0 if it passes, or the code of the first
 * check that fails. validateOrder first has the inherited priceRangeConverter compute its ranges
 * for the product, direction and order type. It then checks, in a fixed order: missing prices,
 * limit and trigger prices against lower and upper ranges, close prices of an advanced order, and
 * volume against lot limits and the position. Next come margin and commission against available
 * credit from UserMgr, the market price range, and an existing pending close. checkPrice tests a
 * trigger value against the converter's minCredit and maxCredit bounds.
 */
package com.gt.mode.credit;

import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.OrderPriceRangeConverter;
import com.gt.trade.PlaceOrderLogic;
import com.gt.trade.UserMgr;
import com.gt.util.DoubleConverter;

public class CreditPlaceOrderLogic extends PlaceOrderLogic
{
	@Override
	public int validateOrder(GTServerMessage.PlaceOrderMsg p_msg, double trigger, double limit)
	{
		int direction = p_msg.tradeDirection;
		// Runs before any priceRangeConverter range is read below.
		priceRangeConverter.calculate(product, trigger, limit, direction, p_msg.orderType);

		double minLot = product.getMinLot();
		double maxLot = product.getMaxLot();
		// Both values move to hundredths, and 0.0005 is added so that intValue truncation of a
		// product such as 122.99999 still gives 123. With a unit lot of 0.1 (10) and a volume of
		// 1.23 (123), 123 % 10 = 3, so the lot-unit check below returns 5.
		Double volume = p_msg.volume * 100 + 0.0005;
		Double lotUnit = product.getNativeUnitLot() * 100 + 0.0005;

		// A non-market order (orderType not 0) with neither price set fails with 10. Type 3 needs
		// both prices, so one zero price is enough to fail.
		if(p_msg.orderType != 0
			&& DoubleConverter.isZero(p_msg.limitprice)
			&& DoubleConverter.isZero(p_msg.triggerprice))
		{
			return 10;
		}

		if(p_msg.orderType == 3
			&& (DoubleConverter.isZero(p_msg.limitprice)
				|| DoubleConverter.isZero(p_msg.triggerprice)))
		{
			return 10;
		}

		// check limit price
		if(DoubleConverter.isNegative(p_msg.limitprice))
		{
			// Only directions 0 and 1 map to codes here. Any other direction falls through to the
			// next checks.
			if(p_msg.tradeDirection == 0)
			{
				return 1;
			}
			else if(p_msg.tradeDirection == 1)
			{
				return 2;
			}
		}
		else if(DoubleConverter.isPositive(p_msg.limitprice))
		{
			OrderPriceRangeConverter.PriceRange lowerRange = priceRangeConverter.limitRange;
			OrderPriceRangeConverter.PriceRange upperRange = priceRangeConverter.limitPriceUpperRange;
			// The lower range is tested first, so a price beyond both ranges gets the direction
			// code (1 or 2) rather than 10.
			boolean errorLower = lowerRange.isBeyondLimit(p_msg.limitprice);
			boolean errorUpper = upperRange.isBeyondLimit(p_msg.limitprice);

			if(p_msg.tradeDirection == 0)
			{
				if(errorLower)
				{
					return 1;
				}
				else if(errorUpper)
				{
					return 10;
				}
			}
			else if(p_msg.tradeDirection == 1)
			{
				if(errorLower)
				{
					return 2;
				}
				else if(errorUpper)
				{
					return 10;
				}
			}
		}

		// check trigger price
		if(DoubleConverter.isNegative(p_msg.triggerprice))
		{
			if(p_msg.tradeDirection == 0)
			{
				return 3;
			}
			else if(p_msg.tradeDirection == 1)
			{
				return 4;
			}
		}
		else if(DoubleConverter.isPositive(p_msg.triggerprice))
		{
			OrderPriceRangeConverter.PriceRange lowerTriggerPriceRange = priceRangeConverter.triggerRange;
			OrderPriceRangeConverter.PriceRange upperTriggerPriceRange = priceRangeConverter.triggerPriceUpperRange;
			// This mirrors the limit checks: 3 or 4 for a lower-range breach by direction, and 10
			// for an upper-range breach.
			boolean errorLower = lowerTriggerPriceRange.isBeyondLimit(p_msg.triggerprice);
			boolean errorUpper = upperTriggerPriceRange.isBeyondLimit(p_msg.triggerprice);

			if(p_msg.tradeDirection == 0)
			{
				if(errorLower)
				{
					return 3;
				}
				else if(errorUpper)
				{
					return 10;
				}
			}
			else if(p_msg.tradeDirection == 1)
			{
				if(errorLower)
				{
					return 4;
				}
				else if(errorUpper)
				{
					return 10;
				}
			}
		}

		// check for advanced order
		if(p_msg.isAdvOrder != 0)
		{
			// This starts as an error when neither close price is above zero. Each positive close
			// price outside its ranges also sets it, and all of these cases share code 9.
			boolean advOrderErrorPrice = (p_msg.closelimitprice <= 0) && (p_msg.closetriggerprice <= 0);

			if(DoubleConverter.isPositive(p_msg.closelimitprice))
			{
				OrderPriceRangeConverter.PriceRange lowerPriceRange = priceRangeConverter.closeLimitRange;
				OrderPriceRangeConverter.PriceRange upperPriceRange = priceRangeConverter.closeLimitPriceUpperRange;
				boolean errorLower = lowerPriceRange.isBeyondLimit(p_msg.closelimitprice);
				boolean errorUpper = upperPriceRange.isBeyondLimit(p_msg.closelimitprice);

				if(errorLower)
				{
					advOrderErrorPrice = true;
				}
				else if(errorUpper)
				{
					advOrderErrorPrice = true;
				}
			}

			if(DoubleConverter.isPositive(p_msg.closetriggerprice))
			{
				OrderPriceRangeConverter.PriceRange closeTriggerPriceRangeLower = priceRangeConverter.closeTriggerRange;
				OrderPriceRangeConverter.PriceRange closeTriggerPriceRangeUpper = priceRangeConverter.closeTriggerPriceUpperRange;
				boolean errorLower = closeTriggerPriceRangeLower.isBeyondLimit(p_msg.closetriggerprice);
				boolean errorUpper = closeTriggerPriceRangeUpper.isBeyondLimit(p_msg.closetriggerprice);

				if(errorLower)
				{
					advOrderErrorPrice = true;
				}
				else if(errorUpper)
				{
					advOrderErrorPrice = true;
				}
			}

			if(advOrderErrorPrice)
			{
				return 9;
			}
		}

		// Volume errors give 6 when closing a position and 5 otherwise.
		if(p_msg.volume <= 0)
		{
			if(isClosingPosition)
			{
				return 6;
			}
			else
			{
				return 5;
			}
		}
		else if(DoubleConverter.isLessAtScale(p_msg.volume, minLot, 2))
		{
			if(!isClosingPosition)
			{
				return 5;
			}
			else if(DoubleConverter.isLessAtScale(p_msg.volume, positionQty, 2))
			{
				return 6;
			}
		}

		if(DoubleConverter.isGreaterAtScale(p_msg.volume, maxLot, 2))
		{
			if(isClosingPosition)
			{
				return 6;
			}
			else
			{
				return 5;
			}
		}
		else if((volume.intValue() % lotUnit.intValue() != 0)
			&& (!isClosingPosition || (!Double.valueOf(positionQty).equals(p_msg.volume))))
		{
			return 5;
		}
		else if(isClosingPosition && DoubleConverter.isGreaterAtScale(p_msg.volume, positionQty, 2))
		{
			return 7;
		}

		// when active, only the market price range is checked
		if(isClosingPosition)
		{
			if(DoubleConverter.isNegative(p_msg.range) || p_msg.range > product.getNativeMaxMarketPriceRange())
			{
				return 12;
			}
		}
		else if(p_msg.orderType == 0)
		{
			// Market orders (orderType 0) are checked against credit including commission.
			double commission = UserMgr.getInstance().calcCommission(p_msg.symbol, p_msg.tradeDirection, p_msg.volume);

			String productCode = product.getProductCode();
			double availCredit = UserMgr.getInstance().getNativeAvailCredit();
			double holdingVolume = UserMgr.getInstance().getPortfolioLot(productCode);
			boolean hasPosition = UserMgr.getInstance().isPortfolioActive(productCode);
			boolean hasOrder = UserMgr.getInstance().getNumOfProductOrders(productCode) > 0;
			int positionDirection = UserMgr.getInstance().getPortfolioDirection(productCode);
			double requiredMargin = p_msg.wager;

			if(hasPosition || hasOrder)
			{
				// subtract the credit already invested in this product
				double availWager = UserMgr.getInstance().getProductInvestedCreditMin(productCode);
				// The margin still needed is the wager minus the invested credit. For example, a
				// wager of 100 with 30 invested needs 70.
				requiredMargin -= availWager;
			}

			if(DoubleConverter.isGreaterAtScale(requiredMargin, availCredit, 2))
			{
				return 14;
			}
			else if((!hasPosition
					|| (hasPosition
						&& ((p_msg.tradeDirection == positionDirection)
							|| (p_msg.tradeDirection != positionDirection && p_msg.volume > holdingVolume))))
				&& commission > 0
				&& !DoubleConverter.isGreaterAtScale(requiredMargin, availCredit, 2)
				&& DoubleConverter.isGreaterAtScale(requiredMargin + commission, availCredit, 2))
			{
				if(commission > 0 && DoubleConverter.isGreaterAtScale(commission, availCredit, 2))
				{
					return 11;
				}
				else
				{
					return 13;
				}
			}

			if(DoubleConverter.isNegative(p_msg.range) || p_msg.range > product.getNativeMaxMarketPriceRange())
			{
				return 12;
			}
		}
		else
		{
			String productCode1 = product.getProductCode();
			double availCredit1 = UserMgr.getInstance().getNativeAvailCredit();
			boolean hasPosition1 = UserMgr.getInstance().isPortfolioActive(productCode1);
			boolean hasOrder1 = UserMgr.getInstance().getNumOfProductOrders(productCode1) > 0;
			double requiredMargin1 = p_msg.wager;

			if(hasPosition1 || hasOrder1)
			{
				// subtract the credit already invested in this product
				double availWager = UserMgr.getInstance().getProductInvestedCreditMin(productCode1);
				requiredMargin1 -= availWager;
			}

			if((DoubleConverter.isGreaterAtScale(requiredMargin1, availCredit1, 2)))
			{
				return 14;
			}

			if(DoubleConverter.isNegative(p_msg.range) || p_msg.range > product.getNativeMaxMarketPriceRange())
			{
				return 12;
			}
		}

		// a close of a position that already has a pending close order
		if(p_msg.targetoid != null && !p_msg.targetoid.isEmpty())
		{
			String pendingClose = UserMgr.getInstance().getPendingClose(p_msg.targetoid);
			if(pendingClose != null && !pendingClose.isEmpty())
			{
				return 8;
			}
		}

		return 0;
	}

	/**
	 * This returns false only when the bounds are consistent (defaultCredit ≤ maxCredit) and the
	 * trigger lies outside [minCredit, maxCredit]. For example, with min 10, default 50 and max
	 * 100, 120 and 5 fail and 50 passes. The first branch accepts a trigger equal to a default
	 * that is below minCredit, for direction 0, when active and holding a position.
	 */
	@Override
	public boolean checkPrice(double p_triggerprice, int p_direction, boolean p_isActive)
	{
		boolean res = true;

		if(p_direction == 0
			&& p_isActive
			&& UserMgr.getInstance().isPortfolioActive(product.getProductCode())
			&& p_triggerprice == priceRangeConverter.defaultCredit
			&& p_triggerprice < priceRangeConverter.minCredit)
		{
			res = true;
		}
		else if(!(priceRangeConverter.defaultCredit <= priceRangeConverter.maxCredit))
		{
			res = true;
		}
		else if(p_triggerprice > priceRangeConverter.maxCredit)
		{
			res = false;
		}
		else if(p_triggerprice < priceRangeConverter.minCredit)
		{
			res = false;
		}

		return res;
	}
}
