package com.gt.clientcore.types;

/**
 * Command 283 request. create() pairs it with a SimpleResponse(283).
 */
public class GTServerMessage$ChangePwdMsg extends ServerRequestMessage {
    public String old_pwd;
    public String new_pwd;
    public GTServerMessage$ChangePwdMsg()
    {
        super(283);
    }
}
