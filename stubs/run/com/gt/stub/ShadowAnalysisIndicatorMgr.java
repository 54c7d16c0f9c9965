package com.gt.stub;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.trade.AnalysisIndicatorMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for AnalysisIndicatorMgr's natives in the library "GTTerminal": the formulas of the
 * Terminal's indicator part (Formulas), computed on the bars of the QuoteMgr's store. init,
 * uninit and unitTest do nothing. setFormularParameter takes what its caller passes: the formula
 * name, the period code, the parameter index and the value.
 */
@Implements(AnalysisIndicatorMgr.class)
public class ShadowAnalysisIndicatorMgr {

	private static Formulas formulas() {
		return Terminal.get().formulas;
	}

	@Implementation
	public void init() {
	}

	@Implementation
	public void uninit() {
	}

	@Implementation
	protected byte[] getAnalysisFormularList() {
		return formulas().list();
	}

	@Implementation
	protected byte[] getAnalysisFormular(String formularName) {
		return formulas().content(formularName);
	}

	@Implementation
	protected byte[] calcAnalysisIndicator(QuoteMgr quoteMgr, String formularName) {
		return formulas().calc(Terminal.get().bars.store(quoteMgr.getProductCode()).calcBars(), formularName);
	}

	@Implementation
	public boolean setFormularParameter(String formularName, int period, int paramIndex, double value) {
		return formulas().setParameter(formularName, period, paramIndex, value);
	}

	@Implementation
	public void submitFormularParameterChanges(String formularName) {
		formulas().submit(formularName);
	}

	@Implementation
	protected void assignLineColor(String label, int lineIndex, int color) {
		formulas().setColor(label, lineIndex, color);
	}

	@Implementation
	public void setDefaultLineColors(int[] palette) {
		formulas().setDefaultColors(palette);
	}
}
