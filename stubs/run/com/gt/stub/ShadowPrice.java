/*
 * Each getter resolves the handle through the Terminal's product lookup and reads that product's
 * fields on every call, so no refresh step is needed.
 */
package com.gt.stub;

import com.gt.clientcore.types.Price;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Date;

/**
 * Stands in for Price's natives in the library "GTTerminal": the live price of a product in the
 * Terminal, by handle (the product's). getValid, unused, answers Robolectric's default.
 */
@Implements(Price.class)
public class ShadowPrice {

	private static Terminal.ProductData p(long ptr) {
		return Terminal.get().product(ptr);
	}

	@Implementation
	protected String getProductCode(long ptr) {
		return p(ptr).code;
	}

	@Implementation
	protected double getAskPrice(long ptr) {
		return p(ptr).ask;
	}

	@Implementation
	protected double getBidPrice(long ptr) {
		return p(ptr).bid;
	}

	@Implementation
	protected double getNewPrice(long ptr) {
		return p(ptr).last;
	}

	@Implementation
	protected double getHighPrice(long ptr) {
		return p(ptr).high;
	}

	@Implementation
	protected double getLowPrice(long ptr) {
		return p(ptr).low;
	}

	@Implementation
	protected Date getPriceTime(long ptr) {
		return new Date(p(ptr).time);
	}

	@Implementation
	protected int getAskChangeDirection(long ptr) {
		return p(ptr).askDir;
	}

	@Implementation
	protected int getBidChangeDirection(long ptr) {
		return p(ptr).bidDir;
	}

	@Implementation
	protected int getNewPriceChangeDirection(long ptr) {
		return p(ptr).lastDir;
	}

	@Implementation
	protected int getHighestPriceChangeDirection(long ptr) {
		return p(ptr).highDir;
	}

	@Implementation
	protected int getLowestPriceChangeDirection(long ptr) {
		return p(ptr).lowDir;
	}
}
