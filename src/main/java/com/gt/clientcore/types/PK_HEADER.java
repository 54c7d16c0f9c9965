/*
 * Declares an empty package-private class with no fields, methods or supertype beyond Object.
 */
package com.gt.clientcore.types;

class PK_HEADER {
}
