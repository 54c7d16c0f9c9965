/*
 * cloneNative pushes the product's properties into the Product through Terminal.callBack,
 * narrowing some of them to float, and splits the session strings on semicolons while keeping
 * empty entries. The single-field getters read the same properties by key on each call.
 */
package com.gt.stub;

import com.gt.clientcore.types.Product;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for Product's natives in the library "GTTerminal": the product's fields from
 * stubs/data/products.properties, by handle. The natives with no caller answer Robolectric's
 * defaults.
 */
@Implements(Product.class)
public class ShadowProduct {

	@RealObject
	private Product realProduct;

	private static Terminal.ProductData p(long id) {
		return Terminal.get().product(id);
	}

	private static float f(Terminal.ProductData p, String key) {
		return (float) p.d(key);
	}

	/** Fills the snapshot through the three private callbacks. */
	@Implementation
	protected void cloneNative(long id) {
		Terminal.ProductData p = p(id);
		Terminal.callBack(realProduct, "cloneNative", p.code, p.s("profitCurrency"), p.s("baseCurrency"),
				p.s("marginCurrency"), p.s("name"), p.s("source"), p.s("description"),
				p.i("groupId"), p.i("tradeUnit"), p.i("spread"), p.i("digits"),
				f(p, "maxLot"), f(p, "minLot"), f(p, "unitLot"), f(p, "tickSize"), f(p, "tickValue"),
				p.d("buyInterest"), p.d("sellInterest"), p.d("initMargin"), p.d("minSLRange"), p.d("maxSLRange"),
				p.d("holdLimit"), p.d("availHoldLimit"),
				p.i("tradeRight"), p.i("acctTradeRight"), p.i("gtcMode"), p.i("swapMode"), p.i("swapDay"),
				p.i("stopsLevel"), p.i("calculation"), p.d("contractSize"),
				f(p, "tpMin"), f(p, "tpMax"), f(p, "commission"), p.i("commissionMode"));
		Terminal.callBack(realProduct, "cloneNativeTickSessions", (Object[]) p.s("tickSessions").split(";", -1));
		Terminal.callBack(realProduct, "cloneNativeTradeSessions", (Object[]) p.s("tradeSessions").split(";", -1));
	}

	@Implementation
	protected String getProductCode(long id) {
		return p(id).code;
	}

	@Implementation
	protected int getDigits(long id) {
		return p(id).i("digits");
	}

	@Implementation
	protected int getPipsDigits(long id) {
		return p(id).i("pipsDigits");
	}

	@Implementation
	protected int getSpread(long id) {
		return p(id).i("spread");
	}

	@Implementation
	protected int getSpreadDiff(long id) {
		return p(id).i("spreadDiff");
	}

	@Implementation
	protected double getPipsValue(long id) {
		return p(id).d("pipsValue");
	}

	@Implementation
	protected float getTpMin(long id) {
		return f(p(id), "tpMin");
	}

	@Implementation
	protected float getTpMax(long id) {
		return f(p(id), "tpMax");
	}

	@Implementation
	protected int getSwapMode(long id) {
		return p(id).i("swapMode");
	}

	@Implementation
	protected int getActiveTradeRight(long id) {
		return p(id).i("activeTradeRight");
	}

	@Implementation
	protected double getMinLot(long id) {
		return p(id).d("minLot");
	}

	@Implementation
	protected double getMaxLot(long id) {
		return p(id).d("maxLot");
	}

	@Implementation
	protected double getUnitLot(long id) {
		return p(id).d("unitLot");
	}

	@Implementation
	protected double getTickSize(long id) {
		return p(id).d("tickSize");
	}

	@Implementation
	protected double getDefMarketPriceRange(long id) {
		return p(id).d("defMarketPriceRange");
	}

	@Implementation
	protected double getMaxMarketPriceRange(long id) {
		return p(id).d("maxMarketPriceRange");
	}

	@Implementation
	protected double getMinSLRange(long id) {
		return p(id).d("minSLRange");
	}

	@Implementation
	protected double getMaxSLRange(long id) {
		return p(id).d("maxSLRange");
	}

	/** 0x0800 trade enabled for an enabled product, 0x01 disabled otherwise. */
	@Implementation
	protected int getFlags(long id) {
		return Boolean.parseBoolean(p(id).s("enabled")) ? 0x0800 : 0x01;
	}

	/** A product with trailing-stop pips takes a trailing stop. */
	@Implementation
	protected boolean isTSEnable(long id) {
		String pips = p(id).s("tsPips");
		return pips != null && !pips.isEmpty();
	}

	@Implementation
	protected float getCommission(long id) {
		return f(p(id), "commission");
	}

	@Implementation
	protected int[] getTSPips(long id) {
		String[] list = p(id).s("tsPips").split(",");
		int[] pips = new int[list.length];
		for (int i = 0; i < list.length; i++)
			pips[i] = Integer.parseInt(list[i]);
		return pips;
	}
}
