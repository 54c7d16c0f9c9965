package com.gt.clientcore.types;

/**
 * Response for command 499. It adds no fields to ServerResponseMessage.
 */
public class GTServerMessage$AlterWagerRequestResp extends ServerResponseMessage {
    public GTServerMessage$AlterWagerRequestResp() {
        super(499);
    }
}
