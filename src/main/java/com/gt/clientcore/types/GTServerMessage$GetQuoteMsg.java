package com.gt.clientcore.types;

/**
 * Command 490 request. period_type and period_num are bytes, so they hold -128..127.
 */
public class GTServerMessage$GetQuoteMsg extends ServerRequestMessage
{
    public String symbol;
    public int num;
    public long time;
    public byte period_type;
    public byte period_num;
    public int nativeKLineType;
    public long seq;
    public long indexOffset;
    public GTServerMessage$GetQuoteMsg()
    {
        super(490);
    }
}
