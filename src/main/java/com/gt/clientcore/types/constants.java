/*
 * Declares an empty class with no fields or methods.
 */
package com.gt.clientcore.types;

public class constants {

}
