package com.gt.trade;

public class ProductSequencer$ProductIndex {
   public ProductSequencer$ProductIndex() {
   }
   /**
    * Field-by-field copy. The two strings are shared, not duplicated.
    */
   public ProductSequencer$ProductIndex(ProductSequencer$ProductIndex index) {
      productCode = index.productCode;
      displayName = index.displayName;
      position = index.position;
      selected = index.selected;
   }
   public ProductSequencer$ProductIndex copy() {
      return new ProductSequencer$ProductIndex(this);
   }
   /**
    * Lists that render items with toString show displayName.
    */
   public String toString () {
      return this.displayName;
   }
   /**
    * Returns a new instance through copy rather than Object.clone.
    */
   public Object clone() {
      return copy();
   }
   public String productCode;
   public String displayName;
   public int position;
   public boolean selected;
}
