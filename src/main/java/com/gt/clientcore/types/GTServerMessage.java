/*
 * Pairs a request message with its response message for one command code, plus caller-owned slots
 * for an attachment and a server task. The static create method maps known codes to the typed
 * request and response classes nested here. The shorter constructors fill the missing side with a
 * SimpleRequest or SimpleResponse built from the given side's cmd, so both halves carry the same
 * code. Every constructor ends in the two-argument one, which leaves attachment and serverTask
 * null. The sync flag is stored on the request object, so the request must be non-null before
 * isSyncAct or setSyncAct runs.
 */
package com.gt.clientcore.types;

import com.gt.clientcore.GTReqServerTask;
import com.gt.util.DoubleConverter;

public class GTServerMessage
{
    public ServerRequestMessage request;
    public ServerResponseMessage response;
    /**
     * Opaque slot for caller data; nothing in this class reads it or writes it after construction.
     */
    public Object attachment;
    /**
     * Starts null in every constructor, and this class never assigns it otherwise.
     */
    public GTReqServerTask serverTask;

    public GTServerMessage(ServerRequestMessage request_msg, ServerResponseMessage response_msg)
    {
        this.request = request_msg;
        this.response = response_msg;
        this.serverTask = null;
        this.attachment = null;
    }

    /**
     * Reads req.cmd before delegating, so a null request throws NullPointerException; the response
     * becomes a SimpleResponse with the same command.
     */
    public GTServerMessage(ServerRequestMessage req)
    {
        this(req, new GTServerMessage.SimpleResponse(req.cmd));
    }

    /**
     * Mirror of the request-only constructor: a SimpleRequest is built from rep.cmd, and a null
     * response throws NullPointerException.
     */
    public GTServerMessage(ServerResponseMessage rep)
    {
        this(new GTServerMessage.SimpleRequest(rep.cmd), rep);
    }

    public GTServerMessage(int cmd)
    {
        this(new GTServerMessage.SimpleRequest(cmd), new GTServerMessage.SimpleResponse(cmd));
    }

    // Builds the request/response pair for a command code; null for unknown codes.
    public static final GTServerMessage create(int cmd) {
        GTServerMessage msg = null;
        switch (cmd) {
           case 272:
               msg = new GTServerMessage(new GTServerMessage.LoginMsg(), new GTServerMessage.LoginResp());
               break;
           case 490:
               msg = new GTServerMessage(new GTServerMessage.GetQuoteMsg(), new GTServerMessage.GetQuoteResp());
               break;
           case 492:
               msg = new GTServerMessage(new GTServerMessage.HistoryRequestMsg(), new GTServerMessage.HistoryRequestResp());
               break;
           case 274:
               // GetAccountInfoMsg extends ServerResponseMessage, so overload resolution picks the
               // response-only constructor here: it becomes the response, and a SimpleRequest with
               // code 274 becomes the request.
               msg = new GTServerMessage(new GTServerMessage.GetAccountInfoMsg());
               break;
           case 283:
               msg = new GTServerMessage(new GTServerMessage.ChangePwdMsg());
               break;
           case 499:
               msg = new GTServerMessage(new GTServerMessage.AlterWagerRequestMsg(), new GTServerMessage.AlterWagerRequestResp());
               break;
           case 488:
               msg = new GTServerMessage(new GTServerMessage.PlaceOrderMsg(), new GTServerMessage.PlaceOrderResp());
               break;
           case 314:
               msg = new GTServerMessage(new GTServerMessage.ModifyOrderMsg(), new GTServerMessage.ModifyOrderResp());
               break;
           case 310:
               msg = new GTServerMessage(new GTServerMessage.CancelOrderMsg(), new GTServerMessage.CancelOrderResp());
               break;
           // No typed classes are used for this code; the int constructor builds a Simple pair for
           // it.
           case 0xF000:
               msg = new GTServerMessage(cmd);
               break;
        }
        return msg;
    }

    public boolean isSyncAct() {
        // Throws NullPointerException if request has been set to null, since the flag is stored on
        // the request rather than here.
        return request.syncAct;
    }

    public void setSyncAct(boolean bIsSync) {
        request.syncAct = bIsSync;
    }

    /**
     * Codes 10001-10237 are the trading server's own; a reply with one carries the server's report
     * text. Lower codes come from the terminal itself.
     */
    public static boolean isGtDefinedErrorCode(int code) {
        // Both bounds are inclusive: 10001 and 10237 return true, while 10000 and 10238 return
        // false.
        return code >= 10001 && code <= 10237;
    }

/**
 * Inherits success and price from PlaceOrderResp and only supplies its own command code through
 * the protected constructor.
 */
public static class ModifyOrderResp extends GTServerMessage.PlaceOrderResp
{
    public ModifyOrderResp()
    {
        super(314);
    }
}

public static class AlterWagerRequestResp extends ServerResponseMessage {
    public AlterWagerRequestResp() {
        super(499);
    }
}

/**
 * success and price start at false and 0 until the reply is filled in; the protected constructor
 * lets subclasses reuse these fields under another command code.
 */
public static class PlaceOrderResp extends ServerResponseMessage
{
    public boolean success = false;
    public double price = 0;
    public PlaceOrderResp()
    {
        super(488);
    }
    protected PlaceOrderResp(int cmd)
    {
        super(cmd);
    }
}

public static class GetQuoteMsg extends ServerRequestMessage
{
    public String symbol;
    public int num;
    public long time;
    public byte period_type;
    public byte period_num;
    public int nativeKLineType;
    public long seq;
    public long indexOffset;
    public GetQuoteMsg()
    {
        super(490);
    }
}

public static class CancelOrderMsg extends ServerRequestMessage
{
    public String symbol;
    public String oid;
    public int tradeDirection;
    public int orderType;

    /**
     * Strings start empty rather than null, so readers can call string methods on them without a
     * null check.
     */
    public CancelOrderMsg()
    {
        super(310);
        this.symbol = "";
        this.oid = "";
        this.tradeDirection = 0;
        this.orderType = 0;
    }
}

public static class LoginResp extends ServerResponseMessage
{
    public LoginResp()
    {
        super(272);
    }
}

public static class HistoryRequestMsg extends ServerRequestMessage {
    public String datefrom;
    public String dateto;
    public int nPeriodType;
    public int nFilterType;
    public int nOrderType;
    public boolean bLastWeeklySettle;
    public HistoryRequestMsg() {
        super(492);
        nFilterType = 0;
        bLastWeeklySettle = false;
    }
}

public static class GetAccountInfoMsg extends ServerResponseMessage {
    public double credit;
    public double balance;
    public double margin;
    public double frozen;
    public double comm;
    public String currency;
    public double coupon;
    public GetAccountInfoMsg() {
        super(274);
    }
}

public static class GetQuoteResp extends ServerResponseMessage
{
    public GetQuoteResp()
    {
        super(490);
    }
}

public static class ChangePwdMsg extends ServerRequestMessage {
    public String old_pwd;
    public String new_pwd;
    public ChangePwdMsg()
    {
        super(283);
    }
}

public static class SimpleResponse extends ServerResponseMessage {
    public SimpleResponse(int cmd) {
        super(cmd);
    }
}

public static class CancelOrderResp extends ServerResponseMessage
{
    public CancelOrderResp()
    {
        super(310);
    }
}

public static class LoginMsg extends ServerRequestMessage
{
    public String loginname;
    public long version;
    public String pwd;
    public String hash;
    public String mode;
    public String ext;
    public LoginMsg()
    {
        super(272);
    }

    /**
     * Copies the six login fields by reference. Fields inherited from ServerRequestMessage, such
     * as cmd and syncAct, are not copied, and a null src throws NullPointerException.
     */
    public void copy(GTServerMessage.LoginMsg src)
    {
        this.loginname = src.loginname;
        this.version = src.version;
        this.pwd = src.pwd;
        this.hash = src.hash;
        this.mode = src.mode;
        this.ext = src.ext;
    }
}

public static class HistoryRequestResp extends ServerResponseMessage {
    public HistoryRequestResp() {
        super(492);
    }
}

public static class SimpleRequest extends ServerRequestMessage {
    public SimpleRequest(int cmd) {
        super(cmd);
    }
}

public static class AlterWagerRequestMsg extends ServerRequestMessage {
    public String prdcode;
    public double wager;

    public AlterWagerRequestMsg() {
        super(499);
    }
}

/**
 * Every field has an explicit neutral default: zeros for numbers, empty strings and false flags.
 */
public static class PlaceOrderMsg extends ServerRequestMessage
{
    public int isAdvOrder = 0;
    public int tradeDirection = 0;

    public double limitprice = 0.0;
    public double triggerprice = 0.0;
    public double closelimitprice = 0.0;
    public double closetriggerprice = 0.0;
    public double price = 0.0;
    public double volume = 0.0;
    public double range   = 0.0;
    public int expiration = 0;
    public int tspips = 0;
    public double wager = 0.0;

    public String targetoid = "";
    public String symbol = "";

    public String rangeStr = "";
    public String rangeMinStr = "";
    public String rangeMaxStr = "";
    public boolean isCloseOrder = false;
    public boolean isModifyOrder = false;
    public int orderType = 0;
    public int closeOrderType = 0;
    public int positionDir = 0;

    protected PlaceOrderMsg(int cmd)
    {
        super(cmd);
    }
    public PlaceOrderMsg()
    {
        super(488);
    }

    /**
     * A market order needs isAdvOrder equal to 0 and both limitprice and triggerprice judged zero
     * by DoubleConverter.isZero; for example, isAdvOrder 0 with limitprice 1.25 gives false.
     */
    public boolean isMarketOrder() {
        return isAdvOrder == 0 && DoubleConverter.isZero(limitprice) && DoubleConverter.isZero(triggerprice);
    }

    /**
     * The method shares its name with the boolean field. It returns true when that field is set or
     * when targetoid is non-null and non-empty, so a targetoid of "A1" alone makes it true.
     */
    public boolean isCloseOrder() {
        return this.isCloseOrder || (this.targetoid != null && !this.targetoid.isEmpty());
    }
    public  boolean isAdvanceOrder() {
        return isAdvOrder != 0;
    }
    /**
     * Unlike isCloseOrder(), this reports the field alone, with no derived check.
     */
    public boolean isModifyOrder() {
        return isModifyOrder;
    }
}

public static class ModifyOrderMsg extends GTServerMessage.PlaceOrderMsg
{
    public long OrderID;
    public long PostOrderID;
    public ModifyOrderMsg()
    {
        // Passes its own command code through PlaceOrderMsg's protected constructor, so it keeps
        // every order field and the order predicates; both IDs start at 0.
        super(314);
        OrderID = 0;
        PostOrderID = 0;
    }
}
}
