/*
 * Shows the system tab: a header with the user's login name and available credit, a button that
 * toggles the side menu, and a menu list whose rows open dialogs, settings or other tabs.
 * onCreateView inflates the views and sets this fragment as the list's click handler. onItemClick
 * first defers to any per-position listener the adapter supplies; otherwise it dispatches on the
 * row's icon resource id. The account info dialogs send their clicks back through mapTabIndex,
 * which switches to tab 3 and configures its history fragment. Push callbacks refresh the header
 * and the menu on the UI thread, and do nothing harmful if they arrive before the view exists.
 */
package com.gt.ui.system;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.mode.cash.ui.CashAccountInfoDialog;
import com.gt.mode.credit.ui.CreditAccountInfoDialog;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainMenuListAdapter;
import com.gt.ui.MainTabActivity;
import com.gt.ui.MainTabTitleBar.TitleBarController;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.dialog.AcctManagementDialog;
import com.gt.ui.dialog.ConnectionFailureDialog;
import com.gt.ui.dialog.PopupAboutDialog;
import com.gt.ui.dialog.PopupLogoutDialog;
import com.gt.ui.dialog.PopupSettingsPref;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.ui.bulletin.BulletinListDialog;
import com.gt.ui.history.MainHistFragment;
import com.gt.ui.mail.MailListDialog;
import com.gt.ui.news.NewsListDialog;
import com.gt.util.AsyncAction;
import com.gt.util.AsyncActionTask;
import com.gt.util.StringFormatter;
import com.gt.util.bundleExtractor.CompanyInfoMgr;

public class MainSystemFragment extends PushMsgTabFragment implements OnItemClickListener {

	/**
	 * Header views stay null until onCreateView runs, and refreshUserInfo checks for that before
	 * writing to them.
	 */
	TextView loginNameView;
	TextView availCreditView;
	private ListView menuList;
	private ImageButton actionButton;

	MainMenuListAdapter menuAdapter;
	/**
	 * The host activity, captured in onCreateView. Code here casts it to MainTabActivity for tab
	 * and badge access, and updateViews treats a null value as meaning the view is not built yet.
	 */
	FragmentActivity activity;

	private TitleBarController titleBarController;		// initialized @getTitleBarController();

	// Maps an account-info list position to a history tab index, or -1 if there is none.
	private int mapTabIndex(int item) {
		int tabIndex = -1;
		// A display limit of 1 uses the first mapping, which is also the case where
		// showAccountInfo picks the cash dialog. For example, item 9 gives 4 there, while any
		// other limit maps item 7 to 6. Items that are not listed keep -1.
		boolean isSimulated = (UserMgr.getInstance().getDisplayLimit() == 1);
		if (isSimulated) {
			switch (item) {
			case 8: tabIndex = 3; break;
			case 9: tabIndex = 4; break;
			case 10: tabIndex = 6; break;
			}
		} else {
			switch (item) {
			case 6: tabIndex = 5; break;
			case 7: tabIndex = 6; break;
			case 8: tabIndex = 8; break;
			}
		}
		return tabIndex;
	}

	/**
	 * Button handler shared by both account dialogs. It switches to tab 3 and, if that tab holds a
	 * MainHistFragment, sets account type 2 and history type 0. The fragment may be null or of
	 * another type, so it is checked before the cast.
	 */
	private final OnClickListener dialogDismissListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int tabIndex = 3;
			MainTabActivity.selectTab(tabIndex);
			PushMsgTabFragment fragment = ((MainTabActivity) activity).getTabFragment(tabIndex);
			if (fragment != null && fragment instanceof MainHistFragment) {
				MainHistFragment histFrag = (MainHistFragment) fragment;
				int accountType = 2;
				histFrag.setAccountType(accountType);
				int histType = 0;
				histFrag.setHistoryType(histType);
			}
		}
	};

	/**
	 * Row handler shared by both account dialogs. Positions that mapTabIndex maps to -1 are
	 * ignored. Any other position opens tab 3 and passes the mapped value on as the history type.
	 */
	private final OnItemClickListener dialogItemListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			int tabId = mapTabIndex(position);
			if (tabId >= 0) {
				MainTabActivity.selectTab(3);
				PushMsgTabFragment fragment = ((MainTabActivity) activity).getTabFragment(3);
				if (fragment != null && fragment instanceof MainHistFragment) {
					MainHistFragment histFrag = (MainHistFragment) fragment;
					int accountType = 2;
					histFrag.setAccountType(accountType);
					histFrag.setHistoryType(tabId);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(GTLayoutMgr.getLayoutId(2130903047), container, false);

		// activity must be set before updateViews is called at the end, because updateViews does
		// nothing while activity is null.
		activity = getActivity();

		loginNameView = (TextView)v.findViewById(2131165270);
		availCreditView = (TextView)v.findViewById(2131165271);

		actionButton = (ImageButton)v.findViewById(2131165272);
		// opens and closes the side menu
		actionButton.setOnClickListener(((MainTabActivity) activity).getSlidingMenu());

		// The list may be absent from the layout. In that case menuAdapter stays null, and
		// onUserInfoUpdate skips the menu refresh.
		menuList = (ListView)v.findViewById(2131165273);
		if (menuList != null) {
			menuAdapter = new MainMenuListAdapter(activity);
			menuList.setAdapter(menuAdapter);
			menuList.setOnItemClickListener(this);
			menuList.setDivider(null);
		}

		updateViews();

		return v;
	}

	private void updateViews() {
		// Pushes can come before onCreateView has set the activity and views.
		if (activity != null)
			activity.runOnUiThread(refreshUserInfo);
	}

	/**
	 * Show CashAccountInfoDialog or CreditAccountInfoDialog, depending on display limit.
	 */
	private void showAccountInfo() {
		UserMgr user = UserMgr.getInstance();
		int dispLimit = user.getDisplayLimit();

		// A limit of 1 shows the cash dialog. Every other value, including the 0 that the
		// display-limit menu can set, shows the credit dialog. Both dialogs get the same two
		// listeners.
		switch (dispLimit) {
		case 1:
			CashAccountInfoDialog cashDialog = CashAccountInfoDialog.createDialog(activity, null);
			cashDialog.setClickListener(dialogDismissListener);
			cashDialog.setItemClickListener(dialogItemListener);
			cashDialog.show(activity, activity.getSupportFragmentManager());
			break;

		default:
			CreditAccountInfoDialog crDialog = CreditAccountInfoDialog.newInstance(activity, null);
			crDialog.setButtonClickListener(dialogDismissListener);
			crDialog.setItemClickListener(dialogItemListener);
			crDialog.show(activity, activity.getSupportFragmentManager());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String languageCode;
		OnItemClickListener listener;

		// item position listener
		if ((listener = menuAdapter.getItemClickListener(position)) != null)
			listener.onItemClick(parent, v, position, id);
		else
			// dispatch on the item's icon drawable resource id
			switch (menuAdapter.getItemIcon(position)) {
			case 2130837504:
				AcctManagementDialog dialog = AcctManagementDialog.newInstance(activity, this);
				dialog.show(activity, activity.getSupportFragmentManager());
				break;

			case 2130837541:
				showAccountInfo();
				break;

			case 2130837543:
				Intent settingsIntent = new Intent(activity, PopupSettingsPref.class);
				// Because the activity starts the settings screen, request code 20 comes back to
				// the activity's onActivityResult, not to this fragment's.
				activity.startActivityForResult(settingsIntent, 20);
				break;

			case 2130837711:
				MainTabActivity.selectTab(0);
				break;

			case 2130837718:
				MainTabActivity.selectTab(1);
				break;

			case 2130837724:
				MainTabActivity.selectTab(3);
				break;

			case 2130837721:
				MainTabActivity.selectTab(2);
				break;

			case 2130837716:
				PopupWebDialog.createWithUrl(null, activity.getString(2131297019))
					.show(activity, activity.getSupportFragmentManager());
				break;

			case 2130837714:
				// The dialog is built in getResultCode and used in onResult, so onResult relies on
				// getResultCode having run first. The pre-dismiss hook redraws the menu rows and
				// schedules a badge update when the dialog closes.
				new AsyncActionTask(activity, true, false).execute(new AsyncAction() {
					private BulletinListDialog bulletinDialog;
					@Override
					public int getResultCode() {
						bulletinDialog = BulletinListDialog.create(activity);
						return 0;
					}
					@Override
					public void onResult(int resultTag) {
						bulletinDialog.setPreDismissListener(new ActionDialog.DialogPreDismissListener() {
							@Override
							public void onPreDismiss(ActionDialog dialog) {
								menuAdapter.notifyDataSetChanged();
								((MainTabActivity) activity).scheduleBadgeUpdate();
							}
						});
						bulletinDialog.show(activity, activity.getSupportFragmentManager());
					}
				});
				break;

			case 2130837781:
				// display limit popup
				String[] dispLimitItems = activity.getResources().getStringArray(2131427337);
				ActionDialog oDispLimitDialog = ActionDialog.create(2130837781, null, dispLimitItems, null);
				oDispLimitDialog.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Row 0 sets limit 0 and every other row sets 1. After the dialog is
						// dismissed, ConnectionFailureDialog is shown with code 3, but only when
						// the host is a MainTabActivity.
						int disp = position == 0 ? 0 : 1;
						UserMgr.getInstance().setDisplayLimit(disp);
						oDispLimitDialog.dismiss();
						if (activity instanceof MainTabActivity) {
							MainTabActivity mainAct = (MainTabActivity) activity;
							ConnectionFailureDialog.show(mainAct, mainAct.getSupportFragmentManager(), 3);
						}
					}
				});
				oDispLimitDialog.show(activity, activity.getSupportFragmentManager());
				break;

			case 2130837709:
				languageCode = GTConfig.getInstance().getLanguage();
				String disclaimerHtmlContent = CompanyInfoMgr.getInstance().getBundleValue("RID_DISCLAIMER", languageCode);
				// Disclaimer HTML from the company bundle for the current language is preferred.
				// If there is none, a packaged raw page is chosen by language suffix: zh_TW gives
				// raw/disclaimer_tr.html, and en_US gives raw/disclaimer_en.html.
				if (disclaimerHtmlContent != null) {
					PopupWebDialog popDisclaimer = PopupWebDialog.createTitled(activity.getString(2131296707));
					popDisclaimer.setHtmlContent(disclaimerHtmlContent);
					popDisclaimer.show(activity, activity.getSupportFragmentManager());
				} else {
					String suffix = languageCode.equals("zh_CN") ? "" : languageCode.equals("zh_TW") ? "_tr" : "_en";
					String url = PopupWebDialog.urlForResource(String.format("raw/disclaimer%s%s.html", "", suffix));
					PopupWebDialog.createWithUrl(activity.getString(2131296707), url)
							.show(activity, activity.getSupportFragmentManager());
				}
				break;

			// These two icons open the same about dialog.
			case 2130837713:
			case 2130837734:
				PopupAboutDialog.create(activity).show(activity, activity.getSupportFragmentManager());
				break;

			case 2130837710:
				PopupLogoutDialog.create(activity).show(activity, activity.getSupportFragmentManager());
				break;

			case 2130837669:
				// News dialog
				NewsListDialog.showNewsList(activity).show(activity, activity.getSupportFragmentManager());
				break;

			case 2130837743:
				// Mailbox dialog
				new AsyncActionTask(activity, true, false).execute(new AsyncAction() {
					private MailListDialog mailDialog;
					@Override
					public int getResultCode() {
						mailDialog = MailListDialog.showMailList(activity);
						return 0;
					}
					@Override
					public void onResult(int resultTag) {
						mailDialog.setPreDismissListener(new ActionDialog.DialogPreDismissListener() {
							@Override
							public void onPreDismiss(ActionDialog dialog) {
								menuAdapter.notifyDataSetChanged();
								((MainTabActivity) activity).scheduleBadgeUpdate();
							}
						});
						mailDialog.show(activity, activity.getSupportFragmentManager());
					}
				});
				break;
			}
	}

	@Override
	public TitleBarController getTitleBarController() {
		// The controller is built once and cached, so later changes to the demo flag or the
		// language do not change what is returned.
		if (titleBarController == null) {
			titleBarController = new TitleBarController();
			titleBarController.setVisible(true);
			titleBarController.setTitleResId(2131296700);
			if (GTConfig.getInstance().isDemoAccount()) {
				String lang = GTConfig.getInstance().getLanguage();
				// en_US gets a smaller left-text size of 9.5, and every other language uses 14.
				float demoFontSize = lang.equals("en_US") ? 9.5f : 14;
				titleBarController.setLeftButton(true, 2130837613, null);
				titleBarController.setLeftText(2131296282, demoFontSize);
			}
		}
		return titleBarController;
	}

	/**
	 * Price and product pushes are ignored on this screen.
	 */
	@Override
	public void onPriceUpdate(String productCode) {
	}

	@Override
	public synchronized void onProductUpdate(String productCode) {
	}

	/**
	 * Reads the login name and the formatted available credit from UserMgr and writes them into
	 * the header. updateViews posts it to the UI thread, and it skips any view that was not found
	 * in the layout.
	 */
	protected final Runnable refreshUserInfo = new Runnable() {
		@Override
		public void run() {
			UserMgr user = UserMgr.getInstance();
			String text = user.getNativeLoginname();
			String availk = StringFormatter.formatAmount(user.getNativeAvailCredit());
			if (loginNameView != null)
				loginNameView.setText(text);
			if (availCreditView != null) {
				availCreditView.setText(availk);
				availCreditView.invalidate();
			}
		}
	};

	/**
	 * Posted only from onUserInfoUpdate, which checks first that the adapter exists.
	 */
	private final Runnable refreshMenuAdapter = new Runnable() {
		@Override
		public void run() {
			menuAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onUserInfoUpdate() {
		updateViews();
		// onCreateView sets menuAdapter only after activity, so a non-null adapter means activity
		// is also non-null here.
		if (menuAdapter != null) activity.runOnUiThread(refreshMenuAdapter);
	}

	@Override
	public void onPositionUpdate() {
		// Position pushes refresh only the header, not the menu list.
		updateViews();
	}

}
