package com.gt.ui.trade;

import android.widget.TextView;

/**
 * Holds a row's two TextViews, stored in the view tag by getView.
 */
public class ForexConvertAdapter$ViewHolder
{
  public TextView label;
  public TextView value;
}
