package com.gt.clientcore.types;

import com.gt.util.PoolObject;
import com.gt.util.PoolObject$PoolObjectFactory;

/**
 * Supplies new QuoteRequest objects to the owning manager's request pool.
 */
class QuoteMgr$QuoteRequestFactory implements PoolObject$PoolObjectFactory {
	final QuoteMgr owner;

	QuoteMgr$QuoteRequestFactory(QuoteMgr owner) {
		this.owner = owner;
	}

	@Override
	public PoolObject create() {
		return createRequest();
	}
	
	public QuoteMgr$QuoteRequest createRequest() {
		return new QuoteMgr$QuoteRequest();
	}
}
