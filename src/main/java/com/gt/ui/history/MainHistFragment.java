/*
 * The page, the period with its dates, and the funds type position live in fields that outlast the
 * view. showSettings copies those fields into the widgets, and requestQuery posts a single query
 * to the fragment's handler. query builds the history request from the fields at the moment it
 * runs; onServerReply then reloads HistListAdapter from HistoryMgr and shows an error dialog on
 * failure. rootView marks whether the view exists: setters called before onCreateView only store
 * their value, and replies that arrive after onDestroyView are ignored.
 */
package com.gt.ui.history;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.types.Deal;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.clientcore.types.Order;
import com.gt.mode.cash.ui.CashPopupHistDealInfoDialog;
import com.gt.mode.cash.ui.CashPopupHistOrderInfoDialog;
import com.gt.mode.cash.ui.CashPopupHistSettleInfoDialog;
import com.gt.mode.credit.ui.CreditPopupHistDealInfoDialog;
import com.gt.mode.credit.ui.CreditPopupHistOrderInfoDialog;
import com.gt.mode.credit.ui.CreditPopupHistSettleInfoDialog;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.trade_tr.R;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainTabTitleBar;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.PopupHistCreditInfoDialog;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * History tab. Four pages (deals, orders, funds records, settlements) over a period (a preset or
 * custom dates); each query goes to the server as act 492 and the list shows what HistoryMgr then
 * holds. A row opens its detail dialog, the cash or credit one by display limit (1 = cash).
 * Other screens may set the page and the funds type before the view exists; they are kept and
 * applied when it is built.
 */
public class MainHistFragment extends PushMsgTabFragment implements GTManager.OnServerReplyListener,
		AdapterView.OnItemClickListener {

	/** Pages, in the order of the page buttons. */
	static final int PAGE_DEAL = 0;
	static final int PAGE_ORDER = 1;
	static final int PAGE_CREDIT = 2;
	static final int PAGE_SETTLE = 3;
	/**
	 * The array is indexed by page number, so the ids must stay in PAGE_DEAL to PAGE_SETTLE order;
	 * the check listener maps a checked id back to its index through this array.
	 */
	private static final int[] PAGE_BUTTONS = { R.id.hist_type_deal, R.id.hist_type_order, R.id.hist_type_credit,
			R.id.hist_type_settle };

	/** Period presets, in the order of the period list; the last one opens the custom dates. */
	static final int PERIOD_TODAY = 0;
	static final int PERIOD_WEEK = 1;
	static final int PERIOD_MONTH = 2;
	/**
	 * Spinner positions are used directly as period values, so hist_periods must list the presets
	 * in this order.
	 */
	static final int PERIOD_CUSTOM = 3;

	private MainTabTitleBar.TitleBarController titleBarController;

	private int page = PAGE_DEAL;
	/** Position in the funds type list (0 = all types). */
	private int historyType = 0;
	private int periodType = PERIOD_TODAY;
	/**
	 * The presets and the custom pickers share both dates: setPeriod overwrites them, and the
	 * custom confirm button sets them from the pickers.
	 */
	private final Calendar dateFrom = Calendar.getInstance();
	private final Calendar dateTo = Calendar.getInstance();

	private View rootView;
	private RadioGroup pageGroup;
	private Spinner periodSpinner;
	private TextView dateFromView;
	private TextView dateToView;
	private View typeListLayout;
	private Spinner typeSpinner;
	private View customContainer;
	private DatePicker customFrom;
	private DatePicker customTo;
	private ListView listView;
	private HistListAdapter adapter;
	/** Server credit type of each funds type list position. */
	private int[] creditFilterCodes;

	/**
	 * The handler is created with the fragment, so queued queries run on the thread that created
	 * the fragment.
	 */
	private final Handler handler = new Handler();
	/** Posted, so that several settings made at once send one query. */
	private final Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {
			query();
		}
	};

	public MainHistFragment() {
		// The dates are filled before any view exists, so the first query after the view is built
		// covers today.
		setPeriod(PERIOD_TODAY);
	}

	/**
	 * 0 deals, 1 orders, 2 funds records, 3 settlements.
	 */
	public void selectPage(int page) {
		this.page = page;
		// Before the view exists, the page is only stored; onCreateView shows it and sends the
		// first query.
		if (rootView != null) {
			showSettings();
			requestQuery();
		}
	}

	public void showPage(int page) {
		selectPage(page);
	}

	/**
	 * The page of the account's records; other screens give 2, the funds records.
	 */
	public void setAccountType(int type) {
		// The type is used directly as a page number.
		selectPage(type);
	}

	/**
	 * A position of the funds type list of the account's mode (0 = all types).
	 */
	public void setHistoryType(int type) {
		historyType = type;
		// As with the page, the value waits for onCreateView when there is no view yet.
		if (rootView != null) {
			showSettings();
			requestQuery();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.main_hist_fragment), container, false);
		Activity activity = getActivity();
		// A display limit of 1 picks the cash lists of funds types and their server codes; any
		// other value picks the credit ones.
		boolean cash = UserMgr.getInstance().getDisplayLimit() == 1;

		pageGroup = (RadioGroup) view.findViewById(R.id.main_hist_type2);
		periodSpinner = (Spinner) view.findViewById(R.id.main_hist_period1);
		dateFromView = (TextView) view.findViewById(R.id.textViewDateFrom);
		dateToView = (TextView) view.findViewById(R.id.textViewDateTo);
		typeListLayout = view.findViewById(R.id.layoutTypeList);
		typeSpinner = (Spinner) view.findViewById(R.id.spinnerTypeList);
		customContainer = view.findViewById(R.id.custom_period_container);
		customFrom = (DatePicker) view.findViewById(R.id.custom_datefrom);
		customTo = (DatePicker) view.findViewById(R.id.custom_dateto);
		listView = (ListView) view.findViewById(R.id.list);

		periodSpinner.setAdapter(new ArrayAdapter<String>(activity, R.layout.layout_spinner_item,
				getResources().getStringArray(R.array.hist_periods)));
		typeSpinner.setAdapter(new ArrayAdapter<String>(activity, R.layout.layout_spinner_item,
				getResources().getStringArray(cash ? R.array.hist_credit_filters_cash : R.array.hist_credit_filters_credit)));
		// The codes come from the same mode as the type list, so a spinner position indexes its
		// server code; the two arrays must have the same length.
		creditFilterCodes = getResources().getIntArray(
				cash ? R.array.hist_credit_filter_codes_cash : R.array.hist_credit_filter_codes_credit);
		adapter = new HistListAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// rootView is set before the settings are shown and the listeners are attached, so setters
		// called from now on update the widgets.
		rootView = view;
		// The widgets get the stored values before any listener exists, and the page and period
		// listeners below also ignore a value equal to the current one, so restoring the settings
		// neither queries nor resets the dates.
		showSettings();

		pageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < PAGE_BUTTONS.length; i++) {
					// A check made by showSettings matches page and is ignored; only a user's
					// change selects the page and queries.
					if (PAGE_BUTTONS[i] == checkedId && i != page) {
						selectPage(i);
					}
				}
			}
		});
		periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				if (position == periodType) {
					return;
				}
				// Choosing custom leaves periodType unchanged and only opens the pickers; the
				// custom confirm button commits the choice.
				if (position == PERIOD_CUSTOM) {
					showCustomDates();
				} else {
					// A preset recomputes the dates but sends nothing; the query waits for the
					// confirm button.
					setPeriod(position);
					showSettings();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The funds type is only stored; it reaches the server with the next query.
				historyType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		View.OnClickListener dateClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCustomDates();
			}
		};
		dateFromView.setOnClickListener(dateClickListener);
		dateToView.setOnClickListener(dateClickListener);
		view.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query uses whatever page, period, dates and type are set when the posted
				// runnable runs.
				requestQuery();
			}
		});
		view.findViewById(R.id.btn_custom_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.set with three values keeps the time of day, and DatePicker and
				// Calendar both count months from 0, so the month needs no conversion.
				dateFrom.set(customFrom.getYear(), customFrom.getMonth(), customFrom.getDayOfMonth());
				dateTo.set(customTo.getYear(), customTo.getMonth(), customTo.getDayOfMonth());
				// Setting periodType makes showSettings select the custom entry, and query sends 3
				// as the period type.
				periodType = PERIOD_CUSTOM;
				customContainer.setVisibility(View.GONE);
				showSettings();
			}
		});
		view.findViewById(R.id.btn_custom_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing custom already moved the spinner, so cancel restores it to the period
				// that is still set.
				customContainer.setVisibility(View.GONE);
				showSettings();
			}
		});

		// The first query runs when the posted runnable fires, after this view has been returned.
		requestQuery();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A query still queued for this view is dropped, and the cleared rootView makes any later
		// reply do nothing.
		handler.removeCallbacks(queryRunnable);
		rootView = null;
	}

	@Override
	public MainTabTitleBar.TitleBarController getTitleBarController() {
		// The controller is built once and cached, so the demo flag and the language are read only
		// on the first call.
		if (titleBarController == null) {
			titleBarController = new MainTabTitleBar.TitleBarController();
			titleBarController.setVisible(true);
			titleBarController.setTitleResId(R.string.tab_history);
			// Only demo accounts get the left badge and its text.
			if (GTConfig.getInstance().isDemoAccount()) {
				// en_US uses a smaller left-text size of 9.5; every other language uses 14.
				float fontSize = GTConfig.getInstance().getLanguage().equals("en_US") ? 9.5f : 14f;
				titleBarController.setLeftButton(true, R.drawable.demo, null);
				titleBarController.setLeftText(R.string.demo_title, fontSize);
			}
		}
		return titleBarController;
	}

	/**
	 * Sets the dates of a preset: today, the week so far, or the month so far.
	 */
	private void setPeriod(int period) {
		periodType = period;
		// Both ends start at now, so every preset ends today. For example, on Thursday the 18th
		// with Monday as the first day of the week, the week preset starts on Monday the 15th and
		// the month preset on the 1st.
		dateTo.setTime(new Date());
		dateFrom.setTime(dateTo.getTime());
		if (period == PERIOD_WEEK) {
			dateFrom.set(Calendar.DAY_OF_WEEK, dateFrom.getFirstDayOfWeek());
		} else if (period == PERIOD_MONTH) {
			dateFrom.set(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private void showCustomDates() {
		// The pickers open on the dates currently set, whether they came from a preset or an
		// earlier custom choice.
		customFrom.updateDate(dateFrom.get(Calendar.YEAR), dateFrom.get(Calendar.MONTH),
				dateFrom.get(Calendar.DAY_OF_MONTH));
		customTo.updateDate(dateTo.get(Calendar.YEAR), dateTo.get(Calendar.MONTH), dateTo.get(Calendar.DAY_OF_MONTH));
		customContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the page, period, dates and funds type that are set.
	 */
	private void showSettings() {
		pageGroup.check(PAGE_BUTTONS[page]);
		// periodType doubles as the spinner position.
		periodSpinner.setSelection(periodType);
		dateFromView.setText(StringFormatter.formatDate(dateFrom.getTime()));
		dateToView.setText(StringFormatter.formatDate(dateTo.getTime()));
		// Only the funds records page shows the type list.
		typeListLayout.setVisibility(page == PAGE_CREDIT ? View.VISIBLE : View.GONE);
		// historyType must be a valid position in the type list.
		typeSpinner.setSelection(historyType);
	}

	private void requestQuery() {
		// Removing the pending runnable before posting merges several calls into one query; for
		// example, a page change followed by a type change sends one request carrying both.
		handler.removeCallbacks(queryRunnable);
		handler.post(queryRunnable);
	}

	/**
	 * Asks the server for the page's records of the period (act 492); the list reloads on the
	 * reply.
	 */
	void query() {
		Activity activity = getActivity();
		GTServerMessage msg = GTServerMessage.create(492);
		GTServerMessage.HistoryRequestMsg request = (GTServerMessage.HistoryRequestMsg) msg.request;
		request.datefrom = StringFormatter.formatDate(dateFrom.getTime());
		request.dateto = StringFormatter.formatDate(dateTo.getTime());
		request.nPeriodType = periodType;
		// Only the funds records page sends a filter, mapped from the list position to its server
		// code (position 0 sends creditFilterCodes[0]); the other pages send 0.
		request.nFilterType = (page == PAGE_CREDIT) ? creditFilterCodes[historyType] : 0;
		// The page number is sent as the order type.
		request.nOrderType = page;

		GTReqServerTask.RequestTaskConfig config = GTReqServerTask.RequestTaskConfig.createDefault();
		config.setDialogMessage(activity.getString(R.string.msg_progress_history));
		GTManager.getInstance().sendRequest(activity, this, msg, config);
	}

	@Override
	public void onServerReply(boolean success, GTServerMessage msg) {
		// A reply that arrives after the view is destroyed is dropped.
		if (rootView == null) {
			return;
		}
		// The list reloads on failure too, so it shows whatever HistoryMgr holds at that moment.
		adapter.reload();
		adapter.notifyDataSetChanged();
		if (!success) {
			FragmentActivity activity = getActivity();
			// The error text comes from the response status, so a failed reply must carry a
			// message with a response.
			String message = GTErrorCode.getInstance().getErrorMessage(activity.getResources(), msg.response.status);
			final ActionResultDialog dialog = ActionResultDialog.newInstance(activity, false, null, message);
			dialog.setButtonListener(new ActionDialog.DialogBtnClickListener() {
				@Override
				public void onButtonClick(View view, int position) {
					// The dialog's single button only closes it.
					dialog.close();
				}
			});
			dialog.show(activity, activity.getSupportFragmentManager());
		}
	}

	/**
	 * Opens the detail of the row: the cash dialogs with display limit 1, else the credit ones.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FragmentActivity activity = getActivity();
		boolean cash = UserMgr.getInstance().getDisplayLimit() == 1;
		Object item = adapter.getItem(position);
		ActionDialog dialog;
		// The switch uses the page the rows were loaded for, not the current one, so each item is
		// cast to the type that page holds.
		switch (adapter.page) {
		case PAGE_DEAL:
			dialog = cash ? CashPopupHistDealInfoDialog.create(activity, (Deal) item)
					: CreditPopupHistDealInfoDialog.create(activity, (Deal) item);
			break;
		case PAGE_ORDER:
			dialog = cash ? CashPopupHistOrderInfoDialog.create(activity, (Order) item)
					: CreditPopupHistOrderInfoDialog.create(activity, (Order) item);
			break;
		case PAGE_CREDIT:
			// Funds records use one detail dialog for both modes.
			dialog = PopupHistCreditInfoDialog.create(activity, (Long) item);
			break;
		// Any other page is treated as settlements.
		default:
			dialog = cash ? CashPopupHistSettleInfoDialog.create(activity, (Long) item)
					: CreditPopupHistSettleInfoDialog.create(activity, (Long) item);
			break;
		}
		dialog.show(activity, activity.getSupportFragmentManager());
	}

	/**
	 * The rows of one page, taken from HistoryMgr on reload: Deal, Order, or the credit or
	 * settlement pointer (a Long) that the detail dialogs take.
	 */
	class HistListAdapter extends AbsListDataAdapter {
		int page;
		private final List<Object> items = new ArrayList<Object>();
		private final Date date = new Date();
		/**
		 * Funds type names, indexed by the type HistoryMgr reports for a record.
		 */
		private final String[] creditTypes;

		HistListAdapter(Activity activity) {
			super(activity);
			creditTypes = resources.getStringArray(R.array.entries_credit_type);
		}

		@Override
		public void reload() {
			HistoryMgr hist = HistoryMgr.instance();
			// The page is taken at reload, so view types and casts stay consistent with the items
			// until the next reload.
			page = MainHistFragment.this.page;
			// The list is rebuilt from scratch on each reload, so rows from an earlier page never
			// remain.
			items.clear();
			switch (page) {
			case PAGE_DEAL:
				for (int i = 0; i < hist.getNumOfDeals(); i++) {
					items.add(hist.getIndexDeal(i));
				}
				break;
			case PAGE_ORDER:
				for (int i = 0; i < hist.getNumOfOrders(); i++) {
					items.add(hist.getIndexOrder(i));
				}
				break;
			case PAGE_CREDIT:
				for (int i = 0; i < hist.getNumOfCredits(); i++) {
					items.add(hist.getCredit(i));
				}
				break;
			default:
				for (int i = 0; i < hist.getNumOfSettles(); i++) {
					items.add(hist.getSettle(i));
				}
				break;
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// One view type per page, so a recycled row always has the layout of the page being
			// shown.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// All rows of one load share the page's number as their type, which lies in 0 to 3 as
			// getViewTypeCount requires.
			return page;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryMgr hist = HistoryMgr.instance();
			Object item = items.get(position);
			View v;
			switch (page) {
			case PAGE_DEAL: {
				v = (convertView != null) ? convertView
						: inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.list_item_hist_deal), parent, false);
				Deal deal = (Deal) item;
				setText(v, R.id.list_item_deal_prdname, ProductMgr.getNameFromPath(deal.getProductCode()));
				setText(v, R.id.list_item_deal_buysell, ProductMgr.getNameByIndexDefault(deal.getTradeDirection()));
				setText(v, R.id.list_item_deal_lot, StringFormatter.formatLot(deal.getLot()));
				setText(v, R.id.list_item_deal_sum, StringFormatter.formatAmount(deal.getBalance()));
				setText(v, R.id.list_item_deal_type, ProductMgr.getTypeName(deal.getOrderType()));
				setText(v, R.id.list_item_time, StringFormatter.formatDateTime(deal.getTime()));
				break;
			}
			case PAGE_ORDER: {
				v = (convertView != null) ? convertView
						: inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.list_item_hist_order), parent, false);
				Order order = (Order) item;
				setText(v, R.id.list_item_order_prdname, ProductMgr.getNameFromPath(order.getProductCode()));
				setText(v, R.id.list_item_order_buysell, ProductMgr.getNameByIndexDefault(order.getTradeDirection()));
				setText(v, R.id.list_item_order_lot, StringFormatter.formatLot(order.getLot()));
				setText(v, R.id.list_item_order_status, ProductMgr.getDirectionName(order.getTradeStatus()));
				setText(v, R.id.list_item_order_type, ProductMgr.getTypeName(order.getOrderType()));
				// One Date object is reused for every row and is set right before each format.
				date.setTime(order.getOpenTime());
				setText(v, R.id.list_item_time, StringFormatter.formatDateTime(date));
				break;
			}
			case PAGE_CREDIT: {
				v = (convertView != null) ? convertView
						: inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.list_item_hist_credit), parent, false);
				long ptr = (Long) item;
				int type = hist.getCreditType(ptr);
				// A type of -1, or any index past the end of the array, shows --- instead of a
				// name.
				setText(v, R.id.list_item_credit_type, (type >= 0 && type < creditTypes.length) ? creditTypes[type] : "---");
				setText(v, R.id.list_item_credit_change, StringFormatter.formatAmount(hist.getCreditChange(ptr)));
				date.setTime(hist.getCreditCreateTime(ptr));
				setText(v, R.id.list_item_time, StringFormatter.formatDateTime(date));
				break;
			}
			default: {
				v = (convertView != null) ? convertView
						: inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.list_item_hist_settle), parent, false);
				long ptr = (Long) item;
				date.setTime(hist.getSettleCreateTime(ptr));
				setText(v, R.id.list_item_settle_create_time, StringFormatter.formatDateTime(date));
				// the total the settlement dialogs show: divest + invest + profit + commission + interest
				double total = hist.getSettleDivest(ptr) + hist.getSettleInvest(ptr) + hist.getSettleProfit(ptr)
						+ hist.getSettleCommission(ptr) + hist.getSettleInterest(ptr);
				setText(v, R.id.list_item_settle_total_credit, StringFormatter.formatAmount(total));
				break;
			}
			}
			return v;
		}

		/**
		 * Every id passed must name a TextView in the row's layout.
		 */
		private void setText(View row, int id, String text) {
			((TextView) row.findViewById(id)).setText(text);
		}
	}
}
