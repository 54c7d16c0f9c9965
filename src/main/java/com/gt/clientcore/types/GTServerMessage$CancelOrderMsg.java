package com.gt.clientcore.types;

/**
 * Command 310 request. Its fields start as empty strings and zero rather than null.
 */
public class GTServerMessage$CancelOrderMsg extends ServerRequestMessage
{
    public String symbol;
    public String oid;
    public int tradeDirection;
    public int orderType;

    public GTServerMessage$CancelOrderMsg()
    {
        super(310);
        this.symbol = "";
        this.oid = "";
        this.tradeDirection = 0;
        this.orderType = 0;
    }
}
