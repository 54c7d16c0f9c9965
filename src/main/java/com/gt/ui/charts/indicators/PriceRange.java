/*
 * Declares a type with no members, of which SignalDrawable holds one instance.
 */
package com.gt.ui.charts.indicators;

public class PriceRange {

}
