package com.gt.trade;

import java.util.List;

/**
 * Reads codes either from a comma-split string or from a list. A null source counts as zero items.
 */
public class ProductSequencer$SequenceLoader {
   public ProductSequencer$SequenceLoader (String orderString) {
      tokens = null;
      fromString = true;
      items = null;
      if (orderString == null) {
         tokens = null;
         return;
      }
      // Tokens are not trimmed, so "A, B" yields " B", which matches no product code.
      tokens = orderString.split(",");
   }
   public ProductSequencer$SequenceLoader (List<String> orders) {
      tokens = null;
      fromString = false;
      items = orders;
   }
   public int count() {
      int ln = 0;
      if (fromString) {
         if (tokens != null) {
            return tokens.length;
         }
      }
      else {
         if (items != null) {
            return items.size();
         }
      }
      return ln;
   }
   public boolean isEmpty() {
      return !(count() > 0);
   }
   /**
    * Returns null for an index at or beyond count.
    */
   public String itemAt(int index) {
      String str = null;
      if (index < count()) {
         if (fromString) {
            if (tokens != null) {
               str = tokens[index];
            }
         }
         else {
            if (items != null) {
               str = items.get(index);
            }
         }
      }
      return str;
   }
   private String[] tokens;
   private List<String> items;
   private boolean fromString;
}
