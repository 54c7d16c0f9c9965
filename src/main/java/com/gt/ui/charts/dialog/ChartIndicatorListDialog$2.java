package com.gt.ui.charts.dialog;

import android.view.View;

   final class ChartIndicatorListDialog$2 implements View.OnClickListener
{
   final ChartIndicatorListDialog dialog;

   ChartIndicatorListDialog$2(ChartIndicatorListDialog dialog)
   {
     this.dialog = dialog;
   }
   
   @Override
   public void onClick(View view)
   {
     // Closes without syncing, so config keeps its previous selections.
     this.dialog.close();
   }
}
