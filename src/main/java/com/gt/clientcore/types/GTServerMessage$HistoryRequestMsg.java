package com.gt.clientcore.types;

/**
 * Command 492 request. datefrom and dateto start null, the filter starts at 0 and the
 * weekly-settle flag starts false.
 */
public class GTServerMessage$HistoryRequestMsg extends ServerRequestMessage {
    public String datefrom;
    public String dateto;
    public int nPeriodType;
    public int nFilterType;
    public int nOrderType;
    public boolean bLastWeeklySettle;
    public GTServerMessage$HistoryRequestMsg() {
        super(492);
        nFilterType = 0;
        bLastWeeklySettle = false;
    }
}
