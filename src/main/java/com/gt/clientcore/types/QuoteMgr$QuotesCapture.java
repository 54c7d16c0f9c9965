package com.gt.clientcore.types;

public class QuoteMgr$QuotesCapture {
	public String productCode;
	public int period;
	public int startIndex;
	public int lastIndex;
	public int dataOffset;
	public int count;
	public int fraction;
	public int pivotOffset;

	/**
	 * Leaves productCode and period unchanged; only the range fields are cleared.
	 */
	public void reset() {
		startIndex = 0;
		lastIndex = 0;
		dataOffset = 0;
		count = 0;
		fraction = 0;
		pivotOffset = 0;
	}

	public QuoteMgr$QuotesCapture copyFrom(QuoteMgr$QuotesCapture another) {
		this.productCode = another.productCode;
		this.period = another.period;
		this.startIndex = another.startIndex;
		this.lastIndex = another.lastIndex;
		this.dataOffset = another.dataOffset;
		this.count = another.count;
		this.fraction = another.fraction;
		this.pivotOffset = another.pivotOffset;
		return this;
	}

	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * The end index is inclusive: startIndex 80 with count 20 gives 99. A count of 0 gives
	 * startIndex - 1, so the range is empty.
	 */
	public int getEndIndex() {
		return startIndex + count - 1;	
	}
}
