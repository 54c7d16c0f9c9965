package com.gt.trade;

/**
 * Bar periods of the chart. type is the unit (1 minute, 2 hour, 3 day, 4 week, 5 month; 3 and
 * above show dates only), unitCount the number of units per bar, and code the native K-line
 * type, which is the bar length in minutes (a month counts as 30 days). PERIODS is the order of
 * the period chooser (array period_display_strings).
 */
public enum Periodicity {
	M01(1, 1, 1),
	M05(1, 5, 5),
	M15(1, 15, 15),
	M30(1, 30, 30),
	H01(2, 1, 60),
	H04(2, 4, 240),
	D01(3, 1, 1440),
	W01(4, 1, 10080),
	MN1(5, 1, 43200);

	public static final Periodicity[] PERIODS = { M01, M05, M15, M30, H01, H04, D01, W01, MN1 };

	private byte type;
	private byte unitCount;
	private int code;

	Periodicity(int type, int unitCount, int code) {
		this.type = (byte) type;
		this.unitCount = (byte) unitCount;
		this.code = code;
	}

	public byte getType() {
		return type;
	}

	public byte getUnitCount() {
		return unitCount;
	}

	public int getCode() {
		return code;
	}

	public static Periodicity getDefault() {
		return M01;
	}

	/**
	 * Unknown codes give null.
	 */
	public static Periodicity fromCode(int code) {
		for (Periodicity period : PERIODS) {
			if (period.code == code) {
				return period;
			}
		}
		return null;
	}

	/**
	 * The period's index in PERIODS, -1 for null.
	 */
	public static int codeIndex(Periodicity periodicity) {
		for (int i = 0; i < PERIODS.length; i++) {
			if (PERIODS[i] == periodicity) {
				return i;
			}
		}
		return -1;
	}
}
