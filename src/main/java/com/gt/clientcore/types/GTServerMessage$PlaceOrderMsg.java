package com.gt.clientcore.types;

import com.gt.util.DoubleConverter;

public class GTServerMessage$PlaceOrderMsg extends ServerRequestMessage
{
    public int isAdvOrder = 0;
    public int tradeDirection = 0;

    public double limitprice = 0.0;
    public double triggerprice = 0.0;
    public double closelimitprice = 0.0;
    public double closetriggerprice = 0.0;
    public double price = 0.0;
    public double volume = 0.0;
    public double range   = 0.0;
    public int expiration = 0;
    public int tspips = 0;
    public double wager = 0.0;

    public String targetoid = "";
    public String symbol = "";

    public String rangeStr = "";
    public String rangeMinStr = "";
    public String rangeMaxStr = "";
    public boolean isCloseOrder = false;
    public boolean isModifyOrder = false;
    public int orderType = 0;
    public int closeOrderType = 0;
    public int positionDir = 0;

    /**
     * Lets ModifyOrderMsg reuse all order fields under its own command code.
     */
    protected GTServerMessage$PlaceOrderMsg(int cmd)
    {
        super(cmd);
    }
    public GTServerMessage$PlaceOrderMsg()
    {
        super(488);
    }

    /**
     * Market only when the order is not advanced and both limit and trigger prices count as zero
     * under DoubleConverter.isZero.
     */
    public boolean isMarketOrder() {
        return isAdvOrder == 0 && DoubleConverter.isZero(limitprice) && DoubleConverter.isZero(triggerprice);
    }

    /**
     * True if the flag is set or targetoid is non-empty. A null targetoid counts as empty.
     */
    public boolean isCloseOrder() {
        return this.isCloseOrder || (this.targetoid != null && !this.targetoid.isEmpty());
    }
    public  boolean isAdvanceOrder() {
        return isAdvOrder != 0;
    }
    /**
     * Reads only the flag; the command code is not consulted.
     */
    public boolean isModifyOrder() {
        return isModifyOrder;
    }
}
