package com.gt.mode.cash.ui;

import android.widget.TextView;

import com.gt.ui.UiSpannableStringBuilder;
import com.gt.ui.customUI.PriceButton;

/**
 * Per-row holder kept in the row view's tag. The order fields snapshot the bound position so click
 * handlers can read it.
 */
public class PositionListDataAdapter$PositionListItemContent
{
	public String orderId;
	
	public int tradeDirection;
	
	public double lot;
	
	public String productCode;
	
	public UiSpannableStringBuilder openPriceBuilder;
	
	public TextView productNameText;
	
	public TextView profitText;
	
	public TextView directionText;
	
	public TextView openPriceText;
	
	public TextView orderIdText;
	
	public PriceButton closeButton;
}
