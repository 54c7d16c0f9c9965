package com.gt.clientcore.types;

import com.gt.clientcore.GTReqServerTask;

/**
 * Pairs a request with its response. The one-argument constructors fill the missing side with a
 * plain message carrying the same command code.
 */
public class GTServerMessage
{
    public ServerRequestMessage request;
    public ServerResponseMessage response;
    public Object attachment;
    public GTReqServerTask serverTask;

    public GTServerMessage(ServerRequestMessage request_msg, ServerResponseMessage response_msg)
    {
        this.request = request_msg;
        this.response = response_msg;
        this.serverTask = null;
        this.attachment = null;
    }

    /**
     * A null argument throws NullPointerException when cmd is read. The same holds for the
     * response-only constructor.
     */
    public GTServerMessage(ServerRequestMessage req)
    {
        this(req, new GTServerMessage$SimpleResponse(req.cmd));
    }

    public GTServerMessage(ServerResponseMessage rep)
    {
        this(new GTServerMessage$SimpleRequest(rep.cmd), rep);
    }

    public GTServerMessage(int cmd)
    {
        this(new GTServerMessage$SimpleRequest(cmd), new GTServerMessage$SimpleResponse(cmd));
    }

    // Builds the request/response pair for a command code; null for unknown codes.
    public static final GTServerMessage create(int cmd) {
        GTServerMessage msg = null;
        // Code 274 passes GetAccountInfoMsg, which is a response type. It becomes the response,
        // and the request side is a SimpleRequest(274).
        switch (cmd) {
           case 272:
               msg = new GTServerMessage(new GTServerMessage$LoginMsg(), new GTServerMessage$LoginResp());
               break;
           case 490:
               msg = new GTServerMessage(new GTServerMessage$GetQuoteMsg(), new GTServerMessage$GetQuoteResp());
               break;
           case 492:
               msg = new GTServerMessage(new GTServerMessage$HistoryRequestMsg(), new GTServerMessage$HistoryRequestResp());
               break;
           case 274:
               msg = new GTServerMessage(new GTServerMessage$GetAccountInfoMsg());
               break;
           case 283:
               msg = new GTServerMessage(new GTServerMessage$ChangePwdMsg());
               break;
           case 499:
               msg = new GTServerMessage(new GTServerMessage$AlterWagerRequestMsg(), new GTServerMessage$AlterWagerRequestResp());
               break;
           case 488:
               msg = new GTServerMessage(new GTServerMessage$PlaceOrderMsg(), new GTServerMessage$PlaceOrderResp());
               break;
           case 314:
               msg = new GTServerMessage(new GTServerMessage$ModifyOrderMsg(), new GTServerMessage$ModifyOrderResp());
               break;
           case 310:
               msg = new GTServerMessage(new GTServerMessage$CancelOrderMsg(), new GTServerMessage$CancelOrderResp());
               break;
           // 0xF000 (61440) gets plain messages on both sides.
           case 0xF000:
               msg = new GTServerMessage(cmd);
               break;
        }
        return msg;
    }

    /**
     * Both sync accessors go through request, so a pair built with a null request throws here.
     */
    public boolean isSyncAct() {
        return request.syncAct;
    }

    public void setSyncAct(boolean bIsSync) {
        request.syncAct = bIsSync;
    }
}
