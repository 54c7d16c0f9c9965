package com.gt.clientcore.types;

/**
 * Command 314 request. It inherits every PlaceOrderMsg field and adds two ids that start at zero.
 */
public class GTServerMessage$ModifyOrderMsg extends GTServerMessage$PlaceOrderMsg
{
    public long OrderID;
    public long PostOrderID;
    public GTServerMessage$ModifyOrderMsg()
    {
        super(314);
        OrderID = 0;
        PostOrderID = 0;
    }
}
