/*
 * Exposes one product record held by native code through the handle inherited from NativeObject,
 * in two ways. The getNative* methods call a private native method with that handle on every call
 * and round each scalar double result with DoubleConverter.roundDouble. The plain getters instead
 * return Java fields written by the private cloneNative, cloneNativeTickSessions and
 * cloneNativeTradeSessions setters, none of which has a Java caller in this class. The pip helpers
 * convert between price units and pips using the gap between getNativeDigits and
 * getNativePipsDigits, and the is* methods test bits of getNativeFlags on each call. Until the
 * setters run, the cached getters return Java defaults of null or zero.
 */
package com.gt.clientcore.types;

import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.util.DoubleConverter;
import com.gt.util.NativeObject;
import com.gt.util.StringFormatter;

/**
 * Class for full Product Information.
 */
public class Product extends NativeObject {

	/**
	 * Cached copies written by cloneNative; productCodeNoGroup is not passed in but derived from
	 * productCode when it is stored.
	 */
	private String productCode, productCodeNoGroup, productSource, productDescription,
			profitCurrency, baseCurrency,
			marginCurrency, productName;

	/**
	 * Cached integer settings, stored exactly as received; accountTradeRight comes from the
	 * acctTradeRight parameter of cloneNative.
	 */
	private int groupId, tradeUnit, spread, digits, tradeRight, accountTradeRight, gtcMode, swapMode, swapDay, stopsLevel, calculation, commissionMode;

	/**
	 * cloneNative passes maxLot, minLot, unitLot, tickSize and tickValue through
	 * DoubleConverter.roundFloat, but stores tpMin, tpMax and commission as received.
	 */
	private float maxLot, minLot, unitLot, tickSize, tickValue, tpMin, tpMax, commission;
	/**
	 * Each is rounded with DoubleConverter.roundDouble when stored, except contractSize, which is
	 * kept as received.
	 */
	private double buyInterest, sellInterest, initMargin, minSLRange, maxSLRange, holdLimit, availHoldLimit, contractSize;

	/**
	 * Weekday session strings set only by cloneNativeTickSessions and cloneNativeTradeSessions,
	 * independently of cloneNative, so each stays null until its own setter runs.
	 */
	private String tickSundaySession, tickMondaySession, tickTuesdaySession, tickWednesdaySession, tickThursdaySession, tickFridaySession, tickSaturdaySession,
			tradeSundaySession, tradeMondaySession, tradeTuesdaySession, tradeWednesdaySession, tradeThursdaySession, tradeFridaySession, tradeSaturdaySession;

	/**
	 * Cached getters like this one return the value last stored by a setter; the matching
	 * getNative* method reads the native record afresh instead.
	 */
	public String getProductCode() {
		return productCode;
	}

	/**
	 * The product code with its group path removed by ProductMgr.getNameFromPath at the time it
	 * was cached.
	 */
	public String getProductCodeNoGroup() {
		return productCodeNoGroup;
	}

	public String getProductSource() {
		return productSource;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getTradeUnit() {
		return tradeUnit;
	}

	public int getSpread() {
		return spread;
	}

	public int getDigits() {
		return digits;
	}

	public float getMaxLot() {
		return maxLot;
	}

	public float getMinLot() {
		return minLot;
	}

	public float getUnitLot() {
		return unitLot;
	}

	public float getTickSize() {
		return tickSize;
	}

	public float getTickValue() {
		return tickValue;
	}

	public double getBuyInterest() {
		return buyInterest;
	}

	public double getSellInterest() {
		return sellInterest;
	}

	public double getInitMargin() {
		return initMargin;
	}

	public double getMinSLRange() {
		return minSLRange;
	}

	public double getMaxSLRange() {
		return maxSLRange;
	}

	public double getHoldLimit() {
		return holdLimit;
	}

	public double getAvailHoldLimit() {
		return availHoldLimit;
	}

	public int getTradeRight() {
		return tradeRight;
	}

	public int getAccountTradeRight() { return accountTradeRight; }

	public int getGTCMode() {
		return gtcMode;
	}

	public int getSwapMode() {
		return swapMode;
	}

	public int getSwapDay(){
		return swapDay;
	}

	public int getStopsLevel(){
		return stopsLevel;
	}

	public int getCalculation(){
		return calculation;
	}

	public double getContractSize(){
		return contractSize;
	}

	public float getTpMin() {
		return tpMin;
	}

	public float getTpMax() {
		return tpMax;
	}

	public float getCommission(){
		return commission;
	}

	public int getCommissionMode(){
		return commissionMode;
	}

	/**
	 * Reads the lot steps from native code on each call and formats each with
	 * StringFormatter.formatNumber, keeping the native order.
	 */
	public String[] getLotList() {
		double[] lotInfo = getNativeLotInfo();
		String[] result;
		// A null native array yields an empty array rather than null, so callers can iterate
		// without a null check.
		if (lotInfo == null)
			result = new String[0];
		else {
			result = new String[lotInfo.length];
			int i = 0;
			for (double value : lotInfo)
				result[i++] = StringFormatter.formatNumber(value);
		}
		return result;
	}

	/**
	 * Same shape as getLotList but for the trailing-stop pip steps, turned into text with
	 * String.valueOf.
	 */
	public String[] getTsPipsList() {
		int[] tsPips = getNativeTSPips();
		String[] result;
		if (tsPips == null)
			result = new String[0];
		else {
			result = new String[tsPips.length];
			int i = 0;
			for (int value : tsPips)
				result[i++] = String.valueOf(value);
		}
		return result;
	}

	/**
	 * Multiplies value by 10 to the power (price digits minus pip digits) and hands the result to
	 * ProductPrecision.formatTrimmed with 2 and userDigits as its precision arguments. With 5
	 * price digits and 4 pip digits the factor is 10, so 0.35 becomes 3.5 before formatting.
	 */
	public String valuePerPips(int userDigits, double value) {
		int pipDigits = getNativePipsDigits();
		double pow10 = Math.pow(10, getNativeDigits() - pipDigits);
		return ProductPrecision.formatTrimmed(2, userDigits, value * pow10);
	}

	/**
	 * Same as the two-argument form with userDigits 0.
	 */
	public String valuePerPips(double value) {
		return valuePerPips(0, value);
	}

	/**
	 * Divides value by 10 to the power (price digits minus pip digits): with 5 price digits and 4
	 * pip digits, pow is 1, pow10 is 0.1 and 25 becomes 2.5 before formatting.
	 */
	public String valueToPips(int userDigits, double value, boolean noninteger) {
		int pipDigits = getNativePipsDigits();
		int pow = getNativeDigits() - pipDigits;
		// pow10 is taken before pow is clamped at 0, so a negative gap still scales the value,
		// while the clamp keeps the digit count passed to the formatter from going below 0.
		double pow10 = Math.pow(10, -pow);
		pow = pow < 0 ? 0 : pow;
		// With noninteger set, pow + userDigits goes into formatTrimmed's second precision
		// argument and the first is 0; otherwise pow goes first and userDigits second.
		return noninteger ?
				ProductPrecision.formatTrimmed(0, pow + userDigits, value * pow10)
				:
				ProductPrecision.formatTrimmed(pow, userDigits, value * pow10)
				;
	}

	/**
	 * Integer form of valueToPips, with noninteger false.
	 */
	public String valueToPips(int userDigits, double value) {
		return valueToPips(userDigits, value, false);
	}

	public String valueToPips(double value) {
		return valueToPips(0, value);
	}

	/**
	 * Text for one pip: with 4 pip digits it formats 10^-4 = 0.0001, passing 4 and 0 as the
	 * precision arguments.
	 */
	public String pipsTickValue() {
		int pipDigits = getNativePipsDigits();
		return ProductPrecision.formatTrimmed(pipDigits, 0, Math.pow(10, -pipDigits));
	}

	/**
	 * Scales a pip count to price units: with 4 pip digits, 15 becomes 0.0015.
	 */
	public double pipsToValue(double value) {
		return value * Math.pow(10, -getNativePipsDigits());
	}

	/**
	 * Unlike the instance overloads, this one multiplies by 10^pipDigits rather than using the
	 * digit gap: pipDigits 4 and value 0.0025 give 25, shown with nativeDigits minus pipDigits
	 * fixed decimals, clamped at 0, so 5 native digits give one decimal.
	 */
	public static String valueToPips(int nativeDigits, int pipDigits, double value) {
		double pow10 = Math.pow(10, pipDigits);
		int resultDigits = nativeDigits - pipDigits;
		return ProductPrecision.formatFixed(resultDigits < 0 ? 0 : resultDigits, value * pow10);
	}

	/**
	 * Same scaling as the instance pipsToValue, but takes pipDigits as a parameter instead of
	 * reading it from the native record.
	 */
	public static double pipsToValue(int pipDigits, double value) {
		return value * Math.pow(10, -pipDigits);
	}

	public String getTickSundaySession() {
		return tickSundaySession;
	}

	public String getTickMondaySession() {
		return tickMondaySession;
	}

	public String getTickTuesdaySession() {
		return tickTuesdaySession;
	}

	public String getTickWednesdaySession() {
		return tickWednesdaySession;
	}

	public String getTickThursdaySession() {
		return tickThursdaySession;
	}

	public String getTickFridaySession() {
		return tickFridaySession;
	}

	public String getTickSaturdaySession() {
		return tickSaturdaySession;
	}

	public String getTradeSundaySession() {
		return tradeSundaySession;
	}

	public String getTradeMondaySession() {
		return tradeMondaySession;
	}

	public String getTradeTuesdaySession() {
		return tradeTuesdaySession;
	}

	public String getTradeWednesdaySession() {
		return tradeWednesdaySession;
	}

	public String getTradeThursdaySession() {
		return tradeThursdaySession;
	}

	public String getTradeFridaySession() {
		return tradeFridaySession;
	}

	public String getTradeSaturdaySession() {
		return tradeSaturdaySession;
	}

	public String getProfitCurrency() {
		return profitCurrency;
	}

	public String getBaseCurrency() {
		return baseCurrency;
	}

	public String getMarginCurrency() {
		return marginCurrency;
	}

	/**
	 * Stores one snapshot of the product into the cached fields; nothing in this Java class calls
	 * it.
	 */
	private void cloneNative(String productCode, String profitCurrency, String baseCurrency, String marginCurrency, String productName, String productSource,
			String productDescription, int groupId, int tradeUnit, int spread, int digits,
			float maxLot, float minLot, float unitLot, float tickSize, float tickValue,
			double buyInterest, double sellInterest, double initMargin, double minSLRange, double maxSLRange,
			double holdLimit, double availHoldLimit, int tradeRight, int acctTradeRight, int gtcMode, int swapMode,
			int swapDay, int stopsLevel, int calculation, double contractSize, float tpMin, float tpMax, float commission
			, int commissionMode) {
		this.productCode = productCode;
		// Derived here, so productCodeNoGroup always follows whatever productCode was stored in
		// the same call.
		this.productCodeNoGroup = ProductMgr.getNameFromPath(productCode);
		this.profitCurrency = profitCurrency;
		this.baseCurrency = baseCurrency;
		this.marginCurrency = marginCurrency;
		this.productName = productName;
		this.productSource = productSource;
		this.productDescription = productDescription;
		this.groupId = groupId;
		this.tradeUnit = tradeUnit;
		this.spread = spread;
		this.digits = digits;
		// Lot and tick floats are rounded with roundFloat and the doubles below with roundDouble
		// before being kept.
		this.maxLot = DoubleConverter.roundFloat(maxLot);
		this.minLot = DoubleConverter.roundFloat(minLot);
		this.unitLot = DoubleConverter.roundFloat(unitLot);
		this.tickSize = DoubleConverter.roundFloat(tickSize);
		this.tickValue = DoubleConverter.roundFloat(tickValue);
		this.buyInterest = DoubleConverter.roundDouble(buyInterest);
		this.sellInterest = DoubleConverter.roundDouble(sellInterest);
		this.initMargin = DoubleConverter.roundDouble(initMargin);
		this.minSLRange = DoubleConverter.roundDouble(minSLRange);
		this.maxSLRange = DoubleConverter.roundDouble(maxSLRange);
		this.holdLimit = DoubleConverter.roundDouble(holdLimit);
		this.availHoldLimit = DoubleConverter.roundDouble(availHoldLimit);
		this.tradeRight = tradeRight;
		this.accountTradeRight = acctTradeRight;
		this.gtcMode = gtcMode;
		this.swapMode = swapMode;
		this.swapDay = swapDay;
		this.stopsLevel = stopsLevel;
		this.calculation = calculation;
		// contractSize, tpMin, tpMax and commission are stored without rounding, unlike the values
		// above.
		this.contractSize = contractSize;
		this.tpMin = tpMin;
		this.tpMax = tpMax;
		this.commission = commission;
		this.commissionMode = commissionMode;
	}

	/**
	 * Sets the seven tick-session strings in one call, leaving every other field untouched.
	 */
	private void cloneNativeTickSessions(String tickSundaySession, String tickMondaySession, String tickTuesdaySession, String tickWednesdaySession, String tickThursdaySession, String tickFridaySession, String tickSaturdaySession) {
		this.tickSundaySession = tickSundaySession;
		this.tickMondaySession = tickMondaySession;
		this.tickTuesdaySession = tickTuesdaySession;
		this.tickWednesdaySession = tickWednesdaySession;
		this.tickThursdaySession = tickThursdaySession;
		this.tickFridaySession = tickFridaySession;
		this.tickSaturdaySession = tickSaturdaySession;
	}

	/**
	 * Sets the seven trade-session strings in one call, leaving every other field untouched.
	 */
	private void cloneNativeTradeSessions(String tradeSundaySession, String tradeMondaySession, String tradeTuesdaySession, String tradeWednesdaySession, String tradeThursdaySession, String tradeFridaySession, String tradeSaturdaySession) {
		this.tradeSundaySession = tradeSundaySession;
		this.tradeMondaySession = tradeMondaySession;
		this.tradeTuesdaySession = tradeTuesdaySession;
		this.tradeWednesdaySession = tradeWednesdaySession;
		this.tradeThursdaySession = tradeThursdaySession;
		this.tradeFridaySession = tradeFridaySession;
		this.tradeSaturdaySession = tradeSaturdaySession;
	}

	// Native methods
	private native void cloneNative(long id);

	/**
	 * Each native method takes the nativeImpl handle and is reached through a public getNative*
	 * wrapper further down.
	 */
	private native String getProductCode(long id);

	private native int getGroupId(long id);

	private native int getTradeUnit(long id);

	private native int getSpread(long id);

	private native int getSpreadBalance(long id);

	private native int getSpreadDiff(long id);

	private native int getSpreadDiffBalance(long id);

	private native int getDigits(long id);

	private native double getNewSpread(long id);

	private native double getTriggerSpread(long id);

	private native double getLimitSpread(long id);

	private native double getOrderSpread(long id);

	private native double getMaxRange(long id);

	private native double getMaxMarketPriceRange(long id);

	private native double getPips(long id);

	private native double getMaxLot(long id);

	private native double getMinLot(long id);
	private native double getUnitLot(long id);
	private native double getBuyInterest(long id);

	private native double getSellInterest(long id);

	private native double getInitMargin(long id);

	private native double getWeekendMargin(long id);

	private native double getHolidayMargin(long id);

	private native int getListSize(long id);

	private native double[] getLotInfo(long id);

	private native boolean isTSEnable(long id);

	private native int getTSPipsSize(long id);

	private native int[] getTSPips(long id);

	private native char[] getSettleRatio(long id);

	private native double getTickSize(long id);

	private native double getTickValue(long id);

	private native double getPipsValue(long id);

	private native double getDefMarketPriceRange(long id);

	private native double getMinSLRange(long id);

	private native double getMaxSLRange(long id);

	private native double getHoldLimit(long id);

	private native double getAvailHoldLimit(long id);

	private native int getFlags(long id);

	private native int getTradeRight(long id);

	private native int getAccountTradeRight(long id);

	private native int getActiveTradeRight(long id);

	private native int getSwapMode(long id);

	private native int getSwapDay(long id);

	private native float getTpMin(long id);

	private native float getTpMax(long id);

	private native float getCommission(long id);

	private native int getCommissionMode(long id);

	private native int getPipsDigits(long id);


	/**
	 * Each is* test re-reads getNativeFlags and checks one bit: 0x01 here, 0x02 for
	 * isOutOfSession, 0x04 for isOnHoliday and 0x0800 for isTradeEnabled. Comparing the masked
	 * value with the mask itself makes each result true exactly when that bit is set.
	 */
	public boolean isDisabled() {
		return (getNativeFlags() & 0x01) == 1;
	}

	public boolean isOutOfSession() {
		return (getNativeFlags() & 0x02) == 2;
	}

	public boolean isOnHoliday() {
		return (getNativeFlags() & 0x04) == 4;
	}

	public boolean isTradeEnabled() {
		return (getNativeFlags() & 0x0800) == 2048;
	}

	/**
	 * Pip digits minus price digits, the negation of getDigitsToPipsDigits; 5 price digits and 4
	 * pip digits give -1.
	 */
	public int getPipsDigitsToDigits() {
		return getNativePipsDigits() - getNativeDigits();
	}

	public int getDigitsToPipsDigits() {
		return getNativeDigits() - getNativePipsDigits();
	}

	/**
	 * 10 to the power of that difference, except 1 whenever pip digits exceed price digits: 5
	 * price and 4 pip digits give 0.1, while 3 price and 4 pip digits give 1 rather than 10.
	 */
	public double getMinMarketPriceStep() {
		int digits = getPipsDigitsToDigits();
		return digits > 0 ? 1 : Math.pow(10, digits);
	}

	/**
	 * Uses the same power without that cap, so 15 becomes 1.5 for 5 price and 4 pip digits;
	 * convertMarketPriceRange(String) multiplies by the inverse power and turns "1.5" back into
	 * 15.
	 */
	public double toPriceRange(double input) {
		return Math.pow(10, getPipsDigitsToDigits()) * input;
	}

	/**
	 * Formats input without scaling it: when price digits exceed pip digits the gap sets the
	 * number of fixed decimals, so 1.5 with a gap of 1 stays 1.5; otherwise Math.round gives a
	 * whole number.
	 */
	public String convertMarketPriceRange(double input) {
		int digits = getDigitsToPipsDigits();
		String result;
		if (digits > 0)
			result = ProductPrecision.formatFixed(digits, input);
		else
			result = String.valueOf(Math.round(input));
		return result;
	}

	/**
	 * Double.parseDouble throws NumberFormatException on text that is not a number and
	 * NullPointerException on null, and neither is caught here.
	 */
	public double convertMarketPriceRange(String input) {
		double result = Double.parseDouble(input);
		result *= Math.pow(10, getDigitsToPipsDigits());
		return result;
	}

	/**
	 * Each getNative* wrapper passes the inherited nativeImpl handle to its private native method
	 * and is evaluated on every call, unlike the cached getters.
	 */
	public String getNativeProductCode() {
		return getProductCode(super.nativeImpl);
	}

	public int getNativeGroupId() {
		return getGroupId(super.nativeImpl);
	}

	public int getNativeTradeUnit() {
		return getTradeUnit(super.nativeImpl);
	}

	public int getNativeSpread() {
		return getSpread(super.nativeImpl);
	}

	public int getNativeSpreadBalance() {
		return getSpreadBalance(super.nativeImpl);
	}

	public int getNativeSpreadDiff() {
		return getSpreadDiff(super.nativeImpl);
	}

	public int getNativeSpreadDiffBalance() {
		return getSpreadDiffBalance(super.nativeImpl);
	}

	public int getNativeDigits() {
		return getDigits(super.nativeImpl);
	}

	/**
	 * Scalar double readings pass through DoubleConverter.roundDouble; int, float and array
	 * readings are returned exactly as the native method gives them.
	 */
	public double getNativeNewSpread() {
		return DoubleConverter.roundDouble(getNewSpread(super.nativeImpl));
	}

	public double getNativeTriggerSpread() {
		return DoubleConverter.roundDouble(getTriggerSpread(super.nativeImpl));
	}

	public double getNativeLimitSpread() {
		return DoubleConverter.roundDouble(getLimitSpread(super.nativeImpl));
	}

	public double getNativeOrderSpread() {
		return DoubleConverter.roundDouble(getOrderSpread(super.nativeImpl));
	}

	public double getNativeMaxRange() {
		return DoubleConverter.roundDouble(getMaxRange(super.nativeImpl));
	}

	public double getNativeDefMarketPriceRange() {
		return DoubleConverter.roundDouble(getDefMarketPriceRange(super.nativeImpl));
	}

	public double getNativeMaxMarketPriceRange() {
		return DoubleConverter.roundDouble(getMaxMarketPriceRange(super.nativeImpl));
	}

	public double getNativePips() {
		return DoubleConverter.roundDouble(getPips(super.nativeImpl));
	}

	public double getNativeMaxLot() {
		return DoubleConverter.roundDouble(getMaxLot(super.nativeImpl));
	}

	public double getNativeMinLot() {
		return DoubleConverter.roundDouble(getMinLot(super.nativeImpl));
	}

	public double getNativeUnitLot() {
		return DoubleConverter.roundDouble(getUnitLot(super.nativeImpl));
	}

	public double getNativeBuyInterest() {
		return DoubleConverter.roundDouble(getBuyInterest(super.nativeImpl));
	}

	public double getNativeSellInterest() {
		return DoubleConverter.roundDouble(getSellInterest(super.nativeImpl));
	}

	public double getNativeInitMargin() {
		return DoubleConverter.roundDouble(getInitMargin(super.nativeImpl));
	}

	public double getNativeWeekendMargin() {
		return DoubleConverter.roundDouble(getWeekendMargin(super.nativeImpl));
	}

	public double getNativeHolidayMargin() {
		return DoubleConverter.roundDouble(getHolidayMargin(super.nativeImpl));
	}

	public int getNativeListSize() {
		return getListSize(super.nativeImpl);
	}

	/**
	 * The array is not rounded or copied here; getLotList guards against a null result.
	 */
	public double[] getNativeLotInfo() {
		return getLotInfo(super.nativeImpl);
	}

	public boolean isNativeTSEnable() {
		return isTSEnable(super.nativeImpl);
	}

	public int getNativeTSPipsSize() {
		return getTSPipsSize(super.nativeImpl);
	}

	public int[] getNativeTSPips() {
		return getTSPips(super.nativeImpl);
	}

	public char[] getNativeSettleRatio() {
		return getSettleRatio(super.nativeImpl);
	}

	public double getNativeTickSize() {
		return DoubleConverter.roundDouble(getTickSize(super.nativeImpl));
	}

	public double getNativeTickValue() {
		return DoubleConverter.roundDouble(getTickValue(super.nativeImpl));
	}

	public double getNativePipsValue() {
		return DoubleConverter.roundDouble(getPipsValue(super.nativeImpl));
	}

	public double getNativeMinSLRange() {
		return DoubleConverter.roundDouble(getMinSLRange(super.nativeImpl));
	}

	public double getNativeMaxSLRange() {
		return DoubleConverter.roundDouble(getMaxSLRange(super.nativeImpl));
	}

	public double getNativeHoldLimit() {
		return DoubleConverter.roundDouble(getHoldLimit(super.nativeImpl));
	}

	public double getNativeAvailHoldLimit() {
		return DoubleConverter.roundDouble(getAvailHoldLimit(super.nativeImpl));
	}

	public int getNativeFlags() {
		return getFlags(super.nativeImpl);
	}

	public int getNativeTradeRight() {
		return getTradeRight(super.nativeImpl);
	}

	public int getNativeAccountTradeRight() {
		return getAccountTradeRight(super.nativeImpl);
	}

	public int getNativeActiveTradeRight(){
		return getActiveTradeRight(super.nativeImpl);
	}

	public int getNativeSwapMode() {
		return getSwapMode(super.nativeImpl);
	}

	public int getNativeSwapDay() {
		return getSwapDay(super.nativeImpl);
	}

	public float getNativeTpMin() {
		return getTpMin(super.nativeImpl);
	}

	public float getNativeTpMax() {
		return getTpMax(super.nativeImpl);
	}

	public float getNativeCommission() {
		return getCommission(super.nativeImpl);
	}

	public int getNativeCommissionMode() {
		return getCommissionMode(super.nativeImpl);
	}

	public int getNativePipsDigits() {
		return getPipsDigits(super.nativeImpl);
	}

	/**
	 * Passes the handle to the native cloneNative(long); the cached getters read only the fields
	 * that the private setters write.
	 */
	public void cloneNative() {
		cloneNative(super.nativeImpl);
	}
}
