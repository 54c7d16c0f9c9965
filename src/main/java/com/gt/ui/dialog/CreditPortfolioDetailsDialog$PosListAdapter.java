package com.gt.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Position;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.util.StringFormatter;

import java.util.LinkedList;
import java.util.List;

/**
 * Positions of one product, kept in the same index order as UserMgr. Uses the same staged-list
 * swap as the order adapter.
 */
public class CreditPortfolioDetailsDialog$PosListAdapter
extends BaseAdapter
{
  private Object lock;
  private List items;
  private List pendingItems;
  private String productCode;
  private Activity activity;
  
  public CreditPortfolioDetailsDialog$PosListAdapter(Activity paramActivity, String paramString)
  {
    this.activity = paramActivity;
    this.productCode = paramString;
    // Guards items and pendingItems.
    this.lock = new Object();
    this.items = null;
    this.pendingItems = null;
    loadPositions();
    // Swapped at once so getCount works before the first notify. items is never null after this.
    syncItems();
  }
  
  private int countItems()
  {
    synchronized (this.lock)
    {
      return this.items.size();
    }
  }
  
  public Position getPosition(int paramInt)
  {
    synchronized (this.lock)
    {
      Position localPosition = null;
      // An out-of-range index returns null; callers treat null as nothing to bind.
      if ((paramInt >= 0) && (paramInt < this.items.size())) {
        localPosition = (Position)this.items.get(paramInt);
      }
      return localPosition;
    }
  }
  
  private void loadPositions()
  {
    List localList = new LinkedList();
    localList.clear();
    int i = UserMgr.getInstance().getNumOfPositions();
    for (int j = 0; j < i; j++)
    {
      Position localPosition = UserMgr.getInstance().getIndexPosition(j);
      // Null entries are skipped, and only an exact match on the native product code is kept.
      if ((localPosition != null) && (localPosition.getNativeProductCode().compareTo(this.productCode) == 0))
      {
        // Called on every matching position each time the list is loaded, before it is staged.
        localPosition.nativeUpdate();
        localList.add(localPosition);
      }
    }
    // The list is built outside the lock; only the reference is published under it.
    synchronized (this.lock)
    {
      this.pendingItems = localList;
      return;
    }
  }
  
  private void syncItems()
  {
    synchronized (this.lock)
    {
      if (this.pendingItems != this.items) {
        this.items = this.pendingItems;
      }
      return;
    }
  }
  
  public void notifyDataSetChanged()
  {
    syncItems();
    super.notifyDataSetChanged();
  }
  
  public int getCount()
  {
    return countItems();
  }
  
  public Object getItem(int paramInt)
  {
    return getPosition(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    // The row index is used as the id, so ids change when the list reloads.
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      LayoutInflater localLayoutInflater = this.activity.getLayoutInflater();
      paramView = localLayoutInflater.inflate(GTLayoutMgr.getLayoutId(2130903143), paramViewGroup, false);
      CreditPortfolioDetailsDialog$PosItemViewHolder localPosItemViewHolder = new CreditPortfolioDetailsDialog$PosItemViewHolder();
      localPosItemViewHolder.productName = ((TextView)paramView.findViewById(2131165535));
      localPosItemViewHolder.lot = ((TextView)paramView.findViewById(2131165537));
      localPosItemViewHolder.direction = ((TextView)paramView.findViewById(2131165536));
      localPosItemViewHolder.profit = ((TextView)paramView.findViewById(2131165538));
      paramView.setTag(localPosItemViewHolder);
    }
    CreditPortfolioDetailsDialog$PosItemViewHolder localPosItemViewHolder = (CreditPortfolioDetailsDialog$PosItemViewHolder)paramView.getTag();
    if (localPosItemViewHolder != null)
    {
      Position localPosition = getPosition(paramInt);
      bindPosition(localPosItemViewHolder, localPosition);
    }
    return paramView;
  }
  
  private void bindPosition(CreditPortfolioDetailsDialog$PosItemViewHolder paramPosItemViewHolder, Position paramPosition)
  {
    if (paramPosition != null)
    {
      String str = paramPosition.getNativeProductCode();
      paramPosItemViewHolder.productName.setText(ProductMgr.getNameFromPath(str));
      paramPosItemViewHolder.lot.setText(StringFormatter.formatLot(paramPosition.getNativeLot()));
      paramPosItemViewHolder.direction.setText(ProductMgr.getNameByIndex(paramPosition.getNativeTradeDirection(), true));
      
      String profit = ProductMgr.getInstance().formatPips(str, 2, paramPosition.getProfitPoint(), true);
      // A null or empty formatted profit shows "---".
      if ((profit == null) || (profit.isEmpty())) {
        paramPosItemViewHolder.profit.setText("---");
      } else {
        paramPosItemViewHolder.profit.setText(profit);
      }
    }
  }
  
  /**
   * Only stages the new list. The shown rows change on the next notifyDataSetChanged.
   */
  public void reload()
  {
    loadPositions();
  }
}
