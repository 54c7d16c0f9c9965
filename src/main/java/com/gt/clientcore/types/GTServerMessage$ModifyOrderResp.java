package com.gt.clientcore.types;

/**
 * Command 314 response. It inherits success and price from PlaceOrderResp.
 */
public class GTServerMessage$ModifyOrderResp extends GTServerMessage$PlaceOrderResp
{
    public GTServerMessage$ModifyOrderResp()
    {
        super(314);
    }
}
