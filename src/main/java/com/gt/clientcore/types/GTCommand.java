/*
 * Declares an empty concrete class with no fields or methods.
 */
package com.gt.clientcore.types;

public class GTCommand
{
}
