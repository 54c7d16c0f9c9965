package com.gt.clientcore.types;

/**
 * Response for command 490. It adds no fields to ServerResponseMessage.
 */
public class GTServerMessage$GetQuoteResp extends ServerResponseMessage
{
    public GTServerMessage$GetQuoteResp()
    {
        super(490);
    }
}
