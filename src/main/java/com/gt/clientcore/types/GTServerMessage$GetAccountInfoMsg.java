package com.gt.clientcore.types;

/**
 * A response type despite its name. create(274) places it on the response side.
 */
public class GTServerMessage$GetAccountInfoMsg extends ServerResponseMessage {
    public double credit;
    public double balance;
    public double margin;
    public double frozen;
    public double comm;
    public String currency;
    public double coupon;
    public GTServerMessage$GetAccountInfoMsg() {
        super(274);
    }
}
