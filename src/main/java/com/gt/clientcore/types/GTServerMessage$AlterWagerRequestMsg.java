package com.gt.clientcore.types;

/**
 * Request for command 499. prdcode and wager have no initializers, so they start null and 0.0.
 */
public class GTServerMessage$AlterWagerRequestMsg extends ServerRequestMessage {
    public String prdcode;
    public double wager;

    public GTServerMessage$AlterWagerRequestMsg() {
        super(499);
    }
}
