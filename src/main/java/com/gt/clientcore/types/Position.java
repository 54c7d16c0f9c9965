/*
 * Wraps one position held by native code and keeps a Java-side snapshot of its main values. The
 * private cloneNative overload stores that snapshot and rounds each double with
 * DoubleConverter.roundDouble. The plain getters read only the cached fields, while the getNative
 * methods go to native code on each call through the nativeImpl handle. cloneNative() with no
 * arguments hands the handle to native code; nativeUpdate and nativeUpdateByPosID also pass the
 * handle down but change no cached field in Java. format renders a value using the product's
 * precision.
 */
package com.gt.clientcore.types;

import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.util.DoubleConverter;
import com.gt.util.NativeObject;
import com.gt.util.StringFormatter;

import java.math.BigDecimal;
import java.util.Date;

public class Position extends NativeObject {
    /**
     * Snapshot fields keep their Java defaults (null and 0) until the private cloneNative overload
     * fills them.
     */
    private
    String orderId;
    private String productCode;
    private double tradeUnit;
    private int tradeDirection;
    private double swap;

    private double lot;
    private double openPrice;
    private double closePrice;
    private double margin;

    private long positionId;
    private double profit;
    private double netProfit;

    /**
     * Created up front so cloneNative can set its millis in place; as a result getOpenTime never
     * returns null, and a caller holding the returned Date sees later snapshots change it.
     */
    private Date openTime = new Date();
    


    /**
     * Falls back to StringFormatter.formatPrice when ProductMgr has no precision for the code; the
     * getProductCode call may fetch the code from native code.
     */
    public String format(double value) {
        ProductPrecision config = ProductMgr.getPrecision(getProductCode());
        return config == null ? StringFormatter.formatPrice(value) : config.format(value);
    }

    /**
     * Takes every snapshot value at once: doubles are rounded, ints, longs and strings are stored
     * as given, and openTime is taken as epoch milliseconds.
     */
    private void cloneNative(String orderId, String productCode, double tradeUnit, int tradeDirection, double swap,
        double lot, double openPrice, double closePrice, double margin, long positionId, double profit,
        double netProfit, long openTime) {
            BigDecimal.valueOf(lot).doubleValue();
            this.orderId = orderId;
            this.productCode = productCode;
            this.tradeUnit = DoubleConverter.roundDouble(tradeUnit);
            this.tradeDirection = tradeDirection;
            this.swap = DoubleConverter.roundDouble(swap);
            this.lot = DoubleConverter.roundDouble(lot);
            this.openPrice = DoubleConverter.roundDouble(openPrice);
            this.closePrice = DoubleConverter.roundDouble(closePrice);
            this.margin = DoubleConverter.roundDouble(margin);
            this.positionId = positionId;
            this.profit = DoubleConverter.roundDouble(profit);
            this.netProfit = DoubleConverter.roundDouble(netProfit);
            this.openTime.setTime(openTime);
    }

    public void cloneNative() {
        cloneNative(nativeImpl);
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Unlike the other snapshot getters, a null or empty cached code falls back to native code and
     * stores the result, so once the code is non-empty later calls skip native code.
     */
    public String getProductCode() {
        if (productCode == null || productCode.isEmpty()) {
            productCode = getNativeProductCode();
        }
        return productCode;
    }

    public double getTradeUnit() {
        return tradeUnit;
    }

    public int getTradeDirection() {
        return tradeDirection;
    }

    public double getSwap() {
        return swap;
    }

    public double getLot() {
        return lot;
    }

    public double getOpenPrice() {
        return openPrice;
    }
    
    public double getClosePrice() {
        return closePrice;
    }

    public double getMargin() {
        return margin;
    }

    public long getPositionId() {
        return positionId;
    }

    public double getProfit() {
        return profit;
    }

    public double getNetProfit() {
        return netProfit;
    }

    public Date getOpenTime() {
        return openTime;
    }

    /**
     * Scales the native price difference by 10 raised to the product's digit count: a difference
     * of 0.0012 with 4 digits gives 0.0012 × 10000 = 12. The result is not rounded.
     */
    public double getProfitPoint() {
        return getNativePriceDiff() * Math.pow(10.0, ProductMgr.getProductDigits(getProductCode()));
    }

    /**
     * From here on each getter reads native code directly and bypasses the snapshot; doubles are
     * rounded, except the price difference.
     */
    public String getNativeOrderId() {
        return getOrderId(nativeImpl);
    }

    public String getNativeProductCode() {
        return getProductCode(nativeImpl);
    }

    public double getNativeTradeUnit() {
        return DoubleConverter.roundDouble(getTradeUnit(nativeImpl));
    }

    public int getNativeTradeDirection() {
        return getTradeDirection(nativeImpl);
    }

    public double getNativeSwap() {
        return DoubleConverter.roundDouble(getSwap(nativeImpl));
    }

    public double getNativeLot() {
        return DoubleConverter.roundDouble(getLot(nativeImpl));
    }

    public double getNativeOpenPrice() {
        return DoubleConverter.roundDouble(getOpenPrice(nativeImpl));
    }

    public double getNativeClosePrice() {
        return DoubleConverter.roundDouble(getClosePrice(nativeImpl));
    }

    public double getNativeMargin() {
        return DoubleConverter.roundDouble(getMargin(nativeImpl));
    }

    public long getNativePositionId() {
        return getPositionId(nativeImpl);
    }

    /**
     * Returned raw, without roundDouble, so getProfitPoint works from the unrounded difference.
     */
    public double getNativePriceDiff() {
        return getPriceDiff(nativeImpl);
    }

    public double getNativeProfit() {
        return DoubleConverter.roundDouble(getProfit(nativeImpl));
    }

    public double getNativeNetProfit() {
        return DoubleConverter.roundDouble(getNetProfit(nativeImpl));
    }

    public Date getNativeOpenTime() {
        return getOpenTime(nativeImpl);
    }

    /**
     * index and isReserve go straight to native code; only the returned rate is rounded.
     */
    public String getNativeForexTrade(int index) {
        return getForexTrade(nativeImpl, index);
    }

    public double getNativeForexCurrencyRate(boolean isReserve) {
        return DoubleConverter.roundDouble(getForexCurrencyRate(nativeImpl, isReserve));
    }

    public String getNativeExtendData() {
        return getExtendData(nativeImpl);
    }

    /**
     * Nothing in this method refreshes the snapshot fields.
     */
    public void nativeUpdate() {
        update(nativeImpl);
    }

    public void nativeUpdateByPosID() {
        updateByPosID(nativeImpl);
    }

    private native void cloneNative(long ptr);
    private native double getClosePrice(long ptr);
    private native String getExtendData(long ptr);
    private native double getForexCurrencyRate(long ptr, boolean isReserve);
    private native String getForexTrade(long ptr, int index);
    private native double getLot(long ptr);
    private native double getMargin(long ptr);
    private native double getNetProfit(long ptr);
    private native double getOpenPrice(long ptr);
    private native Date getOpenTime(long ptr);
    private native String getOrderId(long ptr);
    private native long getPositionId(long ptr);
    private native double getPriceDiff(long ptr);
    private native String getProductCode(long ptr);
    private native double getProfit(long ptr);
    private native double getSwap(long ptr);
    private native int getTradeDirection(long ptr);
    private native double getTradeUnit(long ptr);
    private native void update(long ptr);
    private native void updateByPosID(long ptr);
}
