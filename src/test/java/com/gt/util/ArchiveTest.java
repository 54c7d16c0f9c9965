package com.gt.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.BufferUnderflowException;

import org.junit.Test;

public class ArchiveTest {
    @Test
    public void readsBackWhatItWrites() {
        Archive out = new Archive();
        out.writeInt(0x4D41494E);
        out.writeString("均线 MA");
        out.writeShort((short) 2);
        out.writeFloat(1.5f);
        for (int i = 0; i < 40; i++) {
            out.writeDouble(i + 0.25);
        }
        byte[] bytes = out.toByteArray();
        // The list tags are read as big-endian ints: 'M','A','I','N'.
        assertArrayEquals(new byte[] { 'M', 'A', 'I', 'N' }, java.util.Arrays.copyOf(bytes, 4));

        Archive in = new Archive();
        in.replaceBuffer(bytes);
        assertEquals(0x4D41494E, in.readInt());
        assertEquals("均线 MA", in.readString());
        assertEquals(2, in.readShort());
        assertEquals(1.5f, in.readFloat(), 0);
        for (int i = 0; i < 40; i++) {
            assertEquals(i + 0.25, in.readDouble(), 0);
        }
    }

    @Test(expected = BufferUnderflowException.class)
    public void shortDataThrowsUnderflow() {
        Archive in = new Archive();
        in.replaceBuffer(new byte[] { 0, 0 });
        in.readInt();
    }
}
