package com.gt.mode.credit.ui;

import android.view.View;

/**
 * Typed View because row 11 stores a Button in title. Readers cast per row type.
 */
class AccountInfoListAdapter$ViewHolder
{
    public View title;
    public View value;
    public View arrow;
}
