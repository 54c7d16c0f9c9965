/*
 * Feeds a list of price quotes for the products that are selected in ProductSequencer order,
 * enabled and have a price, and starts an order when a row's bid or ask button is tapped. reload
 * builds a pending snapshot: a code list plus one pooled, pre-formatted item per code.
 * notifyDataSetChanged swaps that snapshot in under lock, but only while logged in. getCount and
 * getView then read visibleCodes and activeItems under the same lock. Each row keeps its views in
 * a QuoteListItemContent tag, and items go back to the pool whenever the map holding them is
 * replaced.
 */
package com.gt.ui.symbols;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.Price;
import com.gt.clientcore.types.Product;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.ProductSequencer;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.UiSpannableStringBuilder;
import com.gt.ui.customUI.PriceButton;
import com.gt.util.CommonUtils;
import com.gt.util.DebugLog;
import com.gt.util.DoubleConverter;
import com.gt.util.ObjectPool;
import com.gt.util.PoolObject;
import com.gt.util.StringFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuoteListDataAdapter extends AbsListDataAdapter implements View.OnClickListener {
	private QuoteItemDisplayData displayData;
	/**
	 * Product code to the pooled QuoteItemDynamicData that getView binds; this map owns its
	 * entries until a swap releases them to the pool.
	 */
	private Map activeItems;
	/**
	 * Snapshot from refreshPendingData waiting for applyPendingData; set to null once it has
	 * become activeItems.
	 */
	private Map pendingItems;
	/**
	 * Row order: position n shows the code at index n. Read and replaced only while holding lock.
	 */
	private List visibleCodes;
	private List pendingCodes;
	private Fragment fragment;
	private OrderIntentHandler orderIntentHandler;
	private Handler handler;
	/**
	 * Code of the last product whose order was started; a repeat tap on that code is ignored until
	 * clearSelectionTask resets it 500 ms later.
	 */
	String lastSelectedCode;
	/**
	 * Guards the four collections above; initialize creates it before refreshPendingData first
	 * needs it.
	 */
	private Object lock;
	
	/**
	 * Posted by onClick on the main-looper handler to lift the repeat-tap guard.
	 */
	private final Runnable clearSelectionTask = new Runnable() {
		@Override
		public void run() {
			lastSelectedCode = null;
		}
	};
	
	/**
	 * Builds the next snapshot outside the lock, so pooled items are filled without blocking
	 * readers; only the swap into pendingCodes and pendingItems is locked. A pendingItems map that
	 * was never applied is released to the pool before it is replaced.
	 */
	private void refreshPendingData() {
		List codes = new LinkedList();
		codes.clear();
		List sequence = ProductSequencer.getInstance().getSequence();
		ProductMgr pMgr = ProductMgr.getInstance();
		Iterator iter = sequence.iterator();
		while (iter.hasNext()) {
			ProductSequencer.ProductIndex pi = (ProductSequencer.ProductIndex) iter.next();
			if (pi.selected) {
				Price price = pMgr.getPrice(pi.productCode);
				boolean productEnabled = ProductMgr.isProductEnabled(pi.productCode);
				if (price != null && productEnabled)
					codes.add(pi.productCode);
			}
		}
		
		Map newItems = buildDataMap(codes);
		synchronized (lock) {
			pendingCodes = codes;
			releaseData(pendingItems);
			pendingItems = newItems;
		}
	}
	
	/**
	 * Acquires and fills one pooled item per code from the current price. If the pool is
	 * exhausted, acquire returns null and the code is left out of the map, so getView gets null
	 * for that row and shows dashes.
	 */
	private Map buildDataMap(List codes) {
		Map map = new HashMap();
		Iterator iter = codes.iterator();
		while (iter.hasNext()) {
			String code = (String) iter.next();
			QuoteListDataAdapter.QuoteItemDynamicData dd = QuoteItemDynamicData.acquire();
			if (dd != null) {
				dd.fill(code, ProductMgr.getInstance().getPrice(code));
				map.put(code, dd);
			}
		}
		return map;
	}
	
	/**
	 * Returns every entry of the map to the pool but leaves the map itself intact; each caller
	 * replaces the map right after, since its entries may be handed out again by acquire.
	 */
	private void releaseData(Map map) {
		if (map == null) return;
		Set set = map.entrySet();
		if (set == null) return;
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			QuoteItemDynamicData dd = (QuoteItemDynamicData) entry.getValue();
			dd.returnToPool();
		}
	}
	
	/**
	 * Promotes the pending snapshot to the visible one. Unless force is set, nothing changes while
	 * logged out, and the list keeps its last snapshot. The old activeItems are released only when
	 * a new map replaces them.
	 */
	private void applyPendingData(boolean force) {
		//check login status
		if (!force) {
			boolean loggedIn = GTManager.getInstance().isLoggedIn();
			if (!loggedIn)
				return;
		}
		
		//exchange pending data and active data
		synchronized (lock) {
			if (pendingCodes != null && visibleCodes != pendingCodes) {
				visibleCodes = pendingCodes;
			}
			// Setting pendingItems to null here means a repeat call without a new reload leaves
			// activeItems untouched, and a later refreshPendingData does not release the map now
			// in use.
			if (pendingItems != null && activeItems != pendingItems) {
				releaseData(activeItems);
				activeItems = pendingItems;
				pendingItems = null;
			}
		}
	}
	
	/**
	 * Maps a position to its code and then to its pooled item. Returns null for an out-of-range
	 * position, a null code, or a code whose item could not be acquired. The item is released by
	 * the next swap, so callers use it at once.
	 */
	private QuoteListDataAdapter.QuoteItemDynamicData getDynamicData(int position) {
		QuoteListDataAdapter.QuoteItemDynamicData dynData = null;
		synchronized (lock) {
			if (visibleCodes == null || position < 0 || position >= visibleCodes.size())
				return null;
			String code = (String) visibleCodes.get(position);
			if (code == null)
				return null;
				
			dynData = (QuoteItemDynamicData) activeItems.get(code);
		}
		return dynData;
	}
	
	/**
	 * The list calls getCount and getView after this notification, so the swap has to happen first
	 * for them to see the new snapshot.
	 */
	@Override
	public void notifyDataSetChanged() {
		//before we finally notifyDataSetChanged, swap the data first
		applyPendingData(false);		
		super.notifyDataSetChanged();
	}
	
	/**
	 * 0 until a snapshot with codes has been adopted.
	 */
	public int countSymbols() {
		int count = 0;
		synchronized (lock) {
			count = (visibleCodes == null) ? 0 : visibleCodes.size();
		}
		return count;
	}
	
	/**
	 * The order matters. initPool recycles every pooled object before any item is acquired. lock
	 * exists before refreshPendingData uses it. The first snapshot is applied with force so the
	 * list is filled even before login.
	 */
	private void initialize(Activity activity) {
		QuoteListDataAdapter.QuoteItemDynamicData.initPool();
		GTConfig.getInstance().applyProductSequence();
		Resources res = activity.getResources();
		displayData = new QuoteItemDisplayData(res);
		orderIntentHandler = new OrderIntentHandler(activity);
		visibleCodes = null;
		pendingCodes = null;
		activeItems = null;
		pendingItems = null;
		lock = new Object();
		
		//build pending data
		refreshPendingData();
		applyPendingData(true);
	}
	
	public QuoteListDataAdapter(Activity activity, Fragment f) {
		super(activity);
		initialize(activity);
		this.fragment = f;
		// Main-looper handler, so clearSelectionTask runs on the UI thread.
		this.handler = new Handler(activity.getMainLooper());
		this.lastSelectedCode = null;
	}

	@Override
	public int getCount() {
		return countSymbols();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * A new row is inflated once, wired to this adapter for bid and ask taps, and tagged with its
	 * QuoteListItemContent so reuse skips the view lookups. Every call rebinds the row, button
	 * tags included, so a recycled row cannot keep another product's code.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.price_quote_list_item), parent, false);
			QuoteListDataAdapter.QuoteListItemContent content = QuoteListItemContent.create(displayData, item);
			content.bidButton.setOnClickListener(this);
			content.askButton.setOnClickListener(this);
			item.setTag(content);
		}
		
		QuoteListItemContent content = (QuoteListItemContent) item.getTag();
		if (content != null) {
			content.bind(getDynamicData(position));
		}
		return item;
	}
	
	/**
	 * Reads the code under lock but fetches the price from ProductMgr outside it, so the live
	 * price is returned rather than the snapshot's formatted copy.
	 */
	private Price getPriceAt(int position) {
		String productCode = null;
		synchronized (lock) {
			if (visibleCodes == null || position < 0 || position >= visibleCodes.size())
				return null;
			productCode = (String) visibleCodes.get(position);
		}
		if (productCode == null)
			return null;		
		else {
			Price price = ProductMgr.getInstance().getPrice(productCode); 
			return price;
		}
	}
	
	/**
	 * Null when the position is out of range or the product currently has no price.
	 */
	public String getProductCodeAt(int position) {
		Price price = getPriceAt(position);
		return (price == null) ? null : price.getProductCode();
	}
	
	@Override
	public void reload() {
		refreshPendingData();
	}

	/**
	 * Both buttons carry the product code and an index tag, 1 on bid and 0 on ask, set by bindData
	 * and passed to startOrder. A tap on the code of the last started order within 500 ms is
	 * ignored. A tap on another code goes through and restarts the timer.
	 */
	@Override
	public void onClick(View v) {
		if (CommonUtils.isFastClick()) return;
		String productCode = (String) v.getTag(R.id.productCode);
		// bindData sets this tag on every bind, even when the code is null, so the unboxing always
		// finds a value on a bound row.
		int productIndex = ((Integer) v.getTag(R.id.productIndex)).intValue();
		if (productCode != null) {
			if (lastSelectedCode != null && lastSelectedCode.compareTo(productCode) == 0) {
				DebugLog.infoFormat("QuoteList", "Same quote(%s) selected\n", productCode);
				return;
			}
			boolean tradePermitted = OrderIntentHandler.checkTradeAllowed(activity, 
					fragment, productCode, true, false);
			if (tradePermitted) {
				lastSelectedCode = productCode;
				orderIntentHandler.startOrder(getActivity(), productCode, productIndex);
				// Removing first leaves only one reset pending, so the 500 ms are counted from the
				// latest order.
				handler.removeCallbacks(clearSelectionTask);
				handler.postDelayed(clearSelectionTask, 500);
			}
		}
	}



	/**
	 * Labels and colours read once from resources and shared by every row, so binding needs no
	 * resource lookups.
	 */
	public static class QuoteItemDisplayData {
		public String lowLabel;
		public String highLabel;
		public String timeLabel;
		public String extraLabel;
		public int upColor;
		public int downColor;
		public int neutralColor;
		
		public QuoteItemDisplayData(Resources res) {
			lowLabel = res.getString(R.string.priceLow);
			highLabel = res.getString(R.string.priceHigh);
			timeLabel = res.getString(R.string.priceTime);
			extraLabel = res.getString(R.string.priceExtra);
			upColor = res.getColor(R.color.textUp);
			downColor = res.getColor(R.color.textDown);
			neutralColor = res.getColor(R.color.textLight);
		}
	}

	/**
	 * Pre-formatted values for one row, filled when a snapshot is built, so binding during
	 * scrolling only copies strings into views. Instances come from one static pool shared by all
	 * adapters and go back through returnToPool when their map is released.
	 */
	public static class QuoteItemDynamicData extends PoolObject {
		public String productCode;
		public String symbolText;
		public String productName;
		public double bidPrice;
		public double askPrice;
		public int lastChangeDirection;
		public int bidDirection;
		public int askDirection;
		public int highDirection;
		public int lowDirection;
		public int digits;
		public int pipsDigits;
		public String bidText;
		public String askText;
		public String highText;
		public String lowText;
		public String spreadText;
		public String timeText;
		
		/**
		 * price must be non-null. The spread is read from getPriceSpread in pips, turned into a
		 * value by pipsToValue, then turned back into pip text by valueToPips using the product's
		 * digits and pipsDigits.
		 */
		public void fill(String pCode, Price price) {
			productCode = pCode;
			symbolText = ProductMgr.getNameFromPath(productCode);
			productName = ProductMgr.getProductName(productCode);
			
			bidPrice = price.getBidPrice();
			askPrice = price.getAskPrice();
			
			lastChangeDirection = price.getNewPriceChangeDirection();
			bidDirection = price.getBidChangeDirection();
			askDirection = price.getAskChangeDirection();
			highDirection = price.getHighestPriceChangeDirection();
			lowDirection = price.getLowestPriceChangeDirection();
			
			ProductPrecision pp = ProductMgr.getPrecision(productCode);
			digits = ProductMgr.getProductDigits(productCode);
			pipsDigits = ProductMgr.getProductPipsDigits(productCode);
			bidText = pp.format(bidPrice);
			askText = pp.format(askPrice);
			highText = pp.format(price.getHighPrice());
			lowText = pp.format(price.getLowPrice());
			long spreadLong = ProductMgr.getPriceSpread(productCode);
			spreadText = Product.valueToPips(digits, pipsDigits, Product.pipsToValue(digits, spreadLong));			
			timeText = StringFormatter.formatTime(price.getPriceTime());
		}
		
		/**
		 * These pool hooks can stay empty because fill overwrites every field on each use.
		 */
		@Override
		public void activate() {}
		@Override
		public void deactivate() {}
		
		private static ObjectPool pool = null;
		/**
		 * Returns null when the pool is exhausted, so callers must check the result.
		 */
		public static QuoteItemDynamicData acquire() {
			QuoteItemDynamicData obj = null;
			try {
				obj = (QuoteItemDynamicData) pool.obtain();
			} catch (ObjectPool.PoolExhaustedException pee) {
				pee.printStackTrace();
			}
			return obj;
		}
		
		/**
		 * Creates the pool on the first call only, then recycles all of its objects on every call,
		 * so each new adapter starts from a full pool.
		 */
		public static void initPool() {
			if (pool == null) {
				try {
					pool = new ObjectPool(QuoteItemDynamicData.class, 40, 256);
				} catch (ObjectPool.PoolCreateException pce) {
					pce.printStackTrace();
				}
			}
			if (pool != null) pool.recycleAll();
		}
	};

	/**
	 * A row's views, looked up once in create, plus the shared display data and a span builder
	 * reused for the low and high lines.
	 */
	public static class QuoteListItemContent {
		private QuoteItemDisplayData displayData;
		public TextView timeView;
		public TextView codeView;
		public PriceButton bidButton;
		public PriceButton askButton;
		public TextView lowView;
		public TextView highView;
		public TextView nameView;
		public TextView pipsView;
		public String boundCode;
		private UiSpannableStringBuilder rangeBuilder;
		
		public static QuoteListItemContent create(QuoteItemDisplayData displayData, View owner) {
			TextView codeView = (TextView) owner.findViewById(R.id.codeView);
			TextView timeView = (TextView) owner.findViewById(R.id.timeView);
			PriceButton bidButton = (PriceButton) owner.findViewById(R.id.bidButton);
			PriceButton askButton = (PriceButton) owner.findViewById(R.id.askButton);
			TextView lowView = (TextView) owner.findViewById(R.id.lowView);
			TextView highView = (TextView) owner.findViewById(R.id.highView);
			TextView nameView = (TextView) owner.findViewById(R.id.nameView);
			TextView pipsView = (TextView) owner.findViewById(R.id.pipsView);
				
			QuoteListItemContent content = new QuoteListItemContent();
			content.displayData = displayData;
			content.codeView = codeView;
			content.timeView = timeView;
			content.bidButton = bidButton;
			// The buttons are made non-focusable so the list row itself can still take focus and
			// row clicks.
			content.bidButton.setFocusable(false);
			content.askButton = askButton;
			content.askButton.setFocusable(false);
			content.lowView = lowView;
			content.highView = highView;
			content.nameView = nameView;
			content.pipsView = pipsView;
			owner.getResources();
			content.rangeBuilder = new UiSpannableStringBuilder();

			return content;
		}
		
		/**
		 * Binds straight from a live Price and formats it on the calling thread, using the same
		 * layout rules as bindData; getView uses bindData instead.
		 */
		public void bindPrice(Price quote, boolean refreshTag) {
			if (quote != null) {
				String productCode = quote.getProductCode();
				double bidPrice = quote.getBidPrice();
				double askPrice = quote.getAskPrice();
				
				String bidText, askText, timeText;
				int bidDirection, askDirection;
				
				//compile price text
				if (productCode == null) {
					codeView.setText("---");
				}
				else {
					codeView.setText(ProductMgr.getNameFromPath(productCode));
				}

				if (refreshTag) {
					bidButton.setTag(R.id.productCode, productCode);
					bidButton.setTag(R.id.productIndex, Integer.valueOf(1));
					askButton.setTag(R.id.productCode, productCode);
					askButton.setTag(R.id.productIndex, Integer.valueOf(0));
				}
				
				// A null code or a zero bid or ask is treated as no quote. Every field shows
				// dashes and both buttons get background state 0; the name is still shown when a
				// code exists.
				if (productCode == null || DoubleConverter.isZero(bidPrice) || DoubleConverter.isZero(askPrice)) {
					bidButton.setSubfix("    ");
					bidButton.setText("---");
					bidButton.setBackgroundState(0);
					askButton.setSubfix("    ");
					askButton.setText("---");
					askButton.setBackgroundState(0);
					pipsView.setText("---");
					timeView.setText(displayData.timeLabel + " " + "---");
					lowView.setText(displayData.lowLabel + " " + "---");
					highView.setText(displayData.highLabel + " " + "---");
					if (productCode == null) {
						nameView.setText("---");
					}
					else {
						nameView.setText(ProductMgr.getProductName(productCode));
					}
					return;
				}
				else
				{
					bidDirection = quote.getBidChangeDirection();
					askDirection = quote.getAskChangeDirection();

					int highColor = displayData.neutralColor;
					// Direction 1 colours the high up and -1 colours it down; any other value
					// leaves it neutral.
					switch (quote.getHighestPriceChangeDirection()) {
					case 1:
						highColor = displayData.upColor;
						break;
					case -1:
						highColor = displayData.downColor;
						break;
					}
					
					int lowColor = displayData.neutralColor;
					switch (quote.getLowestPriceChangeDirection()) {
					case 1:
						lowColor = displayData.upColor;
						break;
					case -1:
						lowColor = displayData.downColor;
						break;
					}
					
					ProductPrecision pp = ProductMgr.getPrecision(productCode);
					boundCode = productCode;

					timeText = displayData.timeLabel + " " + StringFormatter.formatTime(quote.getPriceTime()); 
					timeView.setText(timeText);

					// recycle clears the shared builder so the high line does not carry over the
					// low text. The label keeps the view's own colour and only the price is
					// coloured.
					rangeBuilder.recycle();
					rangeBuilder.appendColor(displayData.lowLabel + " ", lowView.getCurrentTextColor());
					rangeBuilder.appendColor(pp.format(quote.getLowPrice()), lowColor);
					lowView.setText(rangeBuilder.getBuilder());
					
					rangeBuilder.recycle();
					rangeBuilder.appendColor(displayData.highLabel + " ", this.highView.getCurrentTextColor());
					rangeBuilder.appendColor(pp.format(quote.getHighPrice()), highColor);
					this.highView.setText(rangeBuilder.getBuilder());
					this.nameView.setText(ProductMgr.getProductName(boundCode));

					bidText = pp.format(bidPrice);
					askText = pp.format(askPrice);
				}
				
				int digits = ProductMgr.getProductDigits(productCode);
				int pipsDigits = ProductMgr.getProductPipsDigits(productCode);
				
				this.bidButton.setSubfix("    ");
				this.askButton.setPrefix("    ");
				bidButton.setPriceText(bidText, digits, bidDirection);
				askButton.setPriceText(askText, digits, askDirection);
				long spreadLong = ProductMgr.getPriceSpread(productCode);
				String spreadText = Product.valueToPips(digits, pipsDigits, Product.pipsToValue(digits, spreadLong));
				pipsView.setText(spreadText);
			}
			else {
				codeView.setText("---");
				bidButton.setSubfix("    ");
				bidButton.setText("---");
				askButton.setSubfix("    ");
				askButton.setText("---");
				pipsView.setText("---");
				timeView.setText(displayData.timeLabel + " " + "---");
				lowView.setText(displayData.lowLabel + " " + "---");
				highView.setText(displayData.highLabel + " " + "---");
				nameView.setText("---");
			}

		}
		
		/**
		 * Same layout as bindPrice, but it reads a pooled item's pre-formatted strings. The tags
		 * are set before the null check, so a row without data gets a null code tag and onClick
		 * ignores its buttons.
		 */
		public void bindData(QuoteItemDynamicData dynData, boolean refreshTag) {
			if (refreshTag) {
				String tagCode = (dynData == null) ? null : dynData.productCode;
				this.bidButton.setTag(R.id.productCode, tagCode);
				this.bidButton.setTag(R.id.productIndex, Integer.valueOf(1));
				this.askButton.setTag(R.id.productCode, tagCode);
				this.askButton.setTag(R.id.productIndex, Integer.valueOf(0));
			}
			if (dynData != null) {
				String productCode = dynData.productCode;
				double bidPrice = dynData.bidPrice;
				double askPrice = dynData.askPrice;
				
				String bidText, askText;
				int bidDirection, askDirection;
				
				//compile price text
				if (productCode == null) {
					codeView.setText("---");
				}
				else {
					codeView.setText(dynData.symbolText);
				}
				
				if (productCode == null || DoubleConverter.isZero(bidPrice) || DoubleConverter.isZero(askPrice)) {
					this.bidButton.setSubfix("    ");
					this.bidButton.setText("---");
					this.bidButton.setBackgroundState(0);
					this.askButton.setSubfix("    ");
					this.askButton.setText("---");
					this.askButton.setBackgroundState(0);
					this.pipsView.setText("---");
					this.timeView.setText(this.displayData.timeLabel + " " + "---");
					this.lowView.setText(this.displayData.lowLabel + " " + "---");
					this.highView.setText(this.displayData.highLabel + " " + "---");
					if (productCode == null) {
						nameView.setText("---");
					}
					else {
						nameView.setText(dynData.productName);
					}
					return;
				}
				else
				{
					bidDirection = dynData.bidDirection;
					askDirection = dynData.askDirection;

					int highColor = this.displayData.neutralColor;
					// 1 selects the up colour, -1 the down colour, and any other direction stays
					// neutral; the low line below follows the same rule.
					switch (dynData.highDirection) {
					case 1:
						highColor = this.displayData.upColor;
						break;
					case -1:
						highColor = this.displayData.downColor;
						break;
					}
					
					int lowColor = this.displayData.neutralColor;
					switch (dynData.lowDirection) {
					case 1:
						lowColor = this.displayData.upColor;
						break;
					case -1:
						lowColor = this.displayData.downColor;
						break;
					}
					
					this.boundCode = productCode;

					this.timeView.setText(this.displayData.timeLabel + " " + dynData.timeText);

					// The builder is cleared before each line, so the low and high texts never
					// mix.
					this.rangeBuilder.recycle();
					this.rangeBuilder.appendColor(this.displayData.lowLabel + " ", this.lowView.getCurrentTextColor());
					this.rangeBuilder.appendColor(dynData.lowText, lowColor);
					this.lowView.setText(this.rangeBuilder.getBuilder());
					
					this.rangeBuilder.recycle();
					this.rangeBuilder.appendColor(this.displayData.highLabel + " ", this.highView.getCurrentTextColor());
					this.rangeBuilder.appendColor(dynData.highText, highColor);
					this.highView.setText(this.rangeBuilder.getBuilder());
					this.nameView.setText(dynData.productName);

					bidText = dynData.bidText;
					askText = dynData.askText;
				}
				
				int digits = dynData.digits;
				
				this.bidButton.setSubfix("    ");
				this.askButton.setPrefix("    ");
				this.bidButton.setPriceText(bidText, digits, bidDirection);
				this.askButton.setPriceText(askText, digits, askDirection);
				
				pipsView.setText(dynData.spreadText);
			}
			else {
				codeView.setText("---");
				bidButton.setSubfix("    ");
				bidButton.setText("---");
				askButton.setSubfix("    ");
				askButton.setText("---");
				pipsView.setText("---");
				timeView.setText(displayData.timeLabel + " " + "---");
				lowView.setText(displayData.lowLabel + " " + "---");
				highView.setText(displayData.highLabel + " " + "---");
				nameView.setText("---");
			}

		}
		
		public void bind(QuoteListDataAdapter.QuoteItemDynamicData dynData) {
			// The tags are always refreshed, because a recycled row may last have shown another
			// product.
			bindData(dynData, true);
		}
	}
	
}
