package com.gt.ui.dialog;

import android.widget.TextView;

/**
 * Stored as the row's tag, so getView looks up these views once per inflated row.
 */
public class CreditPortfolioDetailsDialog$PosItemViewHolder
{
  public TextView productName;
  public TextView lot;
  public TextView direction;
  public TextView profit;
}
