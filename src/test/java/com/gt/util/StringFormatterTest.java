/*
 * Fixes the output formats of StringFormatter: grouped two-decimal amounts, ungrouped decimals for
 * edit fields, two-decimal lots, and trimmed numbers.
 */
package com.gt.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringFormatterTest {
    @Test
    public void amountsGroupButEditableDecimalsParseBack() {
        // 12345.678 rounds to .68 and gets a comma for the thousands group.
        assertEquals("12,345.68", StringFormatter.formatAmount(12345.678));
        assertEquals("-0.50", StringFormatter.formatAmount(-0.5));
        // Text put back into edit fields is parsed again, so it has no grouping.
        assertEquals(12345.68, Double.parseDouble(StringFormatter.formatDecimal(12345.678)), 0);
        assertEquals("1.50", StringFormatter.formatLot(1.5));
    }

    @Test
    public void numbersDropTrailingZerosAndPricesKeepFiveDecimals() {
        // formatNumber drops trailing zeros, down to a whole number.
        assertEquals("5", StringFormatter.formatNumber(5.0));
        assertEquals("0.01", StringFormatter.formatNumber(0.01));
        assertEquals("1.10", StringFormatter.formatPrice(1.1));
        // Prices round to five decimals but keep at least two, as in "1.10".
        assertEquals("1.23457", StringFormatter.formatPrice(1.234567));
    }
}
