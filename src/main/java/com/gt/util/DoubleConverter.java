/*
 * Numeric helpers for doubles and floats: rounding to at most ten decimals by a text round-trip,
 * zero and sign tests with a 1e-10 tolerance, comparisons after scaling both values to a number of
 * decimals, and price rounding through the product's fixed format.
 */
package com.gt.util;

import com.gt.trade.ProductPrecision;

import java.text.DecimalFormat;

public class DoubleConverter {
    private static final DecimalFormat formatter = new DecimalFormat("#.##########");
    
    public static double roundDouble(double value) {
        try {
            // For example 0.1 + 0.2 formats as 0.3; text that Double.valueOf cannot parse, such as
            // a default-locale comma separator, makes it return the input unchanged.
            double res = Double.valueOf(formatter.format(value));
            return res;
        } catch (NumberFormatException nfe) {
            return value;
        }
    }

    public static float roundFloat(float value) {
        try {
            float res = Float.valueOf(formatter.format(value));
            return res;
        } catch (NumberFormatException nfe) {
            return value;
        }
    }
    
    public static boolean isZero(double value) {
        // Bounds are strict, so exactly 1e-10 or -1e-10 counts as neither zero, positive nor
        // negative.
        return (value < 1e-10) && (value > -1e-10);
    }
    
    public static boolean isPositive(double value) {
        return value > 1e-10;
    }
    
    public static boolean isNegative(double value) {
        return value < -1e-10;
    }
    
    public static boolean isGreaterAtScale(double value1, double value2, int scale) {
        double factor = Math.pow(10, scale);
        // Both values are rounded to whole units of 10^-scale first; e.g. at scale 2, 1.005 * 100
        // is 100.49999999999999, which rounds to 100 just like 1.00.
        return Math.round(value1 * factor) > Math.round(value2 * factor);
    }

    public static boolean isLessAtScale(double value1, double value2, int scale) {
        double factor = Math.pow(10, scale);
        return Math.round(value1 * factor) < Math.round(value2 * factor);
    }

    public static boolean isEqualAtScale(double value1, double value2, int scale) {
        double factor = Math.pow(10, scale);
        return Math.round(value1 * factor) == Math.round(value2 * factor);
    }
    
    public static double roundPrice(int productId, double price) {
    	String str = ProductPrecision.formatFixed(productId, price);
    	// A null format result gives 0.0.
    	if (str == null) {
    		return 0.0;
    	} else {
    		return Double.parseDouble(str);
    	}
    }
}
