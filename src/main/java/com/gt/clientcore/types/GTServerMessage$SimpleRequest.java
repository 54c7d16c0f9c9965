package com.gt.clientcore.types;

/**
 * Fieldless request that carries only a command code.
 */
public class GTServerMessage$SimpleRequest extends ServerRequestMessage {
    public GTServerMessage$SimpleRequest(int cmd) {
        super(cmd);
    }
}
