package com.gt.clientcore.types;

public class GTServerMessage$LoginMsg extends ServerRequestMessage
{
    public String loginname;
    public long version;
    public String pwd;
    public String hash;
    public String mode;
    public String ext;
    public GTServerMessage$LoginMsg()
    {
        super(272);
    }

    /**
     * Copies only the six login fields, sharing the string references. Base-class state such as
     * cmd and syncAct keeps this object's own values.
     */
    public void copy(GTServerMessage$LoginMsg src)
    {
        this.loginname = src.loginname;
        this.version = src.version;
        this.pwd = src.pwd;
        this.hash = src.hash;
        this.mode = src.mode;
        this.ext = src.ext;
    }
}
