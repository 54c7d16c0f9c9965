package com.gt.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Order;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.LinkedList;
import java.util.List;

/**
 * Orders of one product. Loading builds a new list into pendingItems. The list the ListView reads
 * changes only when syncItems swaps the reference under lock.
 */
public class CreditPortfolioDetailsDialog$OrderListAdapter
extends BaseAdapter
{
  /**
   * Guards items and pendingItems.
   */
  private Object lock = new Object();
  private List items = null;
  private List pendingItems = null;
  private String productCode;
  private Activity activity;
  
  public CreditPortfolioDetailsDialog$OrderListAdapter(Activity paramActivity, String paramString)
  {
    this.activity = paramActivity;
    this.productCode = paramString;
    loadOrders();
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
  
  public Order getOrder(int paramInt)
  {
    synchronized (this.lock)
    {
      Order localOrder = null;
      // An out-of-range index returns null; callers treat null as nothing to bind.
      if ((paramInt >= 0) && (paramInt < this.items.size())) {
        localOrder = (Order)this.items.get(paramInt);
      }
      return localOrder;
    }
  }
  
  public void loadOrders()
  {
    List localList = new LinkedList();
    localList.clear();
    int i = UserMgr.getInstance().getNumOfOrders();
    // Walks the orders from the last index to the first
    for (int j = 0; j < i; j++)
    {
      // k runs from the last index down, e.g. with 3 orders k is 2, 1, 0. The list is therefore in
      // reverse index order.
      int k = i - j - 1;
      Order localOrder = UserMgr.getInstance().getIndexOrder(k);
      // Null entries are skipped, and only orders whose product code equals this adapter's are
      // kept.
      if ((localOrder != null) && (localOrder.getProductCode().equals(this.productCode))) {
        localList.add(localOrder);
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
      if (this.items != this.pendingItems) {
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
  
  private String formatLimitPrice(Order paramOrder)
  {
    // A zero price shows as "--". The cell reads limit/price, e.g. "--/--" when both are zero.
    return DoubleConverter.isZero(paramOrder.getLimitPrice()) ? "--" : paramOrder.format(paramOrder.getLimitPrice());
  }
  
  private String formatPrice(Order paramOrder)
  {
    return DoubleConverter.isZero(paramOrder.getPrice()) ? "--" : paramOrder.format(paramOrder.getPrice());
  }
  
  private void bindOrder(CreditPortfolioDetailsDialog$OrderItemViewHolder paramOrderItemViewHolder, Order paramOrder)
  {
    // A null order leaves the row's views untouched.
    if (paramOrder != null)
    {
      paramOrderItemViewHolder.orderId.setText(paramOrder.getOrderOid());
      paramOrderItemViewHolder.lot.setText(StringFormatter.formatLot(paramOrder.getLot()));
      paramOrderItemViewHolder.direction.setText(ProductMgr.getNameByIndex(paramOrder.getTradeDirection(), true));
      String str = String.format("%s/%s", new Object[] { formatLimitPrice(paramOrder), formatPrice(paramOrder) });
      paramOrderItemViewHolder.price.setText(str);
    }
  }
  
  public int getCount()
  {
    return countItems();
  }
  
  public Object getItem(int paramInt)
  {
    return getOrder(paramInt);
  }
  
  public long getItemId(int paramInt)
  {
    // The row index is used as the id, so ids change when the list reloads.
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Only new rows are inflated and get a holder; recycled rows reuse their tag.
    if (paramView == null)
    {
      LayoutInflater localLayoutInflater = this.activity.getLayoutInflater();
      paramView = localLayoutInflater.inflate(GTLayoutMgr.getLayoutId(2130903142), paramViewGroup, false);
      CreditPortfolioDetailsDialog$OrderItemViewHolder localOrderItemViewHolder = new CreditPortfolioDetailsDialog$OrderItemViewHolder();
      localOrderItemViewHolder.orderId = ((TextView)paramView.findViewById(2131165531));
      localOrderItemViewHolder.lot = ((TextView)paramView.findViewById(2131165533));
      localOrderItemViewHolder.direction = ((TextView)paramView.findViewById(2131165532));
      localOrderItemViewHolder.price = ((TextView)paramView.findViewById(2131165534));
      paramView.setTag(localOrderItemViewHolder);
    }
    CreditPortfolioDetailsDialog$OrderItemViewHolder localOrderItemViewHolder = (CreditPortfolioDetailsDialog$OrderItemViewHolder)paramView.getTag();
    if (localOrderItemViewHolder != null)
    {
      Order localOrder = getOrder(paramInt);
      bindOrder(localOrderItemViewHolder, localOrder);
    }
    return paramView;
  }
  
  /**
   * Only stages the new list. The shown rows change on the next notifyDataSetChanged.
   */
  public void refresh()
  {
    loadOrders();
  }
}
