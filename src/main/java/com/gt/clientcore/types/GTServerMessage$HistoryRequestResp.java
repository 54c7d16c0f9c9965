package com.gt.clientcore.types;

/**
 * Response for command 492. It adds no fields to ServerResponseMessage.
 */
public class GTServerMessage$HistoryRequestResp extends ServerResponseMessage {
    public GTServerMessage$HistoryRequestResp() {
        super(492);
    }
}
