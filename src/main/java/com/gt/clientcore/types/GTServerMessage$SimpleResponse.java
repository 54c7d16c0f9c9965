package com.gt.clientcore.types;

/**
 * Fieldless response that carries only a command code.
 */
public class GTServerMessage$SimpleResponse extends ServerResponseMessage {
    public GTServerMessage$SimpleResponse(int cmd) {
        super(cmd);
    }
}
