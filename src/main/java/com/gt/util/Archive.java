package com.gt.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads the byte buffers the native library hands to Java (indicator lists, formula contents,
 * computed indicators), and writes ints. Values are big-endian; a string is an int byte length
 * followed by that many UTF-8 bytes. Reading past the end throws BufferUnderflowException.
 * A compact archive is one being written; a non-compact one is read (the default).
 */
public class Archive {
	private ByteBuffer buffer;
	private boolean compact;

	public Archive() {
		buffer = ByteBuffer.allocate(256);
		compact = false;
	}

	/**
	 * Reads and writes continue from the start of data.
	 */
	public void replaceBuffer(byte[] data) {
		buffer = ByteBuffer.wrap(data);
	}

	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public int readInt() {
		return buffer.getInt();
	}

	public short readShort() {
		return buffer.getShort();
	}

	public float readFloat() {
		return buffer.getFloat();
	}

	public double readDouble() {
		return buffer.getDouble();
	}

	public String readString() {
		byte[] bytes = new byte[buffer.getInt()];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Makes room for size more bytes at the current position.
	 */
	private void reserve(int size) {
		if (buffer.remaining() < size) {
			ByteBuffer larger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + size));
			buffer.flip();
			larger.put(buffer);
			buffer = larger;
		}
	}

	public void writeInt(int value) {
		reserve(4);
		buffer.putInt(value);
	}
}
