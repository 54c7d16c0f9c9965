/*
 * Feeds a list view with one row per open position held by UserMgr. Each row shows the product
 * name, the direction and lot, the open price with an icon, the profit coloured by its sign, the
 * order id, and a close button priced at the close price. loadPositions, run by reset and by
 * reloadData, builds a new map keyed by row index and stores it as pending. commitPositions, run
 * by reset and by every notifyDataSetChanged, makes that map the one read by getCount, getItem and
 * getView. getView caches each row's views in a PositionListItemContent kept as the row's tag, and
 * copies order data into it for click handlers to read back.
 */
package com.gt.mode.cash.ui;

import com.gt.trade_tr.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Position;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.UiSpannableStringBuilder;
import com.gt.ui.customUI.PriceButton;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PositionListDataAdapter extends AbsListDataAdapter
{
	/**
	 * Guards both maps; reads and swaps of positions and pendingPositions happen only while
	 * holding it.
	 */
	private Object lock;
	
	/**
	 * Raw maps from Integer row index (0..count-1) to Position; positions is what the list shows,
	 * pendingPositions the newest snapshot not yet committed.
	 */
	private Map positions, pendingPositions;
		
	private final int profitColor;
	private final int lossColor;
	private final int neutralColor;
	
	private final String lotUnit;
	
	private View.OnClickListener clickListener;
			
	public PositionListDataAdapter(Activity context, View.OnClickListener listener)
	{
		super(context);

		clickListener = listener;
		
		Resources resources = getResources();
		
		profitColor = resources.getColor(R.color.color_profit);
		lossColor = resources.getColor(R.color.color_loss);
		neutralColor = resources.getColor(R.color.color_neutral);
		
		lotUnit = resources.getString(R.string.G_Str_Lot);
		
		reset();
	}

	/**
	 * Loads and commits at once, so positions is non-null as soon as the constructor returns and
	 * getCount never sees null.
	 */
	private void reset()
	{
		lock = new Object();
		positions = null;
		pendingPositions = null;
		
		loadPositions();
		commitPositions();
	}
	
	/**
	 * Counts the committed snapshot, which can lag UserMgr's current count until the next
	 * notifyDataSetChanged.
	 */
	private int getPositionCount()
	{
		synchronized (lock)
		{
			return positions.size();
		}
	}
	
	/**
	 * The int is boxed to an Integer key, matching the keys loadPositions stores; a row index
	 * absent from the map yields null, which getView checks for.
	 */
	private Position getPosition(int idx)
	{
		synchronized (lock)
		{
			return (Position)positions.get(idx);
		}
	}
	
	/**
	 * The map is built outside the lock and only then published as pending. When isInferiorChanged
	 * is false the order is reversed: with 3 positions, row 0 holds index 2 and row 2 holds index
	 * 0. PositionListSubFragment.RowClickListener takes the tapped row's position from here.
	 */
	private void loadPositions()
	{
		Map data = new HashMap();
		
		data.clear();
		
		int count = UserMgr.getInstance().getNumOfPositions();
		
		// When true, rows keep UserMgr's index order: row i holds index i.
		if (GTConfig.getInstance().isInferiorChanged()){
			for (int i = 0; i < count; ++i)
			{
				Position pos = UserMgr.getInstance().getIndexPosition(i);
				//获取持仓，自动clone持仓
				pos.cloneNative();
				data.put(i, pos);
			}
		}else{
			for (int i = 0; i < count; ++i)
			{
				Position pos = UserMgr.getInstance().getIndexPosition(count - i - 1);
				//获取持仓，自动clone持仓
				pos.cloneNative();
				data.put(i, pos);
			}			
		}
		
		synchronized (lock)
		{
			pendingPositions = data;
		}
	}
	
	/**
	 * Publishing here rather than in loadPositions keeps the shown map unchanged between
	 * reloadData and the next notifyDataSetChanged.
	 */
	private void commitPositions()
	{
		synchronized (lock)
		{
			if (positions != pendingPositions)
			{
				positions = pendingPositions;
			}
		}
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		// The pending snapshot must be committed before super notifies the list, or the redraw
		// would still read the old map.
		commitPositions();
		
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return getPositionCount();
	}

	@Override
	public Object getItem(int position)
	{		
		return getPosition(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}
	
	/**
	 * Picks colour and button state from the sign of the native profit: profit 12.5 gives
	 * profitColor and state 1, -12.5 gives lossColor and -1, exactly 0.0 gives neutralColor and 0.
	 */
	private void bindPosition(Position pos, PositionListDataAdapter.PositionListItemContent content, View panel)
	{
		String productCode = pos.getProductCode();
        int digits = ProductMgr.getProductDigits(productCode);
        ProductPrecision prec = ProductMgr.getPrecision(productCode);
        
        double profit = pos.getNativeProfit();
    	
    	int direction = pos.getNativeTradeDirection();
    	double lot = pos.getNativeLot();
    	
    	int textColor;
    	int buttonImage;
    	
    	if (profit == 0.0)
    	{
    		textColor = neutralColor;
    		buttonImage = 0;
    	}
    	else if (profit > 0)
    	{
    		textColor = profitColor;
    		buttonImage = 1;
    	}
    	else 
    	{
    		textColor = lossColor;
    		buttonImage = -1;
    	}
    	
    	if (content.directionText != null)
    	{
    		String text = ProductMgr.getDirectionText(direction, true);
    		// Direction text, lot and unit are joined with no separator.
    		text += StringFormatter.formatLot(lot);
    		text += lotUnit;
    		
    		content.directionText.setText(text);
    	}
    	
    	if (content.openPriceText != null) {
			String price = ProductPrecision.formatTrimmed(digits, 2, pos.getOpenPrice());
	    	
			// The builder belongs to the row view and is reused on every rebind, so it is recycled
			// before new text is appended.
			content.openPriceBuilder.recycle();
			
			content.openPriceBuilder.appendColor(price + " ", content.openPriceText.getCurrentTextColor());
			content.openPriceBuilder.appendImage(getActivity(), R.drawable.ui_order_rmb);
			
			content.openPriceText.setText(content.openPriceBuilder.getBuilder());
		}
    	
    	if (content.profitText != null) {
    		content.profitText.setText(StringFormatter.formatAmount(profit));
    		content.profitText.setTextColor(textColor);
		}
    	
    	content.orderIdText.setText(pos.getNativeOrderId());

		if (content.closeButton != null) {
			String price = prec.format(pos.getClosePrice());
			// The row view is the tag, so PositionListSubFragment.onClick can reach the row's
			// PositionListItemContent through panel.getTag().getTag().
			content.closeButton.setTag(panel);
			content.closeButton.setAutoScaleText(true);
			content.closeButton.setOnClickListener(clickListener);
			// A zero close price shows "---" with state 0, whatever the profit's sign.
			if (DoubleConverter.isZero(pos.getClosePrice())) {
				//价格为0时显示---
				content.closeButton.setTextWithState("---", 0);
			} else {
				content.closeButton.setTextWithState(price, buttonImage);
			}			
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		PositionListDataAdapter.PositionListItemContent itemContent;
		
		if (view == null) 
		{
			// A fresh row: its views are looked up once and kept in the tag, so recycled rows skip
			// findViewById.
			view = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.ui_position_item), parent, false);
			
			itemContent = new PositionListDataAdapter.PositionListItemContent();
			
			itemContent.productNameText = (TextView) view.findViewById(R.id.uicash_poslst_prod);
			
			itemContent.profitText = (TextView) view.findViewById(R.id.uicash_poslst_prof);
			
			itemContent.directionText = (TextView) view.findViewById(R.id.uicash_poslst_buy);
			
			itemContent.openPriceText = (TextView) view.findViewById(R.id.uicash_poslst_price);
			
			itemContent.orderIdText = (TextView) view.findViewById(R.id.uicash_poslst_order);
						
			itemContent.closeButton = (PriceButton) view.findViewById(R.id.uicash_poslst_close);
			
			itemContent.openPriceBuilder = new UiSpannableStringBuilder();
			
			view.setTag(itemContent);
		}
		else
		{
			itemContent = (PositionListDataAdapter.PositionListItemContent) view.getTag();
		}
		
		Position pos = (Position) getItem(position);
		
		if ((pos != null) && (itemContent != null))
		{
			// Order id, direction, lot and product code are copied into the tag, so click handlers
			// can read them from the view without going back to the adapter.
			itemContent.orderId = pos.getOrderId();
			
			if (itemContent.productNameText != null)
			{
				itemContent.productNameText.setText(ProductMgr.getProductName(pos.getProductCode()));
			}
			
			itemContent.tradeDirection = pos.getTradeDirection();
			itemContent.lot = pos.getLot();
			itemContent.productCode = pos.getProductCode();
			
			bindPosition(pos, itemContent, view);
		}
		
		return view;
	}

	@Override
	public void reloadData()
	{
		// Only stages a new snapshot; it appears once notifyDataSetChanged commits it.
		loadPositions();
	}

/**
 * Holder kept as each row view's tag; the view fields can be null when the layout lacks them, and
 * bindPosition checks most of them.
 */
public static class PositionListItemContent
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
}
