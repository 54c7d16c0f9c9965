package com.gt.ui;

import com.gt.trade_tr.R;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.mode.credit.ui.CreditAccountInfoDialog;
import com.gt.ui.bulletin.BulletinListDialog;
import com.gt.ui.dialog.PopupAboutDialog;
import com.gt.ui.dialog.PopupLogoutDialog;
import com.gt.ui.dialog.PopupRSSListDialog;
import com.gt.ui.dialog.PopupSettingsPref;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.ui.slidingmenu.SlidingMenu;
import com.gt.util.AsyncAction;
import com.gt.util.AsyncActionTask;
import com.gt.ui.history.MainHistFragment;
import com.gt.trade.UserMgr;
import com.gt.util.StringFormatter;
import com.gt.ui.mail.MailListDialog;

public class MainSlidingMenu implements View.OnClickListener, AdapterView.OnItemClickListener, GTManager.OnServerPushMsgListener, SlidingMenu.OnCloseListener, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener {
    
    MainTabActivity activity;
    SlidingMenu slidingMenu;
    TextView nameView, creditView;
    
    MainMenuListAdapter menuAdapter;
    GTFragmentTabHost tabHost;
    
    private Runnable refreshTask;
    
    private GTServerPushSubscriber pushSubscriber = null;
    private SlidingMenu.OnOpenListener openListener = null;
    private SlidingMenu.OnCloseListener closeListener = null;
    private View.OnClickListener clickListener;
    
    private CreditAccountInfoDialog.OnDialogDismissListener dismissListener;

    /**
     * The side menu's items in order; their titles are R.array.side_menu_titles.
     */
    static final int[] menuIconIds = new int[] {
        R.drawable.ic_cp_menu_home,
        R.drawable.ic_cp_menu_quotes,
        R.drawable.ic_cp_menu_analysis,
        R.drawable.ic_cp_menu_bookmarks,
        R.drawable.ic_cp_menu_credit,
        R.drawable.ic_cp_menu_bulletin,
        R.drawable.ic_cp_menu_mails,
        R.drawable.ic_cp_menu_rss_feed,
        R.drawable.ic_cp_menu_online_analyze,
        R.drawable.ic_cp_menu_configuration,
        R.drawable.ic_cp_menu_disclaimer,
        R.drawable.ic_cp_menu_info,
        R.drawable.ic_cp_menu_logout,
    };

    /**
     * Builds the menu over the activity's content; the title bar's title and the menu's own
     * on/off button open and close it.
     */
    public MainSlidingMenu(MainTabActivity activity, GTFragmentTabHost tabHost) {
        this.activity = activity;
        this.tabHost = tabHost;
        
        View menuView = activity.getLayoutInflater().inflate(GTLayoutMgr.getLayoutId(R.layout.main_tab_menu), null);
        nameView = (TextView) menuView.findViewById(R.id.main_tab_menu_account);
        creditView = (TextView) menuView.findViewById(R.id.main_tab_menu_balance);
        menuView.findViewById(R.id.main_tab_menu_btn_onoff).setOnClickListener(this);
        
        menuAdapter = new MainMenuListAdapter(activity, menuIconIds, activity.getResources().getStringArray(R.array.side_menu_titles));
        ListView menuList = (ListView) menuView.findViewById(R.id.main_tab_menu_list);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(this);
        
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMenu(menuView);
        slidingMenu.setOnOpenListener(this);
        slidingMenu.setOnOpenedListener(this);
        slidingMenu.setOnCloseListener(this);
        slidingMenu.setOnClosedListener(this);
        activity.addContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.findViewById(R.id.main_tab_titlebar_titleview).setOnClickListener(this);
        
        refreshTask = new UserInfoRefreshTask(this);
        pushSubscriber = new GTServerPushSubscriber(true, this);
        clickListener = new HistoryPageClickListener(this);
        dismissListener = activity;
    }

    private void refresh() {
        activity.runOnUiThread(refreshTask);
    }

    @Override
    public void onClick(View v) {
        slidingMenu.toggle();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        
        int iconResId = menuAdapter.getItemIcon(position);
        
        switch (iconResId) {
        case R.drawable.ic_cp_menu_home:
            tabHost.setCurrentTab(0);
            break;
        case R.drawable.ic_cp_menu_bulletin:
            BulletinListDialog.create(activity).show(activity, activity.getDialogFragmentManager());
            return;
        case R.drawable.ic_cp_menu_mails:
            new AsyncActionTask(activity, true, false).execute(new AsyncAction[] {new MailListAction(this)});
            return;
        case R.drawable.ic_cp_menu_quotes:
            tabHost.setCurrentTab(1);
            break;
        case R.drawable.ic_cp_menu_info:
        case R.drawable.ic_cp_menu_ver_info:
            PopupAboutDialog.create(activity).show(activity, activity.getDialogFragmentManager());
            return;
        case R.drawable.ic_cp_menu_credit:
            final CreditAccountInfoDialog creditDialog = CreditAccountInfoDialog.newInstance(activity, dismissListener);
            creditDialog.setButtonClickListener(clickListener);
            creditDialog.show(activity, activity.getDialogFragmentManager());
            return;
        case R.drawable.ic_cp_menu_analysis:
            tabHost.setCurrentTab(2);
            break;
        case R.drawable.ic_cp_menu_bookmarks:
            tabHost.setCurrentTab(3);
            break;
        case R.drawable.ic_cp_menu_rss_feed:
        	PopupRSSListDialog.create(activity).show(activity, activity.getDialogFragmentManager());
            return;
        case R.drawable.ic_cp_menu_online_analyze:
            String url = activity.getString(R.string.url_chart_2_0);
            PopupWebDialog dlg = PopupWebDialog.createWithUrl((String) null, url);
            dlg.show(activity, activity.getDialogFragmentManager());
            return;
        case R.drawable.ic_cp_menu_configuration:
            Intent intent = new Intent(activity, PopupSettingsPref.class);
            activity.startActivityForResult(intent, 20);
            return;
        case R.drawable.ic_cp_menu_disclaimer:
            String lang = GTConfig.getInstance().getLanguage();
            
            String urlPath = "raw/disclaimer_en.html";
            if (lang.equals("zh_CN")) {
                urlPath = "raw/disclaimer.html";
            } else if (lang.equals("zh_TW")) {
                urlPath = "raw/disclaimer_tr.html";
            }
            
            url = PopupWebDialog.urlForResource(urlPath);
            dlg = PopupWebDialog.createWithUrl(activity.getString(R.string.menu_disclaimer), url);
            dlg.show(activity, activity.getDialogFragmentManager());
            return;
        case R.drawable.ic_cp_menu_logout:
            PopupLogoutDialog popupDlg = PopupLogoutDialog.create(activity);
            popupDlg.show(activity, activity.getDialogFragmentManager());
            return;
        default:
            break;
        }
        slidingMenu.showContent(true);
    }

    @Override
    public void onOpen() {
        
        if (openListener != null) {
            openListener.onOpen();
        }
        
        pushSubscriber.subscribe();
        refresh();
    }

    @Override
    public void onClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
    
    @Override
    public void onClosed() {
        pushSubscriber.unsubscribe();
    }
    
    @Override
    public void onOpened() {
        pushSubscriber.subscribe();
        refresh();
    }

    @Override
    public void onPriceUpdate(String productCode) {
    }

    @Override
    public void onProductUpdate(String productCode) {
    }

    @Override
    public void onUserInfoUpdate() {
        refresh();
    }

    @Override
    public void onPositionUpdate() {
        refresh();
    }
    
    @Override
    public void onOrderUpdate() {
    }

    @Override
    public void onBulletinUpdate() {
    }

static class HistoryPageClickListener implements View.OnClickListener {
	MainSlidingMenu menu;

	HistoryPageClickListener(MainSlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(final View v) {
		menu.slidingMenu.showContent(false);
		menu.tabHost.setCurrentTab(3);

		PushMsgTabFragment f = (menu.activity).getTabFragment(3);

		if (f != null && f instanceof MainHistFragment) {
			MainHistFragment h = (MainHistFragment) f;
			h.showPage(2);
		}

	}
}

static class UserInfoRefreshTask implements Runnable {
	MainSlidingMenu menu;

	UserInfoRefreshTask(MainSlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		UserMgr mgr = UserMgr.getInstance();
		String userName = mgr.getNativeLoginname();
		String availCredit = StringFormatter.formatAmount(mgr.getNativeAvailCredit());
		if (menu.nameView != null) {
			menu.nameView.setText(userName);
		}
		if (menu.creditView != null) {
			menu.creditView.setText(availCredit);
			menu.creditView.invalidate();
		}
	}
}

static class MailListAction implements AsyncAction {
	final MainSlidingMenu menu;

	private MailListDialog mailDialog;

	MailListAction(final MainSlidingMenu slidingMenu) {
		menu = slidingMenu;
	}

	@Override
	public void onResult(int resultCode) {
		mailDialog.setPreDismissListener(new MailListDismissListener(this));
		mailDialog.show(menu.activity, menu.activity.getDialogFragmentManager());
	}

	@Override
	public int getResultCode() {
		mailDialog = MailListDialog.showMailList(menu.activity);
		return 0;
	}
}

static class MailListDismissListener implements ActionDialog.DialogPreDismissListener {
	final MailListAction owner;

	MailListDismissListener(final MailListAction action) {
		owner = action;
	}

	@Override
	public void onPreDismiss(final ActionDialog dialog) {
		owner.menu.menuAdapter.notifyDataSetChanged();
	}
}
}
