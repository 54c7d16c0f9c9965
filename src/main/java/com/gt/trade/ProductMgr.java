package com.gt.trade;

import android.content.Context;
import android.content.res.Resources;

import com.gt.clientcore.types.Price;
import com.gt.clientcore.types.Product;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.trade_tr.R;

/**
 * Singleton view of the products and prices held by native code. Products and prices come back
 * as native objects; codes may carry a group path ("FX/EURUSD"). The label lookups read the
 * arrays loaded by loadResources.
 */
public class ProductMgr {
   private static final ProductMgr instance = new ProductMgr();

   public static ProductMgr getInstance()
   {
      return instance;
   }

   private static String[] directionNames;
   private static String[] orderTypeNames;
   private static String[] positionFlagNames;
   private static String[] tradeStatusNames;
   private static String[] deviceNames;
   private static String[] periodGroupNames;

   /**
    * Loads the label arrays; called again after a language change.
    */
   public static void loadResources(Context context) {
      Resources res = context.getResources();
      directionNames = res.getStringArray(R.array.product_direction_names);
      orderTypeNames = res.getStringArray(R.array.product_order_type_names);
      positionFlagNames = res.getStringArray(R.array.product_position_flag_names);
      tradeStatusNames = res.getStringArray(R.array.product_trade_status_names);
      deviceNames = res.getStringArray(R.array.product_device_names);
      periodGroupNames = res.getStringArray(R.array.product_period_group_names);
   }

   /**
    * An index outside the array, or an array not loaded yet, gives the fallback.
    */
   private static String getName(String[] names, int index, String fallback) {
      if ((names == null) || (index < 0) || (index >= names.length)) {
         return fallback;
      }
      return names[index];
   }

   /**
    * Direction 0 is buy, 1 sell. With withDefault an unknown direction gives "---", otherwise
    * null.
    */
   public static String getNameByIndex(int direction, boolean withDefault) {
      return getName(directionNames, direction, withDefault ? "---" : null);
   }
   public static String getNameByIndexDefault(int direction) {
      return getNameByIndex(direction, true);
   }
   /**
    * The direction name followed by a space, for texts that go on with the lot.
    */
   public static String getDirectionText(int direction, boolean withDefault) {
      return getNameByIndex(direction, withDefault) + " ";
   }
   public static String getDirectionName(int tradeStatus) {
      return getName(tradeStatusNames, tradeStatus, "---");
   }
   public static String getFlagName(int positionDirection) {
      return getName(positionFlagNames, positionDirection, "---");
   }
   public static String getTypeName(int orderType) {
      return getName(orderTypeNames, orderType, "---");
   }
   public static String getSessionName(int device) {
      return getName(deviceNames, device, "---");
   }
   /**
    * Period label by Periodicity index; null when the index is unknown.
    */
   public static String getGroupName(int periodicityIndex) {
      return getName(periodGroupNames, periodicityIndex, null);
   }

   /**
    * The code without its group path: "FX/EURUSD" gives "EURUSD". Null stays null.
    */
   public static String getNameFromPath(String code) {
      if (code == null) {
         return null;
      }
      return code.substring(code.lastIndexOf('/') + 1);
   }

   /**
    * Never null: an unknown code gets the precision of 0 digits.
    */
   public static ProductPrecision getPrecision(String code) {
      return new ProductPrecision(0, getProductDigits(code));
   }

   /**
    * Points (price difference x 10^digits) as pips text, through the product's digit
    * difference. Null when the product is unknown.
    */
   public String formatPips(String code, int userDigits, double points, boolean noninteger) {
      Product product = getProduct(code);
      if (product == null) {
         return null;
      }
      return product.valueToPips(userDigits, points, noninteger);
   }

   public native int getNumOfProducts();
   public native Product getProduct(String code);
   public native Product getIndexProduct(int index);
   public native Price getPrice(String code);
   public native void updateLatestQuote(QuoteMgr quoteMgr);
   public static native String getDefaultCode();
   public static native String getIndexProductCode(int index);
   public static native boolean isProductExist(String code);
   public static native boolean isProductEnabled(String code);
   public static native String getProductName(String code);
   public static native int getProductDigits(String code);
   public static native int getProductPipsDigits(String code);
   public static native double getProductCommission(String code);
   public static native double getProductBuyInterest(String code);
   public static native double getProductSellInterest(String code);
   public static native double getProductInitialMargin(String code);
   public static native double getPriceBidPrice(String code);
   public static native double getPriceAskPrice(String code);
   public static native double getPriceNewPrice(String code);
   public static native int getPriceBidChangeDirection(String code);
   public static native int getPriceAskChangeDirection(String code);
   public static native long getPriceSpread(String code);
}
