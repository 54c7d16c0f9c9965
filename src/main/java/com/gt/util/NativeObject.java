package com.gt.util;

/**
 * Base of every Java object that stands for a record held by the native library. nativeImpl is
 * the library's handle to that record; it is set by the native side and passed back to the
 * native methods of the subclass.
 */
public class NativeObject {
	protected long nativeImpl;
}
