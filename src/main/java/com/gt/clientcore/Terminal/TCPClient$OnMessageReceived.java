package com.gt.clientcore.Terminal;

/**
 * Declares no methods, so an implementing class needs to add no code.
 */
public interface TCPClient$OnMessageReceived {
}
