/*
 * Holds only an empty nested interface, OnMessageReceived, declaring no methods.
 */
package com.gt.clientcore.Terminal;

public class TCPClient
{

public interface OnMessageReceived {
}
}
