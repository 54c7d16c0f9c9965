/*
 * Formats prices as fixed-point text with a set number of decimals and an optional width. An
 * instance holds a printf pattern and a small nudge that is added before rounding. The static
 * helpers keep one width-less instance per total decimal count in a shared cache. formatTrimmed
 * strips surplus trailing zeros, so a value shows at least the base decimals and at most maxOffset
 * more.
 */
package com.gt.trade;

import android.util.SparseArray;

import com.gt.util.DoubleConverter;

public class ProductPrecision {
   /**
    * Leaves width, decimals and minimumStep at zero, so format gives two decimals in six
    * characters with no nudge.
    */
   public ProductPrecision() {
      super();
      formatPattern = "%1$6.2f";
   }
   public ProductPrecision(int width, int decimals) {
      super();
      configure (width, decimals);
   }
   public void configure (int width, int decimals) {
      this.width = width;
      this.decimals = decimals;
      if (this.decimals < 0) {
         minimumStep = 0;
      }
      else {
         // The nudge is one hundredth of the last shown digit. With 2 decimals it is 0.0001, so
         // 1.005, held as a double just below that value, becomes 1.00509... and prints as 1.01.
         minimumStep = Math.pow(10, -(this.decimals + 2));
      }
      if (this.width == 0) {
         formatPattern = "%1$." + this.decimals + "f";
      }
      else {
         formatPattern = "%1$" + this.width + "." + this.decimals + "f";
      }
   }
   public String format (double value) {
      String str;
      if (DoubleConverter.isZero(value)) {
         str = String.format(formatPattern, Double.valueOf(0));
      }
      else {
         double absValue = Math.abs(value);
         absValue += minimumStep;
         if (value < 0) {
            // The sign sits before the whole pattern, so padding comes after it: width 6 turns
            // -1.5 into "-  1.50".
            str = String.format("-" + this.formatPattern, Double.valueOf(absValue));
         }
         else {
            str = String.format(formatPattern, Double.valueOf(absValue));
         }
      }
      return str;
   }
   public String formatWithOffset (int maxOffset, double value) {
      return formatTrimmed(decimals, maxOffset, value);
   }
   public static synchronized String formatFixed (int decimals, double value) {
      ProductPrecision precision;
      precision = (ProductPrecision)precisionCache.get(decimals);
      if (precision == null) {
         precision = new ProductPrecision(0, decimals);
         precisionCache.append(decimals, precision);
      }
      return precision.format(value);
   }
   public static synchronized String formatTrimmed (int decimals, int maxOffset, double value) {
      ProductPrecision precision;
      String str;
      char[] chars;
      int i;
      int ln;
      int count;
      int offset;
      int len;
      boolean first;

      // This shares its cache with formatFixed, since both key on the total decimal count.
      len = decimals + maxOffset;
      precision = (ProductPrecision)precisionCache.get(len);
      if (precision == null) {
         precision = new ProductPrecision(0, len);
         precisionCache.append(len, precision);
      }
      str = precision.format(value);
      chars = str.toCharArray();
      if ((chars == null) || (maxOffset <= 0)) return str;
      ln = chars.length;
      count = 0;
      first = false;
      // Counts trailing zeros from the end. With decimals 2, maxOffset 3 and 1.5, the text is
      // "1.50000"; its four zeros exceed 3, so only 3 are cut, giving "1.50". With decimals 0,
      // maxOffset 2 and 3.0, "3.00" loses both zeros and then the point, because the scan reached
      // it, giving "3".
      for (i = ln - 1; i >= 0; i--) {
         if (chars[i] == '0') {
            count++;
            if (count > maxOffset) break;  // more zeros than offset digits
            continue;
         }
         if (chars[i] == '.') {
            first = true;
            break;
         }
         break; // break at other digits
      }
      if ( count > maxOffset ) {
         // drop only the extra offset digits
         count = maxOffset;
         first = false;
      }
      offset = ln - count;
      if (first) {
         offset--; // remove the . sign
      }
      return str.substring(0, offset);
   }

   public double minimumStep;
   public int decimals;
   public int width;
   public String formatPattern;
   private static SparseArray precisionCache = new SparseArray();
}
