package com.gt.clientcore.types;

import com.gt.util.PoolObject;

public class QuoteMgr$QuoteRequest extends PoolObject {
	public long sequence;
	public int quoteCount;
	public int startIndex;
	public boolean latestOnly;
	public int resultIndex;

	/**
	 * Clears sequence, latestOnly and resultIndex. quoteCount and startIndex keep their earlier
	 * values, so set them on every use.
	 */
	@Override
	public void activate() {
		sequence = 0;
		latestOnly = false;
		resultIndex = -1;
	}

	@Override
	public void deactivate() {
	}
}
