package com.gt.clientcore.types;

/**
 * Response for command 272. It adds no fields to ServerResponseMessage.
 */
public class GTServerMessage$LoginResp extends ServerResponseMessage
{
    public GTServerMessage$LoginResp()
    {
        super(272);
    }
}
