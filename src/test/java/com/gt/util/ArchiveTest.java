/*
 * Reading a four-byte int from a two-byte buffer must throw BufferUnderflowException.
 */
package com.gt.util;

import java.nio.BufferUnderflowException;

import org.junit.Test;

public class ArchiveTest {
    @Test(expected = BufferUnderflowException.class)
    public void shortDataThrowsUnderflow() {
        Archive in = new Archive();
        in.replaceBuffer(new byte[] { 0, 0 });
        in.readInt();
    }
}
