package com.gt.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text for the numbers and times the screens show, in the default locale and local time.
 * Amounts group thousands; decimals are plain so that edit fields can parse them back. The
 * number formats are shared, so their methods are synchronized.
 */
public class StringFormatter {
	/** General numbers: up to 2 decimals, trailing zeros dropped. "1.5", "100", "0.01". */
	private static final DecimalFormat numberFormat = create("0.##");
	/** Money: "1,234.56", "-0.50". */
	private static final DecimalFormat amountFormat = create("#,##0.00");
	/** Plain 2 decimals for edit fields, percentages and lots: "1234.50". */
	private static final DecimalFormat decimalFormat = create("0.00");
	private static final DecimalFormat wholeFormat = create("0");
	/** Prices of unknown precision: 2 to 5 decimals. "1.10", "1.23456". */
	private static final DecimalFormat priceFormat = create("0.00###");

	private static DecimalFormat create(String pattern) {
		DecimalFormat format = new DecimalFormat(pattern);
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format;
	}

	public static synchronized String formatNumber(double value) {
		return numberFormat.format(value);
	}

	public static synchronized String formatAmount(double value) {
		return amountFormat.format(value);
	}

	public static synchronized String formatDecimal(double value) {
		return decimalFormat.format(value);
	}

	public static synchronized String formatLot(double value) {
		return decimalFormat.format(value);
	}

	public static synchronized String formatWhole(float value) {
		return wholeFormat.format(value);
	}

	public static synchronized String formatPrice(double value) {
		return priceFormat.format(value);
	}

	/** "2024-03-05 14:30" */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/** "2024-03-05" */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** "14:30:15" */
	public static String formatTime(Date date) {
		return new SimpleDateFormat("HH:mm:ss").format(date);
	}

	/** "03-05 14:30" */
	public static String formatShortDateTime(Date date) {
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}
}
