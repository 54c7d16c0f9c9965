/*
 * Adds nothing to NativeObject; every member it has comes from the superclass.
 */
package com.gt.clientcore.types;

import com.gt.util.NativeObject;

public class Portfolio extends NativeObject {

}
