/*
 * Declares an empty abstract class, which cannot be instantiated directly.
 */
package com.gt.clientcore.types;

public abstract class GTMessage
{
	
}
