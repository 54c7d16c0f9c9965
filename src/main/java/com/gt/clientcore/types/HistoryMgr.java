/*
 * Exposes account history held by native code through one shared instance. Credits and settlements
 * are read in two steps: an index call returns a long handle, and the per-field getters take that
 * handle. Deals and orders come back by index as Java objects. Each of the four lists has a count
 * method and a clear method, and getSubCreditType classifies a credit's extension text in plain
 * Java.
 */
package com.gt.clientcore.types;

import com.gt.util.NativeObject;

public class HistoryMgr extends NativeObject {

    /**
     * Built eagerly when the class loads; instance() always returns this same object.
     */
    private static final HistoryMgr instance = new HistoryMgr();

    public static HistoryMgr instance() {
        return instance;
    }

    public native int clearCreditList();
    public native int clearSettleList();
    public native int clearDealList();
    public native int clearOrderList();

    public native int getNumOfCredits();
    public native long getCredit(int idx);
    public native double getCreditAfterChange(long ptr);
    public native double getCreditBeforeChange(long ptr);
    public native double getCreditChange(long ptr);
    public native long getCreditCreateTime(long ptr);
    public native String getCreditComment(long ptr);
    public native String getCreditExt(long ptr);
    public native long getCreditId(long ptr);
    public native int getCreditType(long ptr);

    public native int getNumOfSettles();
    public native long getSettle(int idx);
    public native double getSettleAfterAmount(long ptr);
    public native double getSettleAmount(long ptr);
    public native double getSettleBeforeAmount(long ptr);
    public native double getSettleCommission(long ptr);
    public native long getSettleCreateTime(long ptr);
    public native double getSettleDivest(long ptr);
    public native long getSettleId(long ptr);
    public native double getSettleInterest(long ptr);
    public native double getSettleInvest(long ptr);
    public native double getSettleProfit(long ptr);
    public native double getSettleRealizedProfit(long ptr);
    public native double getSettleWager(long ptr);

    public native int getNumOfDeals();
    public native Deal getIndexDeal(int idx);

    public native int getNumOfOrders();
    public native Order getIndexOrder(int idx);


    /**
     * Trims the text, then tests six-character prefixes in order and returns the number of the
     * first match, or -1 when none matches, which includes an empty string. For example, "
     * DEPOSI-7" trims to "DEPOSI-7" and yields 1. A null argument throws NullPointerException.
     */
    public static int getSubCreditType(String creditExt) {
        String text = creditExt.trim();
        return text.startsWith("NETPAY") ? 0
                : text.startsWith("DEPOSI") ? 1
                : text.startsWith("CANCWD") ? 2
                : text.startsWith("ACDRAW") ? 3
                : text.startsWith("ADJUST") ? 4
                : -1;
    }
}
