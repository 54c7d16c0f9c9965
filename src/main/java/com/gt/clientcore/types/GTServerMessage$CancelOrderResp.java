package com.gt.clientcore.types;

/**
 * Response for command 310. It adds no fields to ServerResponseMessage.
 */
public class GTServerMessage$CancelOrderResp extends ServerResponseMessage
{
    public GTServerMessage$CancelOrderResp()
    {
        super(310);
    }
}
