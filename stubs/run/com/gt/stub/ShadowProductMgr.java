/*
 * Products are looked up by code through the Terminal. getProduct and getIndexProduct bind a new
 * Product to the product's handle and fill its snapshot at once, and getPrice binds a new Price to
 * the same handle.
 */
package com.gt.stub;

import com.gt.clientcore.types.Price;
import com.gt.clientcore.types.Product;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.trade.ProductMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stands in for ProductMgr's natives in the library "GTTerminal": the products listed by the
 * Terminal (none before login) and their prices, and the forming bar of a product's K-line
 * store (Bars.java). An unknown code gives null, false or 0.
 */
@Implements(ProductMgr.class)
public class ShadowProductMgr {

	private static Terminal.ProductData p(String code) {
		return Terminal.get().product(code);
	}

	/** A Product for the handle, its snapshot filled as the library hands it out. */
	private static Product product(Terminal.ProductData p) {
		if (p == null)
			return null;
		Product product = Terminal.handle(new Product(), p.handle);
		product.cloneNative();
		return product;
	}

	@Implementation
	public int getNumOfProducts() {
		return Terminal.get().products().size();
	}

	@Implementation
	public Product getProduct(String code) {
		return product(p(code));
	}

	@Implementation
	public Product getIndexProduct(int index) {
		List<Terminal.ProductData> products = Terminal.get().products();
		return (index < 0 || index >= products.size()) ? null : product(products.get(index));
	}

	@Implementation
	public Price getPrice(String code) {
		Terminal.ProductData p = p(code);
		return p == null ? null : Terminal.handle(new Price(), p.handle);
	}

	/** The forming bar of the QuoteMgr's store follows the product's price. */
	@Implementation
	public void updateLatestQuote(QuoteMgr quoteMgr) {
		Terminal.get().bars.updateForming(Terminal.get().bars.store(quoteMgr.getProductCode()));
	}

	@Implementation
	protected static String getDefaultCode() {
		List<Terminal.ProductData> products = Terminal.get().products();
		return products.isEmpty() ? "" : products.get(0).code;
	}

	@Implementation
	protected static String getIndexProductCode(int index) {
		List<Terminal.ProductData> products = Terminal.get().products();
		return (index < 0 || index >= products.size()) ? null : products.get(index).code;
	}

	@Implementation
	protected static boolean isProductExist(String code) {
		return p(code) != null;
	}

	@Implementation
	protected static boolean isProductEnabled(String code) {
		Terminal.ProductData p = p(code);
		return p != null && Boolean.parseBoolean(p.s("enabled"));
	}

	@Implementation
	protected static String getProductName(String code) {
		Terminal.ProductData p = p(code);
		return p == null ? null : p.s("name");
	}

	@Implementation
	protected static int getProductDigits(String code) {
		Terminal.ProductData p = p(code);
		return p == null ? 0 : p.i("digits");
	}

	@Implementation
	protected static int getProductPipsDigits(String code) {
		Terminal.ProductData p = p(code);
		return p == null ? 0 : p.i("pipsDigits");
	}

	private static double d(String code, String key) {
		Terminal.ProductData p = p(code);
		return p == null ? 0 : p.d(key);
	}

	@Implementation
	protected static double getProductCommission(String code) {
		return d(code, "commission");
	}

	@Implementation
	protected static double getProductBuyInterest(String code) {
		return d(code, "buyInterest");
	}

	@Implementation
	protected static double getProductSellInterest(String code) {
		return d(code, "sellInterest");
	}

	@Implementation
	protected static double getProductInitialMargin(String code) {
		return d(code, "initMargin");
	}

	@Implementation
	protected static double getPriceBidPrice(String code) {
		Terminal.ProductData p = p(code);
		return p == null ? 0 : p.bid;
	}

	@Implementation
	protected static double getPriceAskPrice(String code) {
		Terminal.ProductData p = p(code);
		return p == null ? 0 : p.ask;
	}

	@Implementation
	protected static double getPriceNewPrice(String code) {
		Terminal.ProductData p = p(code);
		return p == null ? 0 : p.last;
	}

	@Implementation
	protected static int getPriceBidChangeDirection(String code) {
		Terminal.ProductData p = p(code);
		return p == null ? 0 : p.bidDir;
	}

	@Implementation
	protected static int getPriceAskChangeDirection(String code) {
		Terminal.ProductData p = p(code);
		return p == null ? 0 : p.askDir;
	}

	/** Ask minus bid in points (units of the last digit). */
	@Implementation
	protected static long getPriceSpread(String code) {
		Terminal.ProductData p = p(code);
		return p == null ? 0 : Math.round((p.ask - p.bid) * Math.pow(10, p.i("digits")));
	}
}
