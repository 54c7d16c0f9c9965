/*
 * An empty public class that holds no state and declares no methods.
 */
package com.gt.ui.trade;

public class FragmentSubList {

}
