package com.gt.trade;

import com.gt.clientcore.types.Product;
import com.gt.util.DoubleConverter;

/**
 * Allowed prices of a pending order and allowed wagers of a credit order, from the current quote
 * and the product. A price must lie at least the product's minimum SL range (in points) from the
 * market and at most its maximum SL range:
 *   buy limit  <= ask - min  and >= ask - max      sell limit  >= bid + min  and <= bid + max
 *   buy stop   >= ask + min  and <= ask + max      sell stop   <= bid - min  and >= bid - max
 * The close leg of an advance order trades the other way, against the other side's price.
 * Each xxxRange is the near bound (shown on the screen, codes 1-4 and 9 when broken), each
 * xxxUpperRange the far one (code 10). A maximum SL range of 0 puts no far bound.
 */
public class OrderPriceRangeConverter {

	public static class PriceRange {
		public boolean isLowerBound;
		public double price;

		public boolean isBeyondLimit(double value) {
			return isLowerBound ? value < price : value > price;
		}

		void set(boolean isLowerBound, double price) {
			this.isLowerBound = isLowerBound;
			this.price = price;
		}
	}

	public final PriceRange limitRange = new PriceRange();
	public final PriceRange triggerRange = new PriceRange();
	public final PriceRange closeLimitRange = new PriceRange();
	public final PriceRange closeTriggerRange = new PriceRange();
	public final PriceRange limitPriceUpperRange = new PriceRange();
	public final PriceRange triggerPriceUpperRange = new PriceRange();
	public final PriceRange closeLimitPriceUpperRange = new PriceRange();
	public final PriceRange closeTriggerPriceUpperRange = new PriceRange();

	// where the price fields start: on the near bound, both close fields on the close limit's
	public double defaultLimitPrice;
	public double defaultTriggerPrice;
	public double defaultClosePrice;

	// wager (credit) range of the product; defaultCredit is the portfolio's wager when one is held
	public double minCredit;
	public double maxCredit;
	public double investedCreditMin;
	public double portfolioWager;
	public double defaultCredit;
	public double creditStep = 1;

	public void calculate(Product product, double askPrice, double bidPrice, int direction, int orderType) {
		int digits = product.getDigits();
		double point = Math.pow(10, -product.getNativeDigits());
		double min = product.getNativeMinSLRange() * point;
		double max = product.getNativeMaxSLRange() * point;
		boolean sell = direction == 1;
		double open = sell ? bidPrice : askPrice;
		double close = sell ? askPrice : bidPrice;

		// A buy limit and a sell stop lie below their price, a sell limit and a buy stop above.
		setBounds(limitRange, limitPriceUpperRange, digits, open, sell, min, max);
		setBounds(triggerRange, triggerPriceUpperRange, digits, open, !sell, min, max);
		setBounds(closeLimitRange, closeLimitPriceUpperRange, digits, close, !sell, min, max);
		setBounds(closeTriggerRange, closeTriggerPriceUpperRange, digits, close, sell, min, max);

		defaultLimitPrice = limitRange.price;
		defaultTriggerPrice = triggerRange.price;
		defaultClosePrice = closeLimitRange.price;

		computeCreditLimits(product.getProductCode());
	}

	public void computeCreditLimits(String productCode) {
		UserMgr user = UserMgr.getInstance();
		minCredit = user.getProductCreditMin(productCode);
		maxCredit = user.getProductCreditMax(productCode);
		investedCreditMin = user.getProductInvestedCreditMin(productCode);
		portfolioWager = user.getPortfolioWager(productCode);
		defaultCredit = user.isPortfolioActive(productCode) ? portfolioWager : minCredit;
	}

	private static void setBounds(PriceRange near, PriceRange far, int digits, double price, boolean above,
			double min, double max) {
		if (above) {
			near.set(true, DoubleConverter.roundPrice(digits, price + min));
			far.set(false, max > 0 ? DoubleConverter.roundPrice(digits, price + max) : Double.MAX_VALUE);
		} else {
			near.set(false, DoubleConverter.roundPrice(digits, price - min));
			far.set(true, max > 0 ? DoubleConverter.roundPrice(digits, price - max) : 0);
		}
	}
}
