/*
 * Reads one deal's fields through private native getters keyed by the inherited nativeImpl handle.
 * Monetary and volume values pass through DoubleConverter.roundDouble before being returned, and
 * the product code is fetched once and then cached in the object. The balance is not read natively
 * but computed in Java from the profit and commission getters.
 */
package com.gt.clientcore.types;

import com.gt.util.DoubleConverter;
import com.gt.util.NativeObject;

import java.util.Date;

public class Deal extends NativeObject
{	
	/**
	 * Cache for the product code, where null means not fetched yet; if the native call itself
	 * returns null, each later call asks again.
	 */
	private String productCode = null;	
	
    public String getDealOId()
    {
    	return getDealOId(nativeImpl);
    }
    
    public String getOpenDealId()
    {
    	return getOpenDealId(nativeImpl);
    }
    
    public String getProductCode()
    {
    	// Fetches only on the first call, and later calls return the cached string even if the
    	// native value has since changed.
    	if( productCode == null ){
    		productCode = getProductCode(nativeImpl);
    	}
    	return productCode;
    }

    public double getBalance()
    {
    	// Both operands are already rounded, so profit 12.5 and commission 1.2 give about 11.3
    	// under double arithmetic; the difference itself is not rounded again.
    	return getProfit() - getCommission();
    }
    
    public String getComment()
    {
    	return getComment(nativeImpl);
    }

    public int getType()
    {
    	return getType(nativeImpl);
    }

    public int getTradeDirection()
    {
    	return getTradeDirection(nativeImpl);
    }
    
    public int getPositionDirection()
    {
    	return getPositionDirection(nativeImpl);
    }
    
    public double getLot()
    {
    	// Lot, price, open price, profit and commission all go through roundDouble, while the
    	// other getters return the native value unchanged.
    	return DoubleConverter.roundDouble(getLot(nativeImpl));
    }

    public Date getTime()
    {
    	return getTime(nativeImpl);
    }

    public double getPrice()
    {
    	return DoubleConverter.roundDouble(getPrice(nativeImpl));
    }

    public Date getOpenTime()
    {
    	return getOpenTime(nativeImpl);
    }
    
    public double getOpenPrice()
    {
    	return DoubleConverter.roundDouble(getOpenPrice(nativeImpl));
    }

    public double getProfit()
    {
    	return DoubleConverter.roundDouble(getProfit(nativeImpl));
    }

    public double getCommission()
    {
    	return DoubleConverter.roundDouble(getCommission(nativeImpl));
    }

    public int getOrderType()
    {
    	return getOrderType(nativeImpl);
    }

    public String getOpername()
    {
    	return getOpername(nativeImpl);
    }

    public int getDevice()
    {
    	return getDevice(nativeImpl);
    }
    
	private native String getDealOId(long nativeImpl);
    private native String getOpenDealId(long nativeImpl);
    private native String getProductCode(long nativeImpl);
    private native String getComment(long nativeImpl);
    private native int getType(long nativeImpl);
    private native int getTradeDirection(long nativeImpl);
    private native int getPositionDirection(long nativeImpl);
    private native double getLot(long nativeImpl);
    private native Date getTime(long nativeImpl);
    private native double getPrice(long nativeImpl);
    private native Date getOpenTime(long nativeImpl);
    private native double getOpenPrice(long nativeImpl);
    private native double getProfit(long nativeImpl);
    private native double getCommission(long nativeImpl);
    private native int getOrderType(long nativeImpl);
    private native String getOpername(long nativeImpl);
    private native int getDevice(long nativeImpl);
}
