/*
 * Wraps one quote held by native code through the inherited nativeImpl handle. Only the product
 * code is cached, after its first non-null result. Ask, bid, new, high and low prices, the time,
 * the validity byte and the change directions are read from native code on every call. They are
 * returned unrounded, unlike the values from Order and Position.
 */
package com.gt.clientcore.types;

import com.gt.util.NativeObject;

import java.util.Date;

public class Price extends NativeObject {
    private String productCode = null;

    /**
     * A null native result is not cached, so the next call asks native code again.
     */
    public String getProductCode() {
        if (productCode == null) {
            productCode = getProductCode(nativeImpl);
        }
        return productCode;
    }
    
    public double getAskPrice() {
        return getAskPrice(nativeImpl);
    }
    public double getBidPrice() {
        return getBidPrice(nativeImpl);
    }
    public double getNewPrice() {
        return getNewPrice(nativeImpl);
    }
    public double getHighPrice() {
        return getHighPrice(nativeImpl);
    }
    public double getLowPrice() {
        return getLowPrice(nativeImpl);
    }
    public Date getPriceTime() {
        return getPriceTime(nativeImpl);
    }
    /**
     * Returns the native byte as is, and this class gives it no meaning; the same holds for the
     * change-direction ints below.
     */
    public byte getValid() {
        return getValid(nativeImpl);
    }
    public int getAskChangeDirection() {
        return getAskChangeDirection(nativeImpl);
    }
    public int getBidChangeDirection() {
        return getBidChangeDirection(nativeImpl);
    }
    public int getNewPriceChangeDirection() {
        return getNewPriceChangeDirection(nativeImpl);
    }
    public int getHighestPriceChangeDirection() {
        return getHighestPriceChangeDirection(nativeImpl);
    }
    public int getLowestPriceChangeDirection() {
        return getLowestPriceChangeDirection(nativeImpl);
    }

    private native String getProductCode(long ptr);
    private native double getAskPrice(long ptr);
    private native double getBidPrice(long ptr);
    private native double getNewPrice(long ptr);
    private native double getHighPrice(long ptr);
    private native double getLowPrice(long ptr);
    private native Date getPriceTime(long ptr);
    private native byte getValid(long ptr);
    private native int getAskChangeDirection(long ptr);
    private native int getBidChangeDirection(long ptr);
    private native int getNewPriceChangeDirection(long ptr);
    private native int getHighestPriceChangeDirection(long ptr);
    private native int getLowestPriceChangeDirection(long ptr);

}
