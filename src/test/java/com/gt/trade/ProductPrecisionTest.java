/*
 * Checks how ProductPrecision turns doubles into decimal strings. formatFixed takes a digit count
 * and a value; formatTrimmed takes two digit counts and a value. The expected strings pin down how
 * halfway values round, how the sign of zero is handled, and which trailing zeros formatTrimmed
 * drops.
 */
package com.gt.trade;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductPrecisionTest {
    @Test
    public void roundsHalfwayUpAndNeverPrintsNegativeZero() {
        // 1.005 has no exact binary double and is stored slightly below 1.005. The expected "1.01"
        // therefore requires formatFixed to round this printed halfway case up anyway.
        assertEquals("1.01", ProductPrecision.formatFixed(2, 1.005));
        // Negative values round away from zero as well, so -1.005 becomes "-1.01" and not "-1.00".
        assertEquals("-1.01", ProductPrecision.formatFixed(2, -1.005));
        // A negative zero must print without its sign.
        assertEquals("0.00", ProductPrecision.formatFixed(2, -0.0));
    }

    @Test
    public void trimsOnlyTheOffsetDigits() {
        // With both counts at 2, the zero in "1.50" is kept.
        assertEquals("1.50", ProductPrecision.formatTrimmed(2, 2, 1.5));
        assertEquals("3", ProductPrecision.formatTrimmed(0, 2, 3));
        // Digits beyond the counts are not cut, so 1.2345 prints in full.
        assertEquals("1.2345", ProductPrecision.formatTrimmed(2, 2, 1.2345));
    }
}
