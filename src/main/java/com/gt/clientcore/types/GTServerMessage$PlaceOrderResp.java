package com.gt.clientcore.types;

/**
 * success starts false and price 0 until set. The protected constructor serves command 314.
 */
public class GTServerMessage$PlaceOrderResp extends ServerResponseMessage
{
    public boolean success = false;
    public double price = 0;
    public GTServerMessage$PlaceOrderResp()
    {
        super(488);
    }
    protected GTServerMessage$PlaceOrderResp(int cmd)
    {
        super(cmd);
    }
}
