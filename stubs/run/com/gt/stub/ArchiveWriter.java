package com.gt.stub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes buffers in the layout com.gt.util.Archive reads, as the native library writes those it
 * hands to Java: big-endian values; a string is an int byte length followed by its UTF-8 bytes.
 */
class ArchiveWriter {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	void writeInt(int value) {
		put(ByteBuffer.allocate(4).putInt(value));
	}

	void writeShort(short value) {
		put(ByteBuffer.allocate(2).putShort(value));
	}

	void writeFloat(float value) {
		put(ByteBuffer.allocate(4).putFloat(value));
	}

	void writeDouble(double value) {
		put(ByteBuffer.allocate(8).putDouble(value));
	}

	void writeString(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	private void put(ByteBuffer value) {
		out.write(value.array(), 0, value.capacity());
	}

	/** The bytes written so far. */
	byte[] toByteArray() {
		return out.toByteArray();
	}
}
