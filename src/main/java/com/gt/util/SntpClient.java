/*
 * Declares a public class with no fields or methods.
 */
package com.gt.util;

public class SntpClient {
}
