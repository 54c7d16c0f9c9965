/*
 * Shows a closeable popup with one product's trading terms in one list and its daily tick and
 * trade sessions in a second list, and keeps both lists current from server pushes. create picks a
 * cash or a credit adapter from the user's display limit and leaves the other null. It also builds
 * the session adapter and starts the push subscription, which onDismiss ends. The user info and
 * product push callbacks first rebuild the active adapter's row codes away from the list. They
 * then post ProductInfoRefreshTask to the UI thread, and its notifyDataSetChanged calls make the
 * new rows visible. Both price adapters work the same way: a list of row codes chooses which rows
 * appear, and getView maps each code to a label and a formatted value.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.content.res.Resources;
import com.gt.trade.ProductPrecision;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;
import java.util.LinkedList;
import java.util.List;

/**
 * Product detail popup.
 *
 * Shows a dialog with the product information.
 */
public class PopupProductInfoDialog extends ActionDialog implements GTManager.OnServerPushMsgListener {
	/**
	 * Package-visible so the separate listener, controller and refresh classes in this package can
	 * reach the activity and the adapters.
	 */
	Activity hostActivity;
	/**
	 * After create, exactly one of creditAdapter and cashAdapter is non-null. The callbacks test
	 * creditAdapter for null to decide which of the two to use.
	 */
	PopupProductInfoDialog.CreditProductInfoAdapter creditAdapter;
	PopupProductInfoDialog.CashProductInfoAdapter cashAdapter;
	PopupProductInfoDialog.SessionInfoAdapter sessionAdapter;
	
	/**
	 * Declared before pushSubscriber because instance fields are initialized in order and the
	 * subscriber's constructor receives this controller. Swapping the two declarations would pass
	 * null.
	 */
	private GTServerPushSubscriber.ServerPushController pushController = new ProductInfoPushController(this);
	/**
	 * Takes this dialog as the listener for push callbacks. The subscription is started in create
	 * and stopped in onDismiss.
	 */
	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this, pushController);

	/**
	 * Builds a dialog for one product and uses contentText as the title. The adapters are built
	 * here, before setupView runs, so the list views can be bound as soon as the layout exists.
	 * The subscription also starts here rather than when the dialog is shown.
	 * ProductInfoPushController answers its suppression check with true until the dialog is
	 * showing.
	 */
	public static PopupProductInfoDialog create(Activity activity, String contentText, Product product) {
		PopupProductInfoDialog dlg = new PopupProductInfoDialog();
		dlg.hostActivity = activity;
		dlg.cancelable = true;
		dlg.cancelableOutside = true;
		dlg.fullScreen = false;
		dlg.title = contentText;
		dlg.layoutId = GTLayoutMgr.getLayoutId(R.layout.popup_dialog_product_info);
		
		// Display limit 1 (cash trading) selects the cash adapter with the tv_info_options labels.
		// Any other value selects the credit adapter with the tv_credit_info_options labels.
		// setupView repeats this switch so that it binds the same adapter.
		switch (UserMgr.getInstance().getDisplayLimit() ) {
		// cash trading
		case 1:
			dlg.cashAdapter = new PopupProductInfoDialog.CashProductInfoAdapter(activity, product, activity.getResources()
					.getStringArray(R.array.tv_info_options));
			dlg.creditAdapter = null;
			break;
			
		default:
			dlg.creditAdapter = new PopupProductInfoDialog.CreditProductInfoAdapter(activity, product, activity.getResources()
					.getStringArray(R.array.tv_credit_info_options));
			dlg.cashAdapter = null;
			break;
		}

		// The session adapter is used in both modes, with one row per entry of week_of_days.
		dlg.sessionAdapter = new PopupProductInfoDialog.SessionInfoAdapter(activity, product,
				activity.getResources().getStringArray(R.array.week_of_days));

		dlg.setContentPadding(0, 0, 0, 0);
		// Subscribing comes last so the adapters already exist when the first push arrives,
		// because onUserInfoUpdate and onProductUpdate dereference them without a null check on
		// the session adapter.
		dlg.pushSubscriber.subscribe();

		return dlg;
	}

	/**
	 * Shared by every tap on the info list; it reads the row code from the active adapter to
	 * decide whether to show help.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new ProductInfoHelpClickListener(this);

	/**
	 * Created once per dialog, so each post to the UI thread reuses the same task instance.
	 */
	private final Runnable refreshRunnable = new ProductInfoRefreshTask(this);

	@Override
	public void setupView(View v) {
		super.setupView(v);

		// Both lists are optional in the layout; a view that is missing is skipped instead of
		// bound.
		ListView listView = (ListView) v.findViewById(R.id.InfoList);
		if (listView != null) {
			// A cache color hint of 0 is transparent, so the list draws over the dialog background
			// while scrolling.
			listView.setCacheColorHint(0);
			// This must agree with the switch in create, because only the adapter chosen there is
			// non-null.
			switch (UserMgr.getInstance().getDisplayLimit() ) {
				case 1:
					listView.setAdapter(cashAdapter);
					break;
				default:
					listView.setAdapter(creditAdapter);
					break;
			}

			// Row taps go to ProductInfoHelpClickListener, which only acts on the calculation row
			// and the max loss row.
			listView.setOnItemClickListener(itemClickListener);
			listView.setDivider(null);
		}

		// The session list gets the same transparent hint and no dividers as the info list.
		ListView sessionListView = (ListView) v.findViewById(R.id.SessionInfoList);
		if (sessionListView != null) {
			sessionListView.setCacheColorHint(0);
			sessionListView.setAdapter(sessionAdapter);
			sessionListView.setDivider(null);
		}
	}

	@Override
	public void setupButtons(View v) {
		super.setupButtons(v);

		// The positive button closes the dialog and the negative button is hidden, which leaves a
		// single close action.
		View btn = v.findViewById(R.id.action_btn_pos);

		if (btn != null) {
			btn.setOnClickListener(new ProductInfoCloseClickListener(this));
		}
		
		View deleteBtn = v.findViewById(R.id.action_btn_neg);
		if(deleteBtn != null) {
			deleteBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Ends the subscription started in create before the base class finishes the dismissal.
		pushSubscriber.unsubscribe();
		super.onDismiss(dialog);
	}

	@Override
	public void onPriceUpdate(String productCode) { }

	@Override
	public void onUserInfoUpdate() { 
		// user info changed, rebuild the product information codes, because max loss field can be
		// display/hide by user info
		if (creditAdapter != null) {
			// Rebuilding only stages new codes in pendingCodes. The visible rows change later,
			// when refreshRunnable calls notifyDataSetChanged on the UI thread, so the list never
			// sees its count change without a notification.
			creditAdapter.rebuildCodes();
		} else {
			cashAdapter.rebuildCodes();
		}
		
		// The adapters are notified on the UI thread because list adapters must be changed there.
		hostActivity.runOnUiThread(refreshRunnable);
	}

	@Override
	public void onPositionUpdate() { }

	@Override
	public void onOrderUpdate() { }

	@Override
	public void onProductUpdate(String productCode) {
		String code;
		if (creditAdapter != null) {
			code = creditAdapter.getProductCode();
		} else {
			code = cashAdapter.getProductCode();
		}
		
		// The null test on productCode comes first so the later productCode.equals("*") is never
		// called on null.
		if (productCode == null || code.equals(productCode) || productCode.equals("*")) {
			// The product object is replaced rather than mutated, so adapters read the new
			// instance on their next bind.
			Product product = ProductMgr.getInstance().getProduct(code);
			if (product != null) {
				if (creditAdapter != null) {
					// setProduct must come before rebuildCodes because the code list depends on
					// the product's calculation.
					creditAdapter.setProduct(product);
					sessionAdapter.setProduct(product);

					// product calculation could be changed, so rebuild product information codes to guarantee correct
					// information look
					creditAdapter.rebuildCodes();
				} else {
					cashAdapter.setProduct(product);
					sessionAdapter.setProduct(product);

					// product calculation could be changed, so rebuild product information codes to guarantee correct
					// information look
					cashAdapter.rebuildCodes();
				}
				hostActivity.runOnUiThread(refreshRunnable);
			}
		}
	}

	@Override
	public void onBulletinUpdate() { }

/**
     * Session information adapter.
     * <p/>
     * This class holds the trade and tick sessions of daily or weekdays.
     */
    public static class SessionInfoAdapter extends BaseAdapter {
        /**
         * Used only to inflate row layouts.
         */
        private Activity activity;

        /**
         * Replaced by setProduct on product pushes; getView reads it again on every bind.
         */
        private Product product;

        /**
         * Day titles. Their count is the row count, and the switches in getView fill positions 0
         * to 6.
         */
        private String[] sessionTexts;

        public SessionInfoAdapter(Activity activity, Product product, String[] sessionTexts) {
            this.activity = activity;
            this.product = product;
            this.sessionTexts = sessionTexts;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        /**
         * The row count comes from the title array alone, not from the product.
         */
        public int getCount() {
            return sessionTexts.length;
        }

        public Object getItem(int position) {
            // Rows have no backing item object, because getView reads the product directly.
            return null;
        }

        // puts each comma separated session on its own line
        private String joinLines(String session) {
            // Null gives an empty string. Otherwise each comma-separated part gets a leading
            // newline, and substring(1) drops the first one. For example, "A,B" builds "\nA\nB"
            // and returns "A\nB". An empty session splits into one empty part, giving "\n" and
            // then "".
            if (session != null) {
                String r = "";
                String[] res = session.split(",");
                for (String s : res) {
                    r += "\n" + s;
                }

                return r.substring(1);
            }

            return "";
        }

        public long getItemId(int position) {
            // Ids are simply the positions, which hasStableIds reports as stable.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions inside sessionTexts bind a row; any other position returns null.
            if (sessionTexts != null && position < sessionTexts.length) {
                // A row is inflated only when no recycled view is offered. The holder stored in
                // the tag caches its three TextViews, so rebinding skips findViewById.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(
                            GTLayoutMgr.getLayoutId(R.layout.popup_dialog_product_session_info_item), parent, false);

                    PopupProductInfoDialog.SessionInfoAdapter.ViewHolder holder = new PopupProductInfoDialog.SessionInfoAdapter.ViewHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.SessionText);

                    holder.tickSessionView = (TextView) convertView.findViewById(R.id.TickSessionText);
                    // After joinLines a session may span several lines, so both session views
                    // allow multiple lines, up to 10.
                    holder.tickSessionView.setMaxLines(10);
                    holder.tickSessionView.setSingleLine(false);
                    holder.tradeSessionView = (TextView) convertView.findViewById(R.id.TradeSessionText);
                    holder.tradeSessionView.setMaxLines(10);
                    holder.tradeSessionView.setSingleLine(false);

                    convertView.setTag(holder);
                }

                // Rows inflated above always carry a holder; the null checks only guard views
                // whose layout lacks an id.
                PopupProductInfoDialog.SessionInfoAdapter.ViewHolder holder = (PopupProductInfoDialog.SessionInfoAdapter.ViewHolder) convertView.getTag();
                if (holder != null) {
                    if (holder.titleView != null) {
                        holder.titleView.setText(sessionTexts[position]);
                    }

                    if (holder.tickSessionView != null) {
                        // The position picks the day: 0 is Sunday, 1 is Monday, and so on through
                        // 6, which is Saturday.
                        switch (position) {
                            case 0:
                                holder.tickSessionView.setText(joinLines(product.getTickSundaySession()));
                                break;
                            case 1:
                                holder.tickSessionView.setText(joinLines(product.getTickMondaySession()));
                                break;
                            case 2:
                                holder.tickSessionView.setText(joinLines(product.getTickTuesdaySession()));
                                break;
                            case 3:
                                holder.tickSessionView.setText(joinLines(product.getTickWednesdaySession()));
                                break;
                            case 4:
                                holder.tickSessionView.setText(joinLines(product.getTickThursdaySession()));
                                break;
                            case 5:
                                holder.tickSessionView.setText(joinLines(product.getTickFridaySession()));
                                break;
                            case 6:
                                holder.tickSessionView.setText(joinLines(product.getTickSaturdaySession()));
                                break;
                        }
                    }

                    if (holder.tradeSessionView != null) {
                        // Uses the same day mapping as the tick sessions, but with the product's
                        // trade sessions.
                        switch (position) {
                            case 0:
                                holder.tradeSessionView.setText(joinLines(product.getTradeSundaySession()));
                                break;
                            case 1:
                                holder.tradeSessionView.setText(joinLines(product.getTradeMondaySession()));
                                break;
                            case 2:
                                holder.tradeSessionView.setText(joinLines(product.getTradeTuesdaySession()));
                                break;
                            case 3:
                                holder.tradeSessionView.setText(joinLines(product.getTradeWednesdaySession()));
                                break;
                            case 4:
                                holder.tradeSessionView.setText(joinLines(product.getTradeThursdaySession()));
                                break;
                            case 5:
                                holder.tradeSessionView.setText(joinLines(product.getTradeFridaySession()));
                                break;
                            case 6:
                                holder.tradeSessionView.setText(joinLines(product.getTradeSaturdaySession()));
                                break;
                        }
                    }
                }
            } else {
                convertView = null;
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    

/**
 * Caches a session row's title, tick and trade TextViews in the row's tag.
 */
static class ViewHolder {
    public TextView titleView;
    public TextView tickSessionView;
    public TextView tradeSessionView;
}
}

/**
     * Credit/CFD trading product info adapter.
     */
    public static class CreditProductInfoAdapter extends BaseAdapter {
        /**
         * Taken from the product at construction and again by setProduct, so rows 22 and 23
         * follow the mode of the current product.
         */
        private int swapMode;
        /**
         * Used to inflate row layouts.
         */
        private Activity activity;
        /**
         * The row codes the list currently shows; getCount, codeAt and getItemViewType read only
         * this list.
         */
        private List visibleCodes;
        /**
         * The codes built by the latest rebuildCodes, waiting for commitPending to publish them.
         */
        private List pendingCodes;
        /**
         * These names and texts are read from resources once, in the constructor, and getView
         * indexes into them for each row.
         */
        private final String[] typeNames;
        private final String[] tradeRightNames;
        private final String[] spreadNames;
        private final String[] calculationNames;
        private final String[] lotNames;
        private final String zeroSpreadText;
        private final String currencyUnit;
        /**
         * Package-private so ProductInfoHelpClickListener can read the calculation; it is replaced
         * by setProduct.
         */
        Product product;
        private final String[] tradeUnitNames;
        private final String[] swapModeNames;
        private final String[] swapDayNames;
        /**
         * Guards both code-list references, so a rebuild started from a push callback and the
         * list's reads each see a whole list.
         */
        private Object lock;
        /**
         * Looked up once from the constructor's product code; setProduct leaves it unchanged.
         */
        private ProductPrecision precision;
        /**
         * Row titles, indexed by row code rather than by position, so every code that can appear,
         * up to 24, needs an entry.
         */
        private final String[] labels;


        /**
         * Runs rebuildCodes and then commitPending, so visibleCodes is non-null before the list
         * first asks for a count; visibleCount and codeAt dereference it without a check.
         */
        public CreditProductInfoAdapter(Activity activity, Product product, String[] labels) {

            this.activity = activity;
            this.product = product;
            this.labels = labels;
            this.precision = ProductMgr.getPrecision(product.getProductCode());

            // cache text resources
            Resources res = activity.getResources();
            this.zeroSpreadText = res.getString(R.string.no_limit);
            this.currencyUnit = res.getString(R.string.currency_unit);
            this.typeNames = res.getStringArray(R.array.tv_type_options);
            this.tradeRightNames = res.getStringArray(R.array.tv_trade_right);
            this.spreadNames = res.getStringArray(R.array.tv_spread_options);
            this.calculationNames = res.getStringArray(R.array.tv_calculation_types);
            this.lotNames = res.getStringArray(R.array.tv_lot_opts);
            this.tradeUnitNames = res.getStringArray(R.array.tv_trade_unit);
            this.swapModeNames = res.getStringArray(R.array.tv_swap_modes);
            this.swapDayNames = res.getStringArray(R.array.week_of_days);
            this.swapMode = product.getNativeSwapMode();

            this.visibleCodes = null;
            this.pendingCodes = null;
            this.lock = new Object();

            rebuildCodes();
            commitPending();
        }

        /**
         * Stages a new list of row codes from the product's calculation and the user's max loss.
         * Calculation 5 gets 17 rows: codes 0-3, 6, 10, 11, 14-19 and 21-24. Any other calculation
         * gets 23 rows: codes 0-16, 18, 19 and 21-24. A non-zero max loss adds code 20 to either
         * list, making 18 or 24 rows. The list shown on screen changes only when commitPending
         * runs.
         */
        public void rebuildCodes() {
            // A fresh list is built each time, so the list already published in visibleCodes is
            // never modified in place.
            List itemCodes = new LinkedList();
            itemCodes.clear();

            switch (this.product.getCalculation()) {
                case 5:
                    itemCodes.add(Integer.valueOf(0));
                    itemCodes.add(Integer.valueOf(1));
                    itemCodes.add(Integer.valueOf(2));
                    itemCodes.add(Integer.valueOf(3));
                    itemCodes.add(Integer.valueOf(6)); // calculation
                    itemCodes.add(Integer.valueOf(10));
                    itemCodes.add(Integer.valueOf(11));
                    itemCodes.add(Integer.valueOf(14)); // Min Lot
                    itemCodes.add(Integer.valueOf(15));
                    itemCodes.add(Integer.valueOf(16)); // Unit Lot
                    itemCodes.add(Integer.valueOf(17)); // Tick price
                    itemCodes.add(Integer.valueOf(18)); // take profit min
                    itemCodes.add(Integer.valueOf(19)); // take profit max
                    if (!DoubleConverter.isZero(UserMgr.getInstance().getNativeMaxLoss())) {
                        itemCodes.add(Integer.valueOf(20)); // Max Loss
                    }
                    itemCodes.add(Integer.valueOf(21));
                    itemCodes.add(Integer.valueOf(22));
                    itemCodes.add(Integer.valueOf(23));
                    itemCodes.add(Integer.valueOf(24));
                    break;

                default:
                    itemCodes.add(Integer.valueOf(0));
                    itemCodes.add(Integer.valueOf(1));
                    itemCodes.add(Integer.valueOf(2));
                    itemCodes.add(Integer.valueOf(3));
                    itemCodes.add(Integer.valueOf(4));
                    itemCodes.add(Integer.valueOf(5));
                    itemCodes.add(Integer.valueOf(6));
                    itemCodes.add(Integer.valueOf(7)); // Tick Size
                    itemCodes.add(Integer.valueOf(8)); // Tick price
                    itemCodes.add(Integer.valueOf(9)); // Trade right
                    itemCodes.add(Integer.valueOf(10));
                    itemCodes.add(Integer.valueOf(11));
                    itemCodes.add(Integer.valueOf(12));
                    itemCodes.add(Integer.valueOf(13));
                    itemCodes.add(Integer.valueOf(14)); // Min Lot
                    itemCodes.add(Integer.valueOf(15)); // Max Lot
                    itemCodes.add(Integer.valueOf(16)); // Unit Lot
                    itemCodes.add(Integer.valueOf(18)); // Take profit range min
                    itemCodes.add(Integer.valueOf(19)); // Take profit range max
                    if (!DoubleConverter.isZero(UserMgr.getInstance().getNativeMaxLoss())) {
                        itemCodes.add(Integer.valueOf(20)); // Max Loss
                    }
                    itemCodes.add(Integer.valueOf(21));
                    itemCodes.add(Integer.valueOf(22));
                    itemCodes.add(Integer.valueOf(23));
                    itemCodes.add(Integer.valueOf(24));
                    break;
            }

            // Only the reference assignment is locked, because the list is fully built before it
            // becomes reachable.
            synchronized (this.lock) {
                this.pendingCodes = itemCodes;
            }
        }

        /**
         * Publishes the staged codes. It is called only from the constructor and from
         * notifyDataSetChanged, so the list size changes only together with a change notification.
         */
        private void commitPending() {
            synchronized (this.lock) {
                this.visibleCodes = this.pendingCodes;
            }
        }

        /**
         * The list's row count, read under the lock.
         */
        public int visibleCount() {
            synchronized (this.lock) {
                return this.visibleCodes.size();
            }
        }

        /**
         * Returns the code shown at a list position. An index at or beyond the list size returns
         * code 0.
         */
        public int codeAt(int index) {
            int result = 0;
            synchronized (this.lock) {
                result = (index >= this.visibleCodes.size()) ? 0 : ((Integer) this.visibleCodes
                        .get(index)).intValue();
            }
            return result;
        }

        /**
         * Committing before super.notifyDataSetChanged means the list re-reads the count and the
         * rows against the new codes.
         */
        public void notifyDataSetChanged() {
            commitPending();
            super.notifyDataSetChanged();
        }

        /**
         * Also refreshes the cached native swap mode used by rows 22 and 23. It does not rebuild
         * the codes, so onProductUpdate calls rebuildCodes after it.
         */
        public void setProduct(Product product) {
            this.product = product;
            this.swapMode = product.getNativeSwapMode();
        }

        public String getProductCode() {
            return this.product.getProductCode();
        }

        public int getCount() {
            return visibleCount();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Code 17, the tick price row, gets view type 1 and its own layout; every other code gets
         * type 0. With two view types declared, a recycled row always has the layout its type
         * inflated.
         */
        @Override
        public int getItemViewType(int position) {
            int code = codeAt(position);
            return (code != 17) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Inflates a row only when no recycled view is offered. Because getItemViewType sets code
         * 17 apart, a recycled view already has the layout this position needs. The title and
         * value are then set from the row code.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                boolean priceView = getItemViewType(position) == 1;

                int layoutId;
                if (priceView) {
                    layoutId = GTLayoutMgr.getLayoutId(R.layout.popup_dialog_product_info_items_price);
                } else {
                    layoutId = GTLayoutMgr.getLayoutId(R.layout.popup_dialog_product_info_items);
                }

                convertView = this.activity.getLayoutInflater().inflate(layoutId, parent, false);

                // The holder caches the title and value views in the row's tag for later
                // rebinding.
                PopupProductInfoDialog.CreditProductInfoAdapter.ViewHolder holder = new PopupProductInfoDialog.CreditProductInfoAdapter.ViewHolder(this);
                holder.titleView = ((TextView) convertView.findViewById(R.id.InfoItemTextView));
                holder.valueView = ((TextView) convertView.findViewById(R.id.InfoItemValue));

                convertView.setTag(holder);
            }

            // Every lookup after this point uses the row code, not the position.
            int codeIndex = codeAt(position);

            PopupProductInfoDialog.CreditProductInfoAdapter.ViewHolder holder = (PopupProductInfoDialog.CreditProductInfoAdapter.ViewHolder) convertView.getTag();
            if (holder != null) {
                if (holder.titleView != null) {
                    // labels is indexed by code. For example, under calculation 5, position 4
                    // holds code 6, so it shows labels[6].
                    holder.titleView.setText(this.labels[codeIndex]);
                }

                if (holder.valueView != null) {
                    switch (codeIndex) {
                        case 0:
                            // A native spread of 0 shows the no_limit text. Otherwise the spread
                            // plus the spread diff is converted to a value using the product
                            // digits, then back to pips using the pips digits for display.
                            if (this.product.getNativeSpread() == 0) {
                                holder.valueView.setText(this.zeroSpreadText);
                            } else {
                                double currentSpread = this.product.getNativeSpread() + this.product.getNativeSpreadDiff();
                                String productCode = this.product.getProductCode();
                                int productDigits = ProductMgr.getProductDigits(productCode);
                                String currentSpreadText = Product.valueToPips(productDigits,
                                        ProductMgr.getProductPipsDigits(productCode),
                                        Product.pipsToValue(productDigits, currentSpread));
                                holder.valueView.setText(currentSpreadText);
                            }

                            break;
                        case 1:
                            // Shows the digit count as a plain integer.
                            holder.valueView.setText(String.valueOf(this.product.getDigits()));

                            break;
                        case 2:
                            // The minimum stop-loss range is shown converted to pips by the
                            // product.
                            holder.valueView
                                    .setText(this.product.valueToPips(this.product.getMinSLRange()));
                            break;
                        case 3:
                            holder.valueView.setText(StringFormatter.formatNumber(this.product.getTradeUnit()));
                            break;
                        case 4:
                            holder.valueView.setText(this.product.getBaseCurrency());
                            break;
                        case 5:
                            holder.valueView.setText(this.product.getProfitCurrency());
                            break;
                        case 6:
                            // The calculation value indexes tv_calculation_types, and the upper
                            // bound is checked before the lookup.
                            if ((this.calculationNames != null)
                                    && (this.product.getCalculation() < this.calculationNames.length)) {
                                holder.valueView
                                        .setText(this.calculationNames[this.product.getCalculation()]);
                            }

                            break;

                        case 7:
                            // Both tick values use the precision fetched in the constructor.
                            holder.valueView.setText(this.precision.format(this.product.getTickSize()));
                            break;
                        case 8:
                            holder.valueView.setText(this.precision.format(this.product.getTickValue()));
                            break;
                        case 9:
                            // The active trade right indexes tv_trade_right after an upper-bound
                            // check.
                            int tradeRight = this.product.getNativeActiveTradeRight();

                            if ((this.tradeRightNames != null)
                                    && (tradeRight < this.tradeRightNames.length)) {
                                holder.valueView.setText(this.tradeRightNames[tradeRight]);
                            }
                            break;
                        case 10:
                            // Rows 10 to 13 show a fixed entry of their name array rather than a
                            // product value.
                            if ((this.spreadNames != null) && (1 < this.spreadNames.length)) {
                                holder.valueView.setText(this.spreadNames[1]);
                            }
                            break;
                        case 11:
                            holder.valueView.setText(this.lotNames[1]);
                            break;
                        case 12:
                            if ((this.typeNames != null) && (1 < this.typeNames.length)) {
                                holder.valueView.setText(this.typeNames[1]);
                            }
                            break;
                        case 13:
                            if ((this.tradeUnitNames != null) && (this.tradeUnitNames.length > 0)) {
                                holder.valueView.setText(this.tradeUnitNames[0]);
                            }
                            break;
                        case 14:
                            holder.valueView.setText(StringFormatter.formatDecimal(this.product.getMinLot()));
                            break;
                        case 15:
                            holder.valueView.setText(StringFormatter.formatDecimal(this.product.getMaxLot()));
                            break;
                        case 16:
                            holder.valueView.setText(StringFormatter.formatDecimal(this.product.getUnitLot()));
                            break;
                        case 17:
                            // Builds two lines: the value per pip followed by "$/" and the
                            // currency unit, then "1", the unit, "=" and the pips tick value. With
                            // unit U, a value per pip of 2 and a tick value of 5, the text is
                            // "2$/U\n1U=5".
                            double pipsTickPrice = this.product.getNativePipsValue();

                            String tickPriceText = String.format("%s$/%s\n1%s=%s", this.product
                                    .valuePerPips(pipsTickPrice), this.currencyUnit, this.currencyUnit,
                                    this.product.pipsTickValue());
                            holder.valueView.setText(tickPriceText);
                            break;
                        case 18:
                            holder.valueView.setText(StringFormatter.formatNumber(this.product.getNativeTpMin()));
                            break;
                        case 19:
                            holder.valueView.setText(StringFormatter.formatNumber(this.product.getNativeTpMax()));
                            break;
                        case 20:
                            // A non-zero max loss shows ">" followed by the formatted value and
                            // "%"; zero shows "---".
                            if (!DoubleConverter.isZero(UserMgr.getInstance().getNativeMaxLoss())) {
                                holder.valueView.setText(">"
                                        + StringFormatter.formatDecimal(UserMgr.getInstance().getNativeMaxLoss())
                                        + "%");
                            } else {
                                holder.valueView.setText("---");
                            }
                            break;
                        case 21:
                            if ((this.swapModeNames != null) && (this.swapModeNames.length > 0)) {
                                // This row reads the product's current swap mode, while rows 22
                                // and 23 use the native mode cached from the product. A mode
                                // outside the name array shows name 0.
                                int swapMode = this.product.getSwapMode();

                                if ((swapMode < 0) || (swapMode >= this.swapModeNames.length)) {
                                    swapMode = 0;
                                }
                                holder.valueView.setText(this.swapModeNames[swapMode]);
                            }
                            break;
                        case 22:
                            // Uses the cached native swap mode: mode 4 shows the buy interest as a
                            // number, mode 6 shows it as a decimal followed by "%", and any other
                            // mode shows "---".
                            if (this.swapMode == 4) {
                                holder.valueView.setText(StringFormatter.formatNumber(this.product
                                        .getBuyInterest()));
                            } else if (this.swapMode == 6) {
                                holder.valueView.setText(StringFormatter.formatDecimal(this.product
                                        .getBuyInterest()) + "%");
                            } else {
                                holder.valueView.setText("---");
                            }
                            break;
                        case 23:
                            // Follows the same rule as row 22, applied to the sell interest.
                            if (this.swapMode == 4) {
                                holder.valueView.setText(StringFormatter.formatNumber(this.product
                                        .getSellInterest()));
                            } else if (this.swapMode == 6) {
                                holder.valueView.setText(StringFormatter.formatDecimal(this.product
                                        .getSellInterest()) + "%");
                            } else {
                                holder.valueView.setText("---");
                            }
                            break;
                        case 24:
                            // The swap day indexes week_of_days, the same array the session
                            // adapter uses for its titles.
                            if ((this.swapDayNames != null)
                                    && (this.product.getSwapDay() < this.swapDayNames.length)) {
                                holder.valueView.setText(this.swapDayNames[this.product.getSwapDay()]);
                            }
                            break;
                    }
                }
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    

/**
 * Caches a credit row's title and value TextViews in the row's tag.
 */
static class ViewHolder {
    public TextView titleView;
    public TextView valueView;
    final PopupProductInfoDialog.CreditProductInfoAdapter adapter;

    ViewHolder(PopupProductInfoDialog.CreditProductInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
}

/**
     * Cash trading product info adapter.
     */
    public static class CashProductInfoAdapter extends BaseAdapter {
        /**
         * Taken from the product at construction and again by setProduct, so rows 22 and 23
         * follow the mode of the current product.
         */
        private int swapMode;
        /**
         * Mirrors CreditProductInfoAdapter field for field, including the lock around the two code
         * lists. The two differ only in the codes rebuildCodes stages and in rows 4, 5, 18 and 19
         * of getView.
         */
        private Activity activity;
        private List visibleCodes;
        private List pendingCodes;
        private final String[] typeNames;
        private final String[] tradeRightNames;
        private final String[] spreadNames;
        private final String[] calculationNames;
        private final String[] lotNames;
        private final String zeroSpreadText;
        private final String currencyUnit;
        /**
         * Package-private so ProductInfoHelpClickListener can read the calculation.
         */
        Product product;
        private final String[] tradeUnitNames;
        private final String[] swapModeNames;
        private final String[] swapDayNames;
        private Object lock;
        private ProductPrecision precision;
        private final String[] labels;


        /**
         * Builds and publishes the first code list exactly as CreditProductInfoAdapter does, so
         * visibleCodes is non-null from the start.
         */
        public CashProductInfoAdapter(Activity activity, Product product, String[] labels) {

            this.activity = activity;
            this.product = product;
            this.labels = labels;
            this.precision = ProductMgr.getPrecision(product.getProductCode());

            // cache text resources
            Resources res = activity.getResources();
            this.zeroSpreadText = res.getString(R.string.no_limit);
            this.currencyUnit = res.getString(R.string.currency_unit);
            this.typeNames = res.getStringArray(R.array.tv_type_options);
            this.tradeRightNames = res.getStringArray(R.array.tv_trade_right);
            this.spreadNames = res.getStringArray(R.array.tv_spread_options);
            this.calculationNames = res.getStringArray(R.array.tv_calculation_types);
            this.lotNames = res.getStringArray(R.array.tv_lot_opts);
            this.tradeUnitNames = res.getStringArray(R.array.tv_trade_unit);
            this.swapModeNames = res.getStringArray(R.array.tv_swap_modes);
            this.swapDayNames = res.getStringArray(R.array.week_of_days);
            this.swapMode = product.getNativeSwapMode();

            this.visibleCodes = null;
            this.pendingCodes = null;
            this.lock = new Object();

            rebuildCodes();
            commitPending();
        }

        /**
         * Unlike the credit list, this one has no max loss check and never adds codes 18 to 20.
         * Calculation 5 gets 17 rows: codes 0-6, 10, 11, 14-17 and 21-24. Any other calculation
         * gets 22 rows: codes 0-17 and 21-24. The codes stay staged until notifyDataSetChanged
         * commits them.
         */
        public void rebuildCodes() {
            List itemCodes = new LinkedList();
            itemCodes.clear();

            switch (this.product.getCalculation()) {
                case 5:
                    itemCodes.add(Integer.valueOf(0));
                    itemCodes.add(Integer.valueOf(1));
                    itemCodes.add(Integer.valueOf(2));
                    itemCodes.add(Integer.valueOf(3));
                    itemCodes.add(Integer.valueOf(4));
                    itemCodes.add(Integer.valueOf(5));
                    itemCodes.add(Integer.valueOf(6)); // calculation
                    itemCodes.add(Integer.valueOf(10));
                    itemCodes.add(Integer.valueOf(11));
                    itemCodes.add(Integer.valueOf(14)); // Min Lot
                    itemCodes.add(Integer.valueOf(15));
                    itemCodes.add(Integer.valueOf(16)); // Unit Lot
                    itemCodes.add(Integer.valueOf(17)); // Tick price
                    itemCodes.add(Integer.valueOf(21));
                    itemCodes.add(Integer.valueOf(22));
                    itemCodes.add(Integer.valueOf(23));
                    itemCodes.add(Integer.valueOf(24));
                    break;

                default:
                    itemCodes.add(Integer.valueOf(0));
                    itemCodes.add(Integer.valueOf(1));
                    itemCodes.add(Integer.valueOf(2));
                    itemCodes.add(Integer.valueOf(3));
                    itemCodes.add(Integer.valueOf(4));
                    itemCodes.add(Integer.valueOf(5));
                    itemCodes.add(Integer.valueOf(6));
                    itemCodes.add(Integer.valueOf(7)); // Tick Size
                    itemCodes.add(Integer.valueOf(8)); // Tick price
                    itemCodes.add(Integer.valueOf(9)); // Trade right
                    itemCodes.add(Integer.valueOf(10));
                    itemCodes.add(Integer.valueOf(11));
                    itemCodes.add(Integer.valueOf(12));
                    itemCodes.add(Integer.valueOf(13));
                    itemCodes.add(Integer.valueOf(14)); // Min Lot
                    itemCodes.add(Integer.valueOf(15)); // Max Lot
                    itemCodes.add(Integer.valueOf(16)); // Unit Lot
                    itemCodes.add(Integer.valueOf(17)); // Tick Price
                    itemCodes.add(Integer.valueOf(21));
                    itemCodes.add(Integer.valueOf(22));
                    itemCodes.add(Integer.valueOf(23));
                    itemCodes.add(Integer.valueOf(24));
                    break;
            }

            // Swaps the reference under the lock only after the list is complete.
            synchronized (this.lock) {
                this.pendingCodes = itemCodes;
            }
        }

        /**
         * Called only from the constructor and notifyDataSetChanged, which keeps size changes tied
         * to notifications.
         */
        private void commitPending() {
            synchronized (this.lock) {
                this.visibleCodes = this.pendingCodes;
            }
        }

        public int visibleCount() {
            synchronized (this.lock) {
                return this.visibleCodes.size();
            }
        }

        /**
         * An index at or beyond the size returns code 0, the same as in the credit adapter.
         */
        public int codeAt(int index) {
            int result = 0;
            synchronized (this.lock) {
                result = (index >= this.visibleCodes.size()) ? 0 : ((Integer) this.visibleCodes
                        .get(index)).intValue();
            }
            return result;
        }

        /**
         * The staged codes become visible here, just before the list is told to re-read.
         */
        public void notifyDataSetChanged() {
            commitPending();
            super.notifyDataSetChanged();
        }

        /**
         * Refreshes the cached native swap mode along with the product; the caller rebuilds the
         * codes afterwards.
         */
        public void setProduct(Product product) {
            this.product = product;
            this.swapMode = product.getNativeSwapMode();
        }

        public String getProductCode() {
            return this.product.getProductCode();
        }

        public int getCount() {
            return visibleCount();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Code 17 gets the separate price layout, as in the credit adapter.
         */
        @Override
        public int getItemViewType(int position) {
            int code = codeAt(position);
            return (code != 17) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Binds rows the same way as CreditProductInfoAdapter.getView; only rows 4, 5, 18 and 19
         * produce different values.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                boolean priceView = getItemViewType(position) == 1;

                int layoutId;
                if (priceView) {
                    layoutId = GTLayoutMgr.getLayoutId(R.layout.popup_dialog_product_info_items_price);
                } else {
                    layoutId = GTLayoutMgr.getLayoutId(R.layout.popup_dialog_product_info_items);
                }

                convertView = this.activity.getLayoutInflater().inflate(layoutId, parent, false);

                PopupProductInfoDialog.CashProductInfoAdapter.ViewHolder holder = new PopupProductInfoDialog.CashProductInfoAdapter.ViewHolder(this);
                holder.titleView = ((TextView) convertView.findViewById(R.id.InfoItemTextView));
                holder.valueView = ((TextView) convertView.findViewById(R.id.InfoItemValue));

                convertView.setTag(holder);
            }

            int codeIndex = codeAt(position);

            PopupProductInfoDialog.CashProductInfoAdapter.ViewHolder holder = (PopupProductInfoDialog.CashProductInfoAdapter.ViewHolder) convertView.getTag();
            if (holder != null) {
                if (holder.titleView != null) {
                    // Titles come from tv_info_options, indexed by row code.
                    holder.titleView.setText(this.labels[codeIndex]);
                }

                if (holder.valueView != null) {
                    switch (codeIndex) {
                        case 0:
                            if (this.product.getNativeSpread() == 0) {
                                holder.valueView.setText(this.zeroSpreadText);
                            } else {
                                double currentSpread = this.product.getNativeSpread() + this.product.getNativeSpreadDiff();
                                String productCode = this.product.getProductCode();
                                int productDigits = ProductMgr.getProductDigits(productCode);
                                String currentSpreadText = Product.valueToPips(productDigits,
                                        ProductMgr.getProductPipsDigits(productCode),
                                        Product.pipsToValue(productDigits, currentSpread));
                                holder.valueView.setText(currentSpreadText);
                            }

                            break;
                        case 1:
                            holder.valueView.setText(String.valueOf(this.product.getDigits()));

                            break;
                        case 2:
                            holder.valueView
                                    .setText(this.product.valueToPips(this.product.getMinSLRange()));
                            break;
                        case 3:
                            holder.valueView.setText(StringFormatter.formatNumber(this.product.getTradeUnit()));
                            break;
                        case 4:
                            // The initial margin comes from ProductMgr by product code, not from
                            // the product object.
                            holder.valueView.setText(StringFormatter.formatNumber(ProductMgr.getProductInitialMargin(product.getProductCode())));
                            break;
                        case 5:
                            // Shows the margin currency, where the credit adapter shows the profit
                            // currency.
                            holder.valueView.setText(this.product.getMarginCurrency());
                            break;
                        case 6:
                            if ((this.calculationNames != null)
                                    && (this.product.getCalculation() < this.calculationNames.length)) {
                                holder.valueView
                                        .setText(this.calculationNames[this.product.getCalculation()]);
                            }

                            break;

                        case 7:
                            holder.valueView.setText(this.precision.format(this.product.getTickSize()));
                            break;
                        case 8:
                            holder.valueView.setText(this.precision.format(this.product.getTickValue()));
                            break;
                        case 9:
                            int tradeRight = this.product.getNativeActiveTradeRight();

                            if ((this.tradeRightNames != null)
                                    && (tradeRight < this.tradeRightNames.length)) {
                                holder.valueView.setText(this.tradeRightNames[tradeRight]);
                            }
                            break;
                        case 10:
                            if ((this.spreadNames != null) && (1 < this.spreadNames.length)) {
                                holder.valueView.setText(this.spreadNames[1]);
                            }
                            break;
                        case 11:
                            holder.valueView.setText(this.lotNames[1]);
                            break;
                        case 12:
                            if ((this.typeNames != null) && (1 < this.typeNames.length)) {
                                holder.valueView.setText(this.typeNames[1]);
                            }
                            break;
                        case 13:
                            if ((this.tradeUnitNames != null) && (this.tradeUnitNames.length > 0)) {
                                holder.valueView.setText(this.tradeUnitNames[0]);
                            }
                            break;
                        case 14:
                            holder.valueView.setText(StringFormatter.formatDecimal(this.product.getMinLot()));
                            break;
                        case 15:
                            holder.valueView.setText(StringFormatter.formatDecimal(this.product.getMaxLot()));
                            break;
                        case 16:
                            holder.valueView.setText(StringFormatter.formatDecimal(this.product.getUnitLot()));
                            break;
                        case 17:
                            double pipsTickPrice = this.product.getNativePipsValue();

                            String tickPriceText = String.format("%s$/%s\n1%s=%s", this.product
                                    .valuePerPips(pipsTickPrice), this.currencyUnit, this.currencyUnit,
                                    this.product.pipsTickValue());

                            holder.valueView.setText(tickPriceText);
                            break;
                        case 18:
                            // Uses whole-number formatting, where the credit adapter uses
                            // formatNumber.
                            holder.valueView.setText(StringFormatter.formatWhole(this.product.getNativeTpMin()));
                            break;
                        case 19:
                            holder.valueView.setText(StringFormatter.formatWhole(this.product.getNativeTpMax()));
                            break;
                        case 20:
                            if (!DoubleConverter.isZero(UserMgr.getInstance().getNativeMaxLoss())) {
                                holder.valueView.setText(">"
                                        + StringFormatter.formatDecimal(UserMgr.getInstance().getNativeMaxLoss())
                                        + "%");
                            } else {
                                holder.valueView.setText("---");
                            }
                            break;
                        case 21:
                            if ((this.swapModeNames != null) && (this.swapModeNames.length > 0)) {
                                // This row reads the product's current swap mode, while rows 22
                                // and 23 use the native mode cached from the product. A mode
                                // outside the name array shows name 0.
                                int swapMode = this.product.getSwapMode();

                                if ((swapMode < 0) || (swapMode >= this.swapModeNames.length)) {
                                    swapMode = 0;
                                }
                                holder.valueView.setText(this.swapModeNames[swapMode]);
                            }

                            break;
                        case 22:
                            // Follows the same swap mode rule as the credit adapter: 4 gives a
                            // number, 6 gives a decimal with "%", and anything else gives "---".
                            if (this.swapMode == 4) {
                                holder.valueView.setText(StringFormatter.formatNumber(this.product
                                        .getBuyInterest()));
                            } else if (this.swapMode == 6) {
                                holder.valueView.setText(StringFormatter.formatDecimal(this.product
                                        .getBuyInterest()) + "%");
                            } else {
                                holder.valueView.setText("---");
                            }
                            break;
                        case 23:
                            if (this.swapMode == 4) {
                                holder.valueView.setText(StringFormatter.formatNumber(this.product
                                        .getSellInterest()));
                            } else if (this.swapMode == 6) {
                                holder.valueView.setText(StringFormatter.formatDecimal(this.product
                                        .getSellInterest()) + "%");
                            } else {
                                holder.valueView.setText("---");
                            }
                            break;
                        case 24:
                            if ((this.swapDayNames != null)
                                    && (this.product.getSwapDay() < this.swapDayNames.length)) {
                                holder.valueView.setText(this.swapDayNames[this.product.getSwapDay()]);
                            }

                            break;
                    }
                }
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    

/**
 * Caches a cash row's title and value TextViews in the row's tag.
 */
static class ViewHolder {
    public TextView titleView;
    public TextView valueView;
    final PopupProductInfoDialog.CashProductInfoAdapter adapter;

    ViewHolder(PopupProductInfoDialog.CashProductInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
}
}
