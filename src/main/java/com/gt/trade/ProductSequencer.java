/*
 * Keeps the user's order and selection of enabled products as a list of ProductIndex entries built
 * from ProductMgr's products. Order and selection can arrive as comma-separated codes, as code
 * lists or as an edited entry list. All three pass through SequenceLoader into rebuildSequence,
 * which replaces the code map and the sequence. getSequence hands out the live list, while the
 * copy getters return detached entries. The sequence strings can be fed back into
 * rebuildFromStrings.
 */
package com.gt.trade;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProductSequencer {
   public ProductSequencer() {
   }
   /**
    * The code map must be filled before the selection and order steps, because codes missing from
    * it (unknown or disabled products) are skipped there.
    */
   public void rebuildSequence(ProductSequencer.SequenceLoader orderLoader, ProductSequencer.SequenceLoader selectedLoader) {
      int ln;
      int count;
      List<ProductSequencer.ProductIndex> allList;
      ProductSequencer.ProductIndex iobj;
      String productCode;

      ln = ProductMgr.getInstance().getNumOfProducts();
      // A count of zero passes this check and leads to an empty sequence.
      if ( ln < 0) {
         return;
      }

      allList = new LinkedList<ProductSequencer.ProductIndex>();
      allList.clear();
      indexByCode.clear();
      sequence.clear();
      count = 0;
      for (int i = 0; i < ln; i++) {
         productCode = ProductMgr.getIndexProductCode(i);
         if (productCode == null) {
            continue;
         }
         if (!ProductMgr.isProductEnabled(productCode)) {
            continue;
         }
         iobj = new ProductSequencer.ProductIndex();
         iobj.productCode = productCode;
         iobj.displayName = ProductMgr.getNameFromPath(productCode) + " " + ProductMgr.getProductName(productCode);
         // Position counts only enabled products, so if product 0 is disabled, product 1 gets
         // position 0.
         iobj.position = count;
         count++;
         iobj.selected = false;
         indexByCode.put(productCode, iobj); // build index
         allList.add(iobj);
      }

      if (orderLoader.isEmpty()) {
         // no order, use natural order
         sequence = allList;
         for (Map.Entry<String, ProductSequencer.ProductIndex> entry : indexByCode.entrySet()) {
            iobj = entry.getValue();
            iobj.selected = true;
         }
         return;
      }

      // build selected flags
      count = selectedLoader.count();
      // Selection is applied only when an order exists. A code that is selected but absent from
      // the order is still selected and lands in the tail.
      for (int i = 0; i < count; i++) {
         productCode = selectedLoader.itemAt(i);
         if (productCode == null) {
            continue;
         }
         iobj = indexByCode.get(productCode);
         if (iobj == null) {
            continue;
         }
         iobj.selected = true;
      }

      // rebuild sequence

      count = orderLoader.count();
      if (count <= 0) {
         // no order, use natural order
         sequence = allList;
         return;
      }

      // The saved order goes first; a code listed twice is added twice, as this loop has no
      // contains check.
      for (int i = 0; i < count; i++) {
         productCode = orderLoader.itemAt(i);
         if (productCode == null) {
            continue;
         }
         iobj = indexByCode.get(productCode);
         if (iobj == null) {
            continue;
         }
         sequence.add(iobj);
      }

      // Products left out of the saved order are appended in HashMap iteration order, not by
      // position.
      for (Map.Entry<String, ProductSequencer.ProductIndex> entry : indexByCode.entrySet()) {
         iobj = entry.getValue();
         if (!sequence.contains(iobj)) {
            sequence.add(iobj);
         }
      }
   }
   public void rebuildFromStrings (String orders, String selects) {
      rebuildSequence(new ProductSequencer.SequenceLoader(orders), new ProductSequencer.SequenceLoader(selects));
   }
   public void rebuildFromLists(List<String> orderedList, List<String> selectedList) {
      rebuildSequence(new ProductSequencer.SequenceLoader(orderedList), new ProductSequencer.SequenceLoader(selectedList));
   }
   /**
    * An empty list gives an empty order, so rebuildSequence falls back to natural order with
    * everything selected.
    */
   public void rebuildFromIndexes(List<ProductSequencer.ProductIndex> indexes) {
      if (indexes == null) {
         return;
      }

      List<String> orderList = null;
      List<String> selectList = null;
      orderList = new LinkedList<String>();
      selectList = new LinkedList<String>();

      orderList.clear();
      selectList.clear();
      for (ProductSequencer.ProductIndex idx : indexes) {
         orderList.add(idx.productCode);
         if (idx.selected) {
            selectList.add(idx.productCode);
         }
      }
      rebuildFromLists(orderList, selectList);
   }
   /**
    * Each code is followed by a comma, the last one included; String.split drops the trailing
    * empty token, so the string reads back into the same order.
    */
   public String getSequenceString () {
      String str = "";
      for (ProductSequencer.ProductIndex iobj : sequence) {
         str += iobj.productCode + ",";
      }
      return str;
   }
   public String getSelectedSequenceString () {
      String str = "";
      for (ProductSequencer.ProductIndex iobj : sequence) {
         if (iobj.selected) {
            str += iobj.productCode + ",";
         }
      }
      return str;
   }
   public List<ProductSequencer.ProductIndex> getSequence() {
      // Returns the live list, not a copy. A later rebuild first empties it and may then swap in a
      // different list object.
      return sequence;
   }
   /**
    * Each entry is copied, so callers can change selection or order and pass the result to
    * rebuildFromIndexes without touching live entries.
    */
   public List<ProductSequencer.ProductIndex> getSequenceCopies() {
      List<ProductSequencer.ProductIndex> list;
      if (sequence == null) {
         return null;
      }
      list = new LinkedList<ProductSequencer.ProductIndex>();
      list.clear();
      for (ProductSequencer.ProductIndex idx : sequence) {
         list.add(idx.copy());
      }
      return list;
   }
   public List<ProductSequencer.ProductIndex> getSelectedCopies() {
      List<ProductSequencer.ProductIndex> list;
      if (sequence == null) {
         return null;
      }
      list = new LinkedList<ProductSequencer.ProductIndex>();
      list.clear();
      for (ProductSequencer.ProductIndex idx : sequence) {
         if (idx.selected) {
            list.add(idx.copy());
         }
      }
      return list;
   }
   public static ProductSequencer getInstance() {
      return instance;
   }
   private static ProductSequencer instance = new ProductSequencer();

   private Map<String, ProductSequencer.ProductIndex> indexByCode = new HashMap<String, ProductSequencer.ProductIndex>();
   private List<ProductSequencer.ProductIndex> sequence = new LinkedList<ProductSequencer.ProductIndex>();

public static class ProductIndex {
   public ProductIndex() {
   }
   /**
    * Copies all four fields; the strings are shared references.
    */
   public ProductIndex(ProductSequencer.ProductIndex index) {
      productCode = index.productCode;
      displayName = index.displayName;
      position = index.position;
      selected = index.selected;
   }
   public ProductSequencer.ProductIndex copy() {
      return new ProductSequencer.ProductIndex(this);
   }
   public String toString () {
      return this.displayName;
   }
   public Object clone() {
      return copy();
   }
   public String productCode;
   public String displayName;
   public int position;
   public boolean selected;
}

/**
 * Gives one read interface over either a comma-separated string or a list of codes; fromString
 * decides whether tokens or items is read.
 */
public static class SequenceLoader {
   public SequenceLoader (String orderString) {
      tokens = null;
      fromString = true;
      items = null;
      // Null or empty input leaves tokens null, so count is 0 and isEmpty is true.
      if (orderString == null || orderString.isEmpty()) {
         tokens = null;
         return;
      }
      tokens = orderString.split(",");
   }
   public SequenceLoader (List<String> orders) {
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
    * Returns null at or past count; callers skip nulls, which also covers null entries inside a
    * list.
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
}
