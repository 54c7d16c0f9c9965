/*
 * Shows the positions and orders of one product in two lists and keeps them current from server
 * pushes until the product has neither an active portfolio nor any order. create() builds both
 * adapters, which read their data at once, and setupView attaches them to the ListViews. While the
 * dialog is resumed, every position, order, product or price push calls refreshData. refreshData
 * either closes the dialog or rebuilds each adapter's pending list and posts RefreshViewTask,
 * which swaps the new lists in on the UI thread. Row taps open a PortfolioActionDialog through the
 * listener classes in the same package, which read this dialog's package-visible fields directly.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.gt.clientcore.types.Order;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;
import java.util.LinkedList;
import java.util.List;
import com.gt.clientcore.types.Position;

public class CreditPortfolioDetailsDialog extends ActionDialog implements GTManager.OnServerPushMsgListener {

    /**
     * Subscribed in onResume(). Unsubscribed in onPause(), or when refreshData decides to close.
     */
    private final GTServerPushSubscriber pushSubscriber =
            new GTServerPushSubscriber(true, this);

    /**
     * Set in setupView and null until then; updateVisibility returns early while the header views
     * are still null.
     */
    private ListView posListView;
    private ListView orderListView;
    private View posHeaderView;
    private View orderHeaderView;
    private View summaryView;

    private final ButtonClickListener buttonClickListener = new ButtonClickListener(this);
    private final AdapterView.OnItemClickListener posItemClickListener =
            new PosItemClickListener(this);
    private final AdapterView.OnItemClickListener orderItemClickListener =
            new OrderItemClickListener(this);

    /**
     * One instance of each task is created with the dialog and posted again on every refresh or
     * close.
     */
    private final RefreshViewTask refreshViewTask = new RefreshViewTask(this);
    private final CloseDialogTask closeDialogTask = new CloseDialogTask(this);

    /**
     * Hides each header when its adapter has no rows, and shows the summary only when both lists
     * have rows. For example, 2 positions and 0 orders leave the position header visible and hide
     * both the order header and the summary.
     */
    final void updateVisibility() {
        if (posHeaderView == null || orderHeaderView == null)
            return;

        int posVisibilityOld = posHeaderView.getVisibility();
        int orderVisibilityOld = orderHeaderView.getVisibility();

        if (posAdapter.isEmpty())
            posHeaderView.setVisibility(View.GONE);
        else
            posHeaderView.setVisibility(View.VISIBLE);

        if (orderAdapter.isEmpty())
            orderHeaderView.setVisibility(View.GONE);
        else
            orderHeaderView.setVisibility(View.VISIBLE);

        if (posAdapter.isEmpty() || orderAdapter.isEmpty())
            summaryView.setVisibility(View.GONE);
        else
            summaryView.setVisibility(View.VISIBLE);

        // Invalidates a header only when its visibility differs from the value read before the
        // update.
        if (posVisibilityOld != posHeaderView.getVisibility())
            posHeaderView.invalidate();

        if (orderVisibilityOld != orderHeaderView.getVisibility())
            orderHeaderView.invalidate();
    }

    @Override
    public void setupView(View dialogView) {
        super.setupView(dialogView);

        posListView = (ListView)dialogView.findViewById(2131165427);
        posListView.setAdapter(posAdapter);
        posListView.setOnItemClickListener(posItemClickListener);
        posListView.setDivider(null);

        orderListView = (ListView)dialogView.findViewById(2131165430);
        orderListView.setAdapter(orderAdapter);
        orderListView.setOnItemClickListener(orderItemClickListener);
        orderListView.setDivider(null);

        posHeaderView = dialogView.findViewById(2131165426);
        orderHeaderView = dialogView.findViewById(2131165429);
        summaryView = dialogView.findViewById(2131165428);

        // Sets the starting visibility from the data the adapters loaded in create().
        updateVisibility();
    }

    /**
     * Filled in by create(). PosItemClickListener, OrderItemClickListener and RefreshViewTask read
     * these fields directly, so create() must be used to build the dialog.
     */
    CreditPortfolioDetailsDialog.PosListAdapter posAdapter;
    String productCode;
    Fragment fragment;
    Activity activity;
    CreditPortfolioDetailsDialog.OrderListAdapter orderAdapter;

    /**
     * Both adapters load their data here, before the dialog is shown.
     */
    public static CreditPortfolioDetailsDialog create(Activity a,
                              String productCode, Fragment fragment) {
        CreditPortfolioDetailsDialog dialog = new CreditPortfolioDetailsDialog();

        dialog.activity = a;
        dialog.fragment = fragment;
        dialog.productCode = productCode;
        // The title is the name taken from the product path, a space, then the product name.
        dialog.title = ProductMgr.getNameFromPath(productCode)
                + " " + ProductMgr.getProductName(productCode);
        dialog.showTitle = true;
        dialog.showButtons = true;
        // Close only: ButtonClickListener acts on button 0.
        dialog.setPositiveButton(a.getString(2131296356), true);
        dialog.setNegativeButton(null, false);
        dialog.setButtonListener(dialog.buttonClickListener);
        dialog.layoutId = GTLayoutMgr.getLayoutId(2130903088);
        // Each adapter constructor walks UserMgr on the calling thread and makes its list current
        // at once, so getCount is valid before any push arrives.
        dialog.posAdapter = new CreditPortfolioDetailsDialog.PosListAdapter(a, productCode);
        dialog.orderAdapter = new CreditPortfolioDetailsDialog.OrderListAdapter(a, productCode);
        dialog.setMargins(0,0,0,0);

        return dialog;
    }

    /**
     * Closes only when both conditions hold: the portfolio is inactive and the product has 0
     * orders. An inactive portfolio with 1 order, or an active one with 0 orders, still refreshes.
     * Otherwise both pending lists are rebuilt on the calling thread, and the views change only
     * when the posted task runs on the UI thread.
     */
    private void refreshData() {
        boolean isCreditCurrent = UserMgr.getInstance().isPortfolioActive(productCode);
        int orderCount = UserMgr.getInstance().getNumOfProductOrders(productCode);
        if (!isCreditCurrent && orderCount == 0) {
            // Ends the subscription before the close is posted, so later pushes no longer call
            // refreshData on a closing dialog.
            pushSubscriber.unsubscribe();
            activity.runOnUiThread(closeDialogTask);
            return;
        }

        // These calls only replace pendingItems; the lists the ListViews read stay the same until
        // notifyDataSetChanged runs in RefreshViewTask.
        posAdapter.reload();
        orderAdapter.refresh();

        activity.runOnUiThread(refreshViewTask);
    }

    /**
     * Subscribes before the refresh, so a refresh that decides to close also ends the subscription.
     */
    @Override
    public void onResume() {
        pushSubscriber.subscribe();
        refreshData();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops push refreshes while paused; onResume subscribes again and refreshes, so data
        // missed while paused is picked up.
        super.onPause();
        pushSubscriber.unsubscribe();
    }

    @Override
    public void onUserInfoUpdate() {
        //Do nothing
    }

    @Override
    public void onProductUpdate(String productCode) {
        // Any product's update triggers a full refresh; the productCode argument is not compared
        // with this dialog's product.
        refreshData();
    }

    @Override
    public void onPriceUpdate(String productCode) {
        // As with product updates, a price update for any product refreshes both lists.
        refreshData();
    }

    @Override
    public void onPositionUpdate() {
        refreshData();
    }

    @Override
    public void onOrderUpdate() {
        refreshData();
    }

    @Override
    public void onBulletinUpdate() {
        //Do nothing
    }

/**
 * Lists one product's orders using two list references. loadOrders builds a new list and publishes
 * it as pendingItems under the lock. syncItems, run from the constructor and from
 * notifyDataSetChanged, makes that list the one getCount and getView read. The count the ListView
 * sees therefore changes only when the ListView is told of the change.
 */
public static class OrderListAdapter
extends BaseAdapter
{
  private Object lock = new Object();
  private List items = null;
  private List pendingItems = null;
  private String productCode;
  private Activity activity;
  
  public OrderListAdapter(Activity paramActivity, String paramString)
  {
    this.activity = paramActivity;
    this.productCode = paramString;
    loadOrders();
    syncItems();
  }
  
  /**
   * items is non-null once the constructor has run, because loadOrders always publishes a list
   * before syncItems copies it.
   */
  private int countItems()
  {
    synchronized (this.lock)
    {
      return this.items.size();
    }
  }
  
  /**
   * Returns null for an index outside the current list; bindOrder and OrderItemClickListener both
   * check for null.
   */
  public Order getOrder(int paramInt)
  {
    synchronized (this.lock)
    {
      Order localOrder = null;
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
      // With 3 orders, j = 0, 1, 2 gives k = 2, 1, 0, so the order at UserMgr's highest index
      // comes first.
      int k = i - j - 1;
      Order localOrder = UserMgr.getInstance().getIndexOrder(k);
      if ((localOrder != null) && (localOrder.getProductCode().equals(this.productCode))) {
        localList.add(localOrder);
      }
    }
    // Only the reference swap is locked; the list is built outside the lock, so getCount and
    // getOrder are not blocked during the UserMgr walk.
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
      // Compares references; a newly published list simply replaces the current one.
      if (this.items != this.pendingItems) {
        this.items = this.pendingItems;
      }
      return;
    }
  }
  
  /**
   * Swaps in the pending list before the base class notifies observers, so the ListView re-reads
   * the count and rows from the new list.
   */
  public void notifyDataSetChanged()
  {
    syncItems();
    super.notifyDataSetChanged();
  }
  
  private String formatLimitPrice(Order paramOrder)
  {
    // A zero limit price is shown as "--"; a nonzero price goes through the order's own format
    // method.
    return DoubleConverter.isZero(paramOrder.getLimitPrice()) ? "--" : paramOrder.format(paramOrder.getLimitPrice());
  }
  
  private String formatPrice(Order paramOrder)
  {
    return DoubleConverter.isZero(paramOrder.getPrice()) ? "--" : paramOrder.format(paramOrder.getPrice());
  }
  
  private void bindOrder(CreditPortfolioDetailsDialog.OrderItemViewHolder paramOrderItemViewHolder, Order paramOrder)
  {
    // A null order leaves a recycled row's earlier text unchanged.
    if (paramOrder != null)
    {
      paramOrderItemViewHolder.orderId.setText(paramOrder.getOrderOid());
      paramOrderItemViewHolder.lot.setText(StringFormatter.formatLot(paramOrder.getLot()));
      paramOrderItemViewHolder.direction.setText(ProductMgr.getNameByIndex(paramOrder.getTradeDirection(), true));
      // Shows the limit price and the price as "limit/price", for example "--/" followed by the
      // formatted price when the limit price is zero.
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
    // The row position serves as the id, so ids do not follow an order across reloads.
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Only a newly inflated row gets a holder with its four TextViews stored as the tag; recycled
    // rows reuse the holder they already carry.
    if (paramView == null)
    {
      LayoutInflater localLayoutInflater = this.activity.getLayoutInflater();
      paramView = localLayoutInflater.inflate(GTLayoutMgr.getLayoutId(2130903142), paramViewGroup, false);
      CreditPortfolioDetailsDialog.OrderItemViewHolder localOrderItemViewHolder = new CreditPortfolioDetailsDialog.OrderItemViewHolder();
      localOrderItemViewHolder.orderId = ((TextView)paramView.findViewById(2131165531));
      localOrderItemViewHolder.lot = ((TextView)paramView.findViewById(2131165533));
      localOrderItemViewHolder.direction = ((TextView)paramView.findViewById(2131165532));
      localOrderItemViewHolder.price = ((TextView)paramView.findViewById(2131165534));
      paramView.setTag(localOrderItemViewHolder);
    }
    CreditPortfolioDetailsDialog.OrderItemViewHolder localOrderItemViewHolder = (CreditPortfolioDetailsDialog.OrderItemViewHolder)paramView.getTag();
    if (localOrderItemViewHolder != null)
    {
      Order localOrder = getOrder(paramInt);
      bindOrder(localOrderItemViewHolder, localOrder);
    }
    return paramView;
  }
  
  /**
   * Reloads only the pending list; the visible rows change on the next notifyDataSetChanged.
   */
  public void refresh()
  {
    loadOrders();
  }
}

/**
 * Holds the four TextViews of a position row and is stored as that row's view tag.
 */
public static class PosItemViewHolder
{
  public TextView productName;
  public TextView lot;
  public TextView direction;
  public TextView profit;
}

/**
 * Uses the same two-list scheme as OrderListAdapter for this product's positions. Positions keep
 * UserMgr's index order instead of being reversed.
 */
public static class PosListAdapter
extends BaseAdapter
{
  private Object lock;
  private List items;
  private List pendingItems;
  private String productCode;
  private Activity activity;
  
  public PosListAdapter(Activity paramActivity, String paramString)
  {
    this.activity = paramActivity;
    this.productCode = paramString;
    this.lock = new Object();
    this.items = null;
    this.pendingItems = null;
    loadPositions();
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
      // compareTo equal to 0 means the native product code exactly equals this adapter's product
      // code.
      if ((localPosition != null) && (localPosition.getNativeProductCode().compareTo(this.productCode) == 0))
      {
        // nativeUpdate is called only on positions of this product, as they are collected.
        localPosition.nativeUpdate();
        localList.add(localPosition);
      }
    }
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
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      LayoutInflater localLayoutInflater = this.activity.getLayoutInflater();
      paramView = localLayoutInflater.inflate(GTLayoutMgr.getLayoutId(2130903143), paramViewGroup, false);
      CreditPortfolioDetailsDialog.PosItemViewHolder localPosItemViewHolder = new CreditPortfolioDetailsDialog.PosItemViewHolder();
      localPosItemViewHolder.productName = ((TextView)paramView.findViewById(2131165535));
      localPosItemViewHolder.lot = ((TextView)paramView.findViewById(2131165537));
      localPosItemViewHolder.direction = ((TextView)paramView.findViewById(2131165536));
      localPosItemViewHolder.profit = ((TextView)paramView.findViewById(2131165538));
      paramView.setTag(localPosItemViewHolder);
    }
    CreditPortfolioDetailsDialog.PosItemViewHolder localPosItemViewHolder = (CreditPortfolioDetailsDialog.PosItemViewHolder)paramView.getTag();
    if (localPosItemViewHolder != null)
    {
      Position localPosition = getPosition(paramInt);
      bindPosition(localPosItemViewHolder, localPosition);
    }
    return paramView;
  }
  
  private void bindPosition(CreditPortfolioDetailsDialog.PosItemViewHolder paramPosItemViewHolder, Position paramPosition)
  {
    if (paramPosition != null)
    {
      String str = paramPosition.getNativeProductCode();
      paramPosItemViewHolder.productName.setText(ProductMgr.getNameFromPath(str));
      paramPosItemViewHolder.lot.setText(StringFormatter.formatLot(paramPosition.getNativeLot()));
      paramPosItemViewHolder.direction.setText(ProductMgr.getNameByIndex(paramPosition.getNativeTradeDirection(), true));
      
      // Falls back to "---" when formatPips returns null or an empty string.
      String profit = ProductMgr.getInstance().formatPips(str, 2, paramPosition.getProfitPoint(), true);
      if ((profit == null) || (profit.isEmpty())) {
        paramPosItemViewHolder.profit.setText("---");
      } else {
        paramPosItemViewHolder.profit.setText(profit);
      }
    }
  }
  
  /**
   * Like refresh in OrderListAdapter, this rebuilds only pendingItems.
   */
  public void reload()
  {
    loadPositions();
  }
}

/**
 * Holds the four TextViews of an order row and is stored as that row's view tag.
 */
public static class OrderItemViewHolder
{
  public TextView orderId;
  public TextView lot;
  public TextView direction;
  public TextView price;
}
}
