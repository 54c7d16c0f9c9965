package com.gt.stub;

import com.gt.trade.UserMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stands in for UserMgr's natives in the library "GTTerminal": the figures of the account logged
 * in to the Terminal. Positions, orders, portfolios, mails and news come with those parts; until
 * then, and for the unused natives, Robolectric's defaults answer.
 */
@Implements(UserMgr.class)
public class ShadowUserMgr {

	@RealObject
	private UserMgr realUserMgr;

	private static Terminal.Account account() {
		return Terminal.get().account();
	}

	@Implementation
	public void cloneNative() {
		Terminal.Account a = account();
		Terminal.callBack(realUserMgr, "cloneNative", a.id, a.login, a.currency, a.balance, a.credit,
				a.freeMargin(), a.commission, a.deposit, a.equity(), a.marginLevel(), a.floatingProfit);
	}

	@Implementation
	public String getNativeLoginname() {
		return account().login;
	}

	@Implementation
	public String getNativeCurrency() {
		return account().currency;
	}

	@Implementation
	public double getNativeBalance() {
		return account().balance;
	}

	@Implementation
	public double getNativeAvailCredit() {
		return account().credit;
	}

	@Implementation
	public double getNativeAvailMargin() {
		return account().freeMargin();
	}

	@Implementation
	public double getNativeCommission() {
		return account().commission;
	}

	@Implementation
	public double getNativeDeposit() {
		return account().deposit;
	}

	@Implementation
	public double getNativeEquity() {
		return account().equity();
	}

	@Implementation
	public double getNativeMargin() {
		return account().margin;
	}

	@Implementation
	public double getNativeFloatingProfit() {
		return account().floatingProfit;
	}

	@Implementation
	public double getNativeMarginLevelRatio() {
		return account().marginLevel();
	}

	@Implementation
	public double getNativeSwap() {
		return account().swap;
	}

	@Implementation
	public double getNativeInvest() {
		return account().invest;
	}

	@Implementation
	public double getNativeDivest() {
		return account().divest;
	}

	@Implementation
	public double getNativeProfit() {
		return account().profit;
	}

	@Implementation
	public double getNativeMaxLoss() {
		return account().maxLoss;
	}

	@Implementation
	public double getWeeklySettleAmount() {
		return account().weeklySettle;
	}
}
