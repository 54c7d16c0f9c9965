package com.gt.ui.symbols;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainTabTitleBar;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientListView;
import com.gt.ui.dialog.ProductSequenceDialog;

/**
 * Quotes tab. One row per selected, enabled product in ProductSequencer order; price and product
 * pushes refresh the rows. A row opens the symbol menu, its bid and ask buttons the order screen
 * (QuoteListDataAdapter), and the title bar's right button the product order editor.
 */
public class MainQuoteFragment extends PushMsgTabFragment implements AdapterView.OnItemClickListener {

	private MainTabTitleBar.TitleBarController titleBarController;
	private EfficientListView listView;
	private QuoteListDataAdapter adapter;

	/**
	 * Runs on the UI thread: the list stages the adapter's data and notifies it once it is idle.
	 */
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (listView != null) listView.notifyDataSetChangedIfIdle();
		}
	};

	/**
	 * A product push may enable or disable products, so the sequence is rebuilt first, on the UI
	 * thread where the adapter reads it.
	 */
	private final Runnable productRefreshTask = new Runnable() {
		@Override
		public void run() {
			GTConfig.getInstance().applyProductSequence();
			refreshTask.run();
		}
	};

	private final View.OnClickListener sequenceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ProductSequenceDialog dialog = ProductSequenceDialog.create(getActivity());
			// The editor saves into ProductSequencer; the list follows once it closes.
			dialog.setDismissedListener(new ActionDialog.DialogDismissedListener() {
				@Override
				public void onDismissed(ActionDialog d) {
					refreshTask.run();
				}
			});
			dialog.show(getActivity(), getChildFragmentManager());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.main_quote_fragment), container, false);
		listView = (EfficientListView) view.findViewById(R.id.quotes_list);
		adapter = new QuoteListDataAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	/**
	 * Pushes are suppressed while paused, so the rows catch up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshTask.run();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		new SymbolClickAction(getActivity(), this).createDialog(adapter.getProductCodeAt(position));
	}

	@Override
	public MainTabTitleBar.TitleBarController getTitleBarController() {
		// Built once, like the other tabs' controllers.
		if (titleBarController == null) {
			titleBarController = new MainTabTitleBar.TitleBarController();
			titleBarController.setVisible(true);
			titleBarController.setTitleResId(R.string.tab_quote);
			titleBarController.setRightButton(true, R.drawable.icon_edit, sequenceClickListener);
			if (GTConfig.getInstance().isDemoAccount()) {
				float fontSize = GTConfig.getInstance().getLanguage().equals("en_US") ? 9.5f : 14f;
				titleBarController.setLeftButton(true, R.drawable.demo, null);
				titleBarController.setLeftText(R.string.demo_title, fontSize);
			}
		}
		return titleBarController;
	}

	@Override
	public void onPriceUpdate(String productCode) {
		runOnUi(refreshTask);
	}

	@Override
	public void onProductUpdate(String productCode) {
		runOnUi(productRefreshTask);
	}
}
