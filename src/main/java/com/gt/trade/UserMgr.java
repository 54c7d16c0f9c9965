/*
 * A singleton account facade for the trading client. Its native methods read account, position,
 * order, mail and news data. Its Java methods combine these with ProductMgr rates to average,
 * price and format new orders. Login name and currency are cached and fetched from native code
 * again whenever they are blank. The private cloneNative holds a rounded balance snapshot that
 * clear() resets. Commission and interest depend on the type from getPortfolioNewOrderType, with
 * types 0 and 2 handled apart from the rest.
 */
package com.gt.trade;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.Mail;
import com.gt.clientcore.types.News;
import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Position;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

public class UserMgr {
   private static final UserMgr instance = new UserMgr();

   public static UserMgr getInstance()
   {
      return instance;
   }
   /**
    * A null or empty cached name triggers a native read; if that read is also empty, it is
    * repeated on the next call.
    */
   public String getLoginName() {
      if ((loginName == null) || (loginName.isEmpty())) {
         loginName = getNativeLoginname();
      }
      return loginName;
   }
   public String getCurrency() {
      if ((currency == null) || (currency.isEmpty())) {
         currency = getNativeCurrency();
      }
      return currency;
   }
   /**
    * Stores a rounded snapshot. Only ratio and profit are checked for NaN or infinity, which
    * become 0 before rounding.
    */
   private void cloneNative(long accountId, String loginName, String currency, double balance, double availCredit,
                            double availMargin, double commission, double deposit, double equity,
                            double ratio, double profit) {
      this.accountId = accountId;
      this.loginName = loginName;
      this.currency = currency;
      this.balance =  DoubleConverter.roundDouble(balance);
      this.availCredit = DoubleConverter.roundDouble(availCredit);
      this.availMargin = DoubleConverter.roundDouble(availMargin);
      this.commission = DoubleConverter.roundDouble(commission);
      this.deposit = DoubleConverter.roundDouble(deposit);
      this.equity = DoubleConverter.roundDouble(equity);
      if (Double.isInfinite( ratio ) || Double.isNaN(ratio)) {
         ratio = 0;
      }
      this.marginLevelRatio = DoubleConverter.roundDouble(ratio);
      if (Double.isInfinite( profit ) || Double.isNaN(profit)) {
         profit = 0;
      }
      this.floatingProfit = DoubleConverter.roundDouble(profit);
   }

   /**
    * Drops the cached snapshot at logout, so the next login re-reads name and currency.
    */
   public void clear() {
      cloneNative(0, null, null, 0, 0, 0, 0, 0, 0, 0, 0);
   }

   /**
    * Creates and loads a new MailMgr on every call.
    */
   public Mail[] getMails() {
      MailMgr mgr = new MailMgr();
      mgr.loadMails();
      return mgr.getMails();
   }
   public News[] getNews() {
      NewsMgr mgr = new NewsMgr();
      mgr.loadNews();
      return mgr.getNews();
   }

   /**
    * Averages a same-direction addition by lot weight: 2 lots at 1.10 plus 1 lot at 1.40 give
    * (2.20 + 1.40) / 3 = 1.20. The position's open price is first rounded to digits + 2 places.
    * With no position, the given price is returned unchanged.
    */
   public double calcAveragePrice(String productCode, int direction, double newLot, double averagePrice) {
      Position posit = getProductPosition(productCode);
      if (posit != null) {
         int digits = ProductMgr.getProductDigits(productCode);
         int positDirection = posit.getNativeTradeDirection();
         double positLot = posit.getNativeLot();
         double positOpenPrice = DoubleConverter.roundPrice(digits + 2, posit.getNativeOpenPrice());
         if (positDirection == direction) {
            averagePrice = ((positLot * positOpenPrice) + (averagePrice * newLot)) / (positLot + newLot);
         }
         else {
            // An opposite order larger than the position keeps the given price.
            if (!(newLot > positLot)) {
               averagePrice = positOpenPrice; // not exceeding the position keeps its open price
            }
         }
      }
      return averagePrice;
   }

   public String formatCommission(String code, int direction, double newLot) {
      String str;
      Position position;
      double netLot;
      double accuCommission;
      double posCommission;
      int newType;

      // Types 0 and 2 are charged per lot; any other type shows "---".
      newType = getPortfolioNewOrderType(code, direction, newLot);
      netLot = newLot;
      posCommission = ProductMgr.getProductCommission(code);
      accuCommission = netLot * posCommission;
      switch (newType) {
         case 0:
            // Nonzero charges are negated to show as a debit; the zero test stops zero from
            // turning into -0.
            if (!DoubleConverter.isZero(accuCommission)) {
               accuCommission = -accuCommission;
            }
            str = StringFormatter.formatNumber(accuCommission);
            break;
         case 2:
            // only the lot beyond the current position is charged
            position = getProductPosition(code);
            if (position != null)  {
               netLot = netLot - position.getNativeLot();
               // An order no larger than the position is charged nothing. For 5 lots against a
               // 3-lot position at 2 per lot, 2 lots are charged, giving -4.
               if (netLot < 0) {
                  netLot = 0;
               }
            }
            accuCommission = netLot * posCommission;
            if (!DoubleConverter.isZero(accuCommission)) {
               accuCommission = -accuCommission;
            }
            str = StringFormatter.formatNumber(accuCommission);
            break;
         default:
            str = "---";
            break;
      }
      return str;
   }
   /**
    * Follows the same rules as formatCommission but returns the positive amount, and 0 for other
    * types.
    */
   public double calcCommission(String code, int direction, double newLot) {
      double accuCommission = 0.0;
      double posCommission;
      double netLot;
      int newType;

      newType = getPortfolioNewOrderType(code, direction, newLot);
      netLot = newLot;
      posCommission = ProductMgr.getProductCommission(code);

      switch (newType) {
         case 0:
            accuCommission = netLot * posCommission;
            break;
         case 2:
            // only the lot beyond the current position is charged
            Position position = getProductPosition(code);
            if (position != null)  {
               netLot = netLot - position.getNativeLot();
               if (netLot < 0) {
                  netLot = 0;
               }
            }
            accuCommission = netLot * posCommission;
            break;
         default:
            break;
      }
      return accuCommission;
   }
    
   private String formatAmount(double amount) {
      String str;
      int cents;

      if ( DoubleConverter.isZero(amount) ) {
         return StringFormatter.formatNumber(0.0);
      }
      // Amounts that round up to zero cents print as zero. -0.004 gives ceil(-0.4) = 0, while
      // 0.004 gives 1, so it goes to formatNumber unchanged.
      cents = (int)Math.ceil(amount * 100);
      if ( cents == 0) {
         str = StringFormatter.formatNumber(0.0);
      }
      else {
         str = StringFormatter.formatNumber(amount);
      }
      return str;
   }

   public String formatInterest( String code, int direction, double lot ) {
      String str;
      int newType;
      double newLot;
      double interest;

      newType = getPortfolioNewOrderType( code, direction, lot );
      // Interest uses the lot from getPortfolioNewOrderLot, not the raw lot.
      newLot = getPortfolioNewOrderLot(code, direction, lot);
      switch ( newType )
      {
      // For types 0 and 2, the rate matches the order's side (0 is buy). Other types use the
      // opposite side's rate, so a buy of 3 lots at a sell rate of 1.5 shows 4.5.
      case 0:
      case 2:
         if (direction == 0) {
            // buy
            interest = ProductMgr.getProductBuyInterest(code);
            interest = newLot * interest;
            str = formatAmount(interest);
         } else {
            // sell
            interest = ProductMgr.getProductSellInterest(code);
            interest = newLot * interest;
            str = formatAmount(interest);
         }
         break;
      default:
         if ( direction == 0) {
            // buy
            interest = ProductMgr.getProductSellInterest(code);
            interest = newLot * interest;
            str = formatAmount(interest);
         } else {
            // sell
            interest = ProductMgr.getProductBuyInterest(code);
            interest = newLot * interest;
            str = formatAmount(interest);
         }
         break;
      }
      return str;
   }
   /**
    * The limit is stored as GTConfig's bus mode.
    */
   public void setDisplayLimit(int value) {
      GTConfig config = GTConfig.getInstance();
      config.saveBusMode(value);
   }
   public int getDisplayLimit() {
      GTConfig config = GTConfig.getInstance();
      return config.getBusMode();
   }
   public String getMarginLevelText() {
      // The ratio is shown only when both margin and equity are nonzero.
      if (!DoubleConverter.isZero(getNativeMargin()) &&
              !DoubleConverter.isZero(getNativeEquity())) {
         return StringFormatter.formatNumber( getNativeMarginLevelRatio()) + "%";
      }
      else {
         return "---";
      }
   }
   public void applyLanguage() {
      int subscribeLanguage;
      String curLanguage;

      // Maps the configured language to a subscription id. Null or zh_CN gets one id, zh_TW
      // another, and any other language keeps the default before it is sent to native code.
      subscribeLanguage = 2057; // E
      curLanguage = GTConfig.getInstance().getLanguage();
      if ((curLanguage == null) || (curLanguage.equals("zh_CN"))) {
         subscribeLanguage = 2052;  // C
      }
      else if (curLanguage.equals("zh_TW")) {
         subscribeLanguage = 1028;  // C
      }
      setSubscribeLanguage(subscribeLanguage);
   }

   public native void setMailRead(long realMailId, boolean read);
   public native void setNewsRead(String productCode, boolean read);
   public native boolean isAccountFrozen();
   public native boolean isAccountSuspended();
   public native boolean isPortfolioActive(String code);
   public native String getNativeLoginname();
   public native String getNativeCurrency();
   public native double getNativeBalance();
   public native double getNativeAvailCredit();
   public native double getNativeAvailMargin();
   public native double getNativeCommission();
   public native double getNativeDeposit();
   public native double getNativeEquity();
   public native double getNativeMargin();
   public native double getNativeFloatingProfit();
   public native double getNativeMarginLevelRatio();
   public native int getNativeOrderLimit();
   public native double getNativeSwap();
   public native double getNativeInvest();
   public native double getNativeDivest();
   public native double getNativeProfit();
   public native double getNativeMaxLoss();
   public native long getNativeLastWeeklySettleTime();
   public native double getWeeklySettleAmount();
   public native double getProductCreditMin(String productCode);
   public native double getProductCreditMax(String productCode);
   public native double getProductInvestedCreditMin(String productCode);
   public native int getNumOfMails();
   public native int getNumOfUnreadMails();
   public native int getNumOfNews();
   public native int getNumOfPortfolio();
   public native void cloneNative();
   public native Position getIndexPosition(int positionIndex);
   public native Position getPosition(String productCode);
   public native Position getProductPosition(String productCode);
   public native double getPositionNetProfit(String code);
   public native int getNumOfPositions();
   public native Order getOrder(String productCode);
   public native Order getIndexOrder(int orderIndex);
   public native int getNumOfOrders();
   public native int getNumOfProductOrders(String code);
   public native boolean isOrderExist(String code);
   /**
    * Supplies the type that commission and interest branch on; only 0 and 2 are singled out here.
    */
   public native int getPortfolioNewOrderType(String code, int direction, double storeLot);
   public native double getPortfolioNewOrderLot(String code, int direction, double newOpenLot);

   public native String getPendingClose(String productCode);
   public native double getPortfolioOpenPrice(String productCode);
   public native double getPortfolioClosePrice(String productCode);
   public native double getPortfolioTakeProfit(String productCode);
   public native double getPortfolioStopLoss(String productCode);
   public native double getPortfolioLot(String productCode);
   public native double getPortfolioWager(String productCode);
   public native int getPortfolioDirection(String productCode);
   public native String getPortfolioPrdCode(int index);
   public native double getNewOrderTakeProfit(String productCode, double lot, double openPrice, double sl, double tp);
   public native double getNewOrderStopLoss(String productCode, double lot, double openPrice, double sl, double tp);
   public native void setSubscribeLanguage(int languageId);

   private long accountId;
   private String loginName;
   private String currency;
   private double balance;
   private double availCredit;
   private double availMargin;
   private double commission;
   private double deposit;
   private double equity;
   private double marginLevelRatio;
   private double floatingProfit;
}
