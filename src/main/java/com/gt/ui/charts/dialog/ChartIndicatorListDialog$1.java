package com.gt.ui.charts.dialog;

import android.view.View;

import com.gt.clientcore.types.QuoteMgr;
import com.gt.trade.AnalysisIndicatorMgr;

   final class ChartIndicatorListDialog$1 implements View.OnClickListener
{
   final ChartIndicatorListDialog dialog;

   ChartIndicatorListDialog$1(ChartIndicatorListDialog dialog)
   {
     this.dialog = dialog;
   }
   
   @Override
   public void onClick(View view)
   {
     // Marks the dialog confirmed, writes both selections to config, recalculates indicators for
     // this quote, then closes. Cancel skips all of this.
     this.dialog.itemAction.confirmed = true;
     // 1. submit to config file
     this.dialog.syncIndicatorLists();
     // 2. prepare data
     AnalysisIndicatorMgr.instance().calcSuperiorIndicators(QuoteMgr.obtainQuoteMgr(this.dialog.quoteCode));
     AnalysisIndicatorMgr.instance().calcInferiorIndicators(QuoteMgr.obtainQuoteMgr(this.dialog.quoteCode));
     // Runs after both lists have been recalculated.
     AnalysisIndicatorMgr.instance().recycleUnusedIndicators();
     // 3. close dialog
     this.dialog.close();
   }
}
