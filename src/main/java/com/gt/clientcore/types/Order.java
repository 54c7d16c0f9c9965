/*
 * Wraps one order held by native code behind the nativeImpl handle inherited from NativeObject,
 * and each public getter forwards to a private native method of the same name. String identifiers
 * and the product code are fetched once and cached in Java fields. Numbers, dates and the
 * extension data are re-read from native code on every call. Double values pass through
 * DoubleConverter.roundDouble before they are returned, and format turns a value into text using
 * the product's precision settings.
 */
package com.gt.clientcore.types;

import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.util.DoubleConverter;
import com.gt.util.NativeObject;
import com.gt.util.StringFormatter;

import java.util.Date;

public class Order extends NativeObject {
    /**
     * Null means not fetched yet; if a native getter returns null the field stays null, so the
     * next call asks native code again.
     */
    private String orderOid = null;
    private String targetOid = null;
    private String relatedOid = null;
    private String postOid = null;
    private String dealOid = null;
    private String loginname = null;
    private String opername = null;
    private String productCode = null;
    private String cachedExtendData = null;

    public String getOrderOid() {
        // Lazy fetch: after the first non-null result, later calls return the cached string even
        // if the native order changes.
        if (orderOid == null) {
            orderOid = getOrderOid(nativeImpl);
        }
        return orderOid;
    }
    public String getTargetOid() {
        if (targetOid == null) {
            targetOid = getTargetOid(nativeImpl);
        }
        return targetOid;
    }
    public String getRelatedOid() {
        if (relatedOid == null) {
            relatedOid = getRelatedOid(nativeImpl);
        }
        return relatedOid;
    }
    public String getPostOid() {
        if (postOid == null) {
            postOid = getPostOid(nativeImpl);
        }
        return postOid;
    }
    public String getDealOid() {
        if (dealOid == null) {
            dealOid = getDealOid(nativeImpl);
        }
        return dealOid;
    }
    public String getLoginname() {
        if (loginname == null) {
            loginname = getLoginname(nativeImpl);
        }
        return loginname;
    }
    public String getOpername() {
        if (opername == null) {
            opername = getOpername(nativeImpl);
        }
        return opername;
    }
    /**
     * Not cached: every int, long and Date getter goes to native code on each call.
     */
    public int getClassId() {
        return getClassId(nativeImpl);
    }
    public String getProductCode() {
        if (productCode == null) {
            productCode = getProductCode(nativeImpl);
        }
        return productCode;
    }

    /**
     * Looks up precision by product code; when ProductMgr has none for that code,
     * StringFormatter.formatPrice produces a generic price text instead.
     */
    public String format(double value) {
        ProductPrecision config = ProductMgr.getPrecision(getProductCode());
        return config == null ? StringFormatter.formatPrice(value) : config.format(value);
    }

    /**
     * Direction, type and status come back as raw native ints; this class gives them no meaning.
     */
    public int getTradeDirection() {
        return getTradeDirection(nativeImpl);
    }
    public int getPositionDirection() {
        return getPositionDirection(nativeImpl);
    }
    public int getOrderType() {
        return getOrderType(nativeImpl);
    }
    public int getTradeStatus() {
        return getTradeStatus(nativeImpl);
    }
    public int getValidType() {
        return getValidType(nativeImpl);
    }
    public int getValidFlag() {
        return getValidFlag(nativeImpl);
    }
    public int getFlag() {
        return getFlag(nativeImpl);
    }
    public int getDevice() {
        return getDevice(nativeImpl);
    }
    public int getTSPips() {
        return getTSPips(nativeImpl);
    }
    /**
     * Rounding is applied on each call, so Java callers see the rounded value rather than the raw
     * native double.
     */
    public double getLot() {
        return DoubleConverter.roundDouble(getLot(nativeImpl));
    }
    public double getClosedLot() {
        return DoubleConverter.roundDouble(getClosedLot(nativeImpl));
    }
    public double getPrice() {
        return DoubleConverter.roundDouble(getPrice(nativeImpl));
    }
    public double getRange() {
        return DoubleConverter.roundDouble(getRange(nativeImpl));
    }
    public double getLimitPrice() {
        return DoubleConverter.roundDouble(getLimitPrice(nativeImpl));
    }
    public double getDonePrice() {
        return DoubleConverter.roundDouble(getDonePrice(nativeImpl));
    }
    public double getMargin() {
        return DoubleConverter.roundDouble(getMargin(nativeImpl));
    }
    public double getCharge() {
        return DoubleConverter.roundDouble(getCharge(nativeImpl));
    }
    public double getAgentFee() {
        return DoubleConverter.roundDouble(getAgentFee(nativeImpl));
    }
    public long getOrderId() {
        return getOrderId(nativeImpl);
    }
    public long getTargetPosId() {
        return getTargetPosId(nativeImpl);
    }
    public Date getOpenTimeDate() {
        return getOpenTimeDate(nativeImpl);
    }
    public Date getTriggerTimeDate() {
        return getTriggerTimeDate(nativeImpl);
    }
    public long getOpenTime() {
        return getOpenTime(nativeImpl);
    }
    public long getTriggerTime() {
        return getTriggerTime(nativeImpl);
    }
    /**
     * Unlike the identifier getters, this string is fetched from native code on every call.
     */
    public String getExtendData() {
        return getExtendData(nativeImpl);
    }

    /**
     * Each private native receives nativeImpl as ptr; the public getters pass it on without any
     * check of their own.
     */
    private native String getOrderOid(long ptr);
    private native String getTargetOid(long ptr);
    private native String getRelatedOid(long ptr);
    private native String getPostOid(long ptr);
    private native String getDealOid(long ptr);
    private native String getLoginname(long ptr);
    private native String getOpername(long ptr);
    private native int getClassId(long ptr);
    private native String getProductCode(long ptr);
    private native int getTradeDirection(long ptr);
    private native int getPositionDirection(long ptr);
    private native int getOrderType(long ptr);
    private native int getTradeStatus(long ptr);
    private native int getValidType(long ptr);
    private native int getValidFlag(long ptr);
    private native int getFlag(long ptr);
    private native int getDevice(long ptr);
    private native int getTSPips(long ptr);
    private native double getLot(long ptr);
    private native double getClosedLot(long ptr);
    private native double getPrice(long ptr);
    private native double getRange(long ptr);
    private native double getLimitPrice(long ptr);
    private native double getDonePrice(long ptr);
    private native double getMargin(long ptr);
    private native double getCharge(long ptr);
    private native double getAgentFee(long ptr);
    private native long getOrderId(long ptr);
    private native long getTargetPosId(long ptr);
    private native Date getOpenTimeDate(long ptr);
    private native Date getTriggerTimeDate(long ptr);
    private native long getOpenTime(long ptr);
    private native long getTriggerTime(long ptr);
    private native String getExtendData(long ptr);

}
