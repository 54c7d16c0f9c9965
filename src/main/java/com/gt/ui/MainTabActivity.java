/*
 * Hosts the five main screens (quotes, chart, trade, history and more) in a GTFragmentTabHost
 * whose own tab widget is hidden, and draws its own clickable tab bars, one for portrait and one
 * for landscape, showing only the one that matches the orientation. Each tab's title string
 * resource id is the key for everything: the two maps of tab views, the click tag, and the
 * fragment tag "tab"+id, all derived through getTabTitleRes. On a tab change, the outgoing
 * fragment's push subscriber is unsubscribed, the incoming one is subscribed, and the title bar is
 * rebuilt from that fragment's controller. The static instance lets selectTab and the tab
 * fragments reach the activity.
 */
package com.gt.ui;

import com.gt.trade_tr.R;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTConnectionChangeListener;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.types.BulletinMgr;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.mode.credit.ui.CreditAccountInfoDialog;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.charts.MainChartFragment;
import com.gt.ui.dialog.ConnectionFailureDialog;
import com.gt.ui.dialog.PopupExitDialog;
import com.gt.ui.history.MainHistFragment;
import com.gt.ui.symbols.MainQuoteFragment;
import com.gt.ui.system.MainSystemFragment;
import com.gt.ui.trade.MainTradeFragment;
import com.gt.util.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Also receives clicks from every custom tab view.
 */
public class MainTabActivity extends FragmentStateControlActivity
implements	 android.view.View.OnClickListener
			,CreditAccountInfoDialog.OnDialogDismissListener{
	
	private ViewGroup contentContainer;
	private ViewGroup portraitTabBar, landscapeTabBar;	
	
	/**
	 * Package-private so the static selectTab can reach it through instance.
	 */
	GTFragmentTabHost tabHost;	
	
	public GTFragmentTabHost getTabHost() {
		return tabHost;
	}

	private MainSlidingMenu slidingMenu;

	/**
	 * The side menu; as a click listener it opens and closes the menu.
	 */
	public MainSlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	private MainTabTitleBar titleBar;
	
	/**
	 * The most recently constructed activity, assigned in the constructor; selectTab does nothing
	 * while it is null.
	 */
	private static MainTabActivity instance = null;
	
	/**
	 * Posted by scheduleBadgeUpdate so that updateMailBadge, which changes views, runs on the UI
	 * thread whatever thread asks for it.
	 */
	private final Runnable updateBadgeTask = new Runnable() {
		public void run() {
			updateMailBadge(); }};

	private Thread uiThread = Thread.currentThread();
	
	private PopupExitDialog exitDialog = null;
	/**
	 * Both maps go from a title string resource id (boxed Integer) to the inflated tab item view
	 * for that bar.
	 */
	private Map portraitTabViews;
	private Map landscapeTabViews;
	private GTConnectionChangeListener connectionListener;
	private	boolean changeBusinessMode;
	private boolean newSettings;
	/**
	 * Shared QuoteMgr and ActionDialog state is reset before any view exists, and instance is set
	 * here so that onCreate can pass it to ProductMgr.loadResources.
	 */
	public MainTabActivity() {
		this.portraitTabViews = new HashMap(); portraitTabViews.clear();
		this.landscapeTabViews = new HashMap(); landscapeTabViews.clear();
		this.connectionListener = new GTConnectionChangeListener(this);
		this.changeBusinessMode = false;
		this.newSettings = false;
		
		QuoteMgr.resetAll();
		ActionDialog.reset();
		instance = this;
	}
	
	/**
	 * Idempotent per title id: the first call inflates, tags, registers and adds the tab view;
	 * later calls only swap its icon. updateMailBadge and onConfigurationChanged rely on this to
	 * change icons without adding duplicate tabs.
	 */
	private void addPortraitTab(int titleStrId, int drawableId) {
		if (this.portraitTabViews.get(titleStrId) == null) {
			final String tabTitle = getString(titleStrId);
			View tabView = LayoutInflater.from(this)
					.inflate(GTLayoutMgr.getLayoutId(R.layout.base_tab_item),
							this.portraitTabBar, false);
			TextView tabTitleView = (TextView)tabView.findViewById(R.id.tab_item_textview);
			tabTitleView.setTextColor(getResources().getColorStateList(R.color.main_tab_item_color));
			tabTitleView.setText(tabTitle);
			ImageView imgView = (ImageView)tabView.findViewById(R.id.tab_item_imgview);
			imgView.setImageResource(drawableId);
			imgView.setScaleType(ImageView.ScaleType.CENTER);
			this.portraitTabBar.addView(tabView);
			// onClick reads this tag back to find the tab index.
			tabView.setTag(titleStrId);
			tabView.setOnClickListener(this);
			tabView.setClickable(true);
			this.portraitTabViews.put(titleStrId, tabView);
		}
		else {
			// Only the icon is replaced; title text and listener stay as first set.
			View tabView = (View)this.portraitTabViews.get(titleStrId);
			ImageView imgView = (ImageView)tabView.findViewById(R.id.tab_item_imgview);
			imgView.setImageResource(drawableId);
		}
	}
	
	/**
	 * Same logic as addPortraitTab, using the landscape item layout, bar and map.
	 */
	private void addLandscapeTab(int titleStrId, int drawableId) {
		if (this.landscapeTabViews.get(titleStrId) == null) {
			final String tabTitle = getString(titleStrId);
			View tabView = LayoutInflater.from(this)
					.inflate(GTLayoutMgr.getLayoutId(R.layout.base_tab_item_land),
							this.landscapeTabBar, false);
			TextView tabTitleView = (TextView)tabView.findViewById(R.id.tab_item_textview);
			tabTitleView.setTextColor(getResources().getColorStateList(R.color.main_tab_item_color));
			tabTitleView.setText(tabTitle);
			ImageView imgView = (ImageView)tabView.findViewById(R.id.tab_item_imgview);
			imgView.setImageResource(drawableId);
			imgView.setScaleType(ImageView.ScaleType.CENTER);
			this.landscapeTabBar.addView(tabView);
			tabView.setTag(titleStrId);
			tabView.setOnClickListener(this);
			tabView.setClickable(true);
			this.landscapeTabViews.put(titleStrId, tabView);
		}
		else {
			View tabView = (View)this.landscapeTabViews.get(titleStrId);
			ImageView imgView = (ImageView)tabView.findViewById(R.id.tab_item_imgview);
			imgView.setImageResource(drawableId);
		}
	}
	
	/**
	 * The spec tag "tab"+titleStrId must match the tag that updateSelectedTab and getTabFragment
	 * pass to findFragmentByTag. Each call also creates the tab's entry in both custom bars.
	 */
	private TabHost.TabSpec createTabSpec(int titleStrId, int drawableId) {
		final String tabTitle = getString(titleStrId);
		final TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab" + titleStrId).
			setIndicator(tabTitle);
		addPortraitTab(titleStrId, drawableId);
		addLandscapeTab(titleStrId, drawableId);
		return tabSpec;
	}
	
	/**
	 * Maps a tab index to its title resource. Index 2 depends on the display limit: a limit of 1
	 * gives tab_trade and any other value gives tab_strade. An index outside 0 to 4 returns 0,
	 * which matches no map key, so no tab gets highlighted.
	 */
	private int getTabTitleRes(int index) {
		switch(index) {
		case 0: return R.string.tab_quote;
		case 1: return R.string.tab_chart;
		case 2: return UserMgr.getInstance().getDisplayLimit() == 1 ? R.string.tab_trade : R.string.tab_strade;
		case 3: return R.string.tab_history;
		case 4: return R.string.tab_exmore;
		}
		return 0;
	}

	/**
	 * Clears the highlight in both bars, then highlights the entry for index in each. If the
	 * fragment for that tab already exists, its pushes are subscribed and its title bar controller
	 * applied; otherwise only the highlight changes.
	 */
	final void updateSelectedTab(int index) {
		
		// force to unselect tabs
		Iterator<Map.Entry<Integer, View> > iter = portraitTabViews.entrySet().iterator();
		while (iter.hasNext()) {
			iter.next().getValue().setSelected(false);
		}
		iter = landscapeTabViews.entrySet().iterator();
		while (iter.hasNext()) {
			iter.next().getValue().setSelected(false);
		}
		// select the new tab item
		int titleRes = this.getTabTitleRes(index);
		View tabView = (View)portraitTabViews.get(titleRes);
		if (tabView != null) {
			tabView.setSelected(true);
		}
		tabView =  (View)landscapeTabViews.get(titleRes);
		if (tabView != null) {
			tabView.setSelected(true);
		}
		
		
		// Every tab fragment must be a PushMsgTabFragment for this cast to hold.
		PushMsgTabFragment nextFragment = (PushMsgTabFragment)tabHost.findFragmentByTag("tab" + titleRes);
		if(nextFragment != null){
			nextFragment.getPushSubscriber().subscribe();
			// A null controller hides the title bar.
			titleBar.applyController(nextFragment.getTitleBarController());
		}
	}
	
	private void initTitleBar() {
		this.titleBar = new MainTabTitleBar(this, R.id.main_tab_titlebar_container, R.id.main_tab_titlebar_titleview,
												R.id.main_tab_titlebar_leftbtn, R.id.main_tab_titlebar_rightbtn,
												R.id.main_tab_titlebar_lefttextbtn, R.id.main_tab_titlebar_righttextbtn);
	}
	
	/**
	 * Order matters: setContentView comes first because the title bar and bars are looked up by
	 * id. tabHost.setup must precede createTabSpec, which calls newTabSpec. The addTab order fixes
	 * indices 0 to 4, which must match getTabTitleRes and onClick.
	 */
	private void initViews() {
		setContentView(GTLayoutMgr.getLayoutId(R.layout.base_maintab));
		contentContainer = (ViewGroup)findViewById(R.id.main_tab_content_container);
		
		portraitTabBar = (ViewGroup)findViewById(R.id.main_tab_widget);
		landscapeTabBar = (ViewGroup)findViewById(R.id.main_tab_land);
		

		initTitleBar();
		
		
		// In any other orientation value, both bars keep the visibility given in the layout.
		int orientation = this.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			portraitTabBar.setVisibility(ViewGroup.GONE);
			landscapeTabBar.setVisibility(ViewGroup.VISIBLE);
    	}else if(orientation == Configuration.ORIENTATION_PORTRAIT){
    		portraitTabBar.setVisibility(ViewGroup.VISIBLE);
    		landscapeTabBar.setVisibility(ViewGroup.GONE);
    	}
		
		tabHost = (GTFragmentTabHost)findViewById(R.id.main_tab_tabhost);
		tabHost.setup(this, this.getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.setFocusable(true);
		// The built-in widget is hidden; the portrait and landscape bars stand in for it.
		tabHost.getTabWidget().setVisibility(View.GONE);
		TabHost.TabSpec spec = createTabSpec(getTabTitleRes(0), R.drawable.tabs_quotes_component);
		TabHost.TabSpec spec1 = createTabSpec(getTabTitleRes(1), R.drawable.tabs_depth_component);
		TabHost.TabSpec spec2 = createTabSpec(getTabTitleRes(2), R.drawable.tabs_trade_component);
		TabHost.TabSpec spec3 = createTabSpec(getTabTitleRes(3), R.drawable.tabs_history_component);
		TabHost.TabSpec spec4 = createTabSpec(getTabTitleRes(4), R.drawable.tab_more_component);

		tabHost.addTab(spec, MainQuoteFragment.class, null);
		tabHost.addTab(spec1, MainChartFragment.class, null);
		tabHost.addTab(spec2, MainTradeFragment.class, null);
		tabHost.addTab(spec3, MainHistFragment.class, null);
		tabHost.addTab(spec4, MainSystemFragment.class, null);
		
		// Unsubscribes the outgoing fragment when it is non-null, so it stops receiving pushes.
		tabHost.setOnTabUnselectListener(new GTFragmentTabHost.OnTabUnselectListener() {

			@Override
			public void onTabUnselected(Fragment fragment) {
				if (fragment != null) {
					PushMsgTabFragment pmtFragment = (PushMsgTabFragment)fragment;
					pmtFragment.getPushSubscriber().unsubscribe();
				}
			}
		});
		// Highlight and subscription follow the tab host's current tab, whether it was changed by
		// a click, selectTab or onActivityResult.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String arg0) {
				updateSelectedTab(tabHost.getCurrentTab());
			}
		});
		slidingMenu = new MainSlidingMenu(this, tabHost);
		
		int currentTab;
		
		// switch to the "more" tab after a mode change or new settings
		if(!this.changeBusinessMode && !newSettings){
			currentTab = 0;
		}
		else
		{
			currentTab = 4;
		}
		// Example: launched with ChangeMode true, currentTab is 4, so the more tab is highlighted
		// and then shown.
		this.updateSelectedTab(currentTab);
		tabHost.setCurrentTab(currentTab);
		// Sets the more tab's icon from the unread counts, reusing the views that createTabSpec
		// made for index 4.
		updateMailBadge();
		// Registered once here; onResume and onPause start and stop it.
		GTManager.getInstance().addOnConnectionChangeListener(this.connectionListener);

		// Needed by PushMsgTabFragment.runOnUi and by its bulletin badge refresh.
		PushMsgTabFragment.setMainActivity(this);
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				portraitTabBar.setVisibility(ViewGroup.GONE);
				landscapeTabBar.setVisibility(ViewGroup.VISIBLE);
				addLandscapeTab(getTabTitleRes(0), R.drawable.tabs_quotes_component);
				addLandscapeTab(getTabTitleRes(1), R.drawable.tabs_depth_component);
				addLandscapeTab(getTabTitleRes(2), R.drawable.tabs_trade_component);
				addLandscapeTab(getTabTitleRes(3), R.drawable.tabs_history_component);
				this.titleBar.setVisible(false);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				portraitTabBar.setVisibility(ViewGroup.VISIBLE);
				landscapeTabBar.setVisibility(ViewGroup.GONE);
				addPortraitTab(getTabTitleRes(0), R.drawable.tabs_quotes_component);
				addPortraitTab(getTabTitleRes(1), R.drawable.tabs_depth_component);
				addPortraitTab(getTabTitleRes(2), R.drawable.tabs_trade_component);
				addPortraitTab(getTabTitleRes(3), R.drawable.tabs_history_component);
				this.titleBar.setVisible(true);
			}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.isAppStateValid()) {

			// Android requires this before setContentView, which initViews calls.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			Intent intent = getIntent();
			if(intent != null)
			{
				this.changeBusinessMode = intent.getBooleanExtra("ChangeMode", false);
				DebugLog.infoFormat("MainTab","ChangeBusinessMode:%s\n", this.changeBusinessMode);
				this.newSettings = intent.getBooleanExtra("NewSettings", false);
				DebugLog.infoFormat("MainTab","NewSettings:%s\n", this.newSettings);
			}

			GTServerPushDispatcher.getInstance().register();
			// The locale is applied before any view is inflated, so that strings load in it.
			GTConfig.getInstance().applyLocale(this);
			ProductMgr.loadResources(MainTabActivity.instance);
			initViews();
		}
	}
	
	/**
	 * Example: 0 unread mails and 2 unread bulletins give a sum of 2, so both bars show
	 * tab_mail_unread on the more tab. A sum of 0 restores the plain icon.
	 */
	final void updateMailBadge() {

		if (UserMgr.getInstance().getNumOfUnreadMails()+BulletinMgr.instance().getNumOfUnreadBulletins() > 0) {
			addPortraitTab(R.string.tab_exmore, R.drawable.tab_mail_unread);
			addLandscapeTab(R.string.tab_exmore, R.drawable.tab_mail_unread);
		} else {
			addPortraitTab(R.string.tab_exmore, R.drawable.tab_more_component);
			addLandscapeTab(R.string.tab_exmore, R.drawable.tab_more_component);
		}
	}
	
	/**
	 * Can be called from any thread.
	 */
	public void scheduleBadgeUpdate() {
		runOnUiThread(updateBadgeTask);
	}
	
	/**
	 * Returns null if that tab's fragment has not been created yet.
	 */
	public PushMsgTabFragment getTabFragment(int index) {
		int titleRes = this.getTabTitleRes(index);
		return (PushMsgTabFragment)tabHost.findFragmentByTag("tab" + titleRes);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.exitDialog == null) this.exitDialog = PopupExitDialog.newInstance(this);
			if (!this.exitDialog.isVisible()) {
				this.exitDialog.show(this, getSupportFragmentManager());
			}
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The connection listener runs only between onResume and onPause.
		this.connectionListener.stop();
		super.onPause();


	}

	@Override
	protected void onResume() {

		this.connectionListener.start();
		super.onResume();


	}
	
	/**
	 * Request codes that onActivityResult switches on.
	 */
	static final int REQ_CONNECTION_FAILURE = 20;
	static final int REQ_EXERCISE = 21;
	static final int REQ_LIQUIDATE = 22;
	static final int REQ_HISTORY_ORDER = 23;
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GTConfig.getInstance().applyLocale(this.getBaseContext());
		switch (requestCode) {
			case REQ_CONNECTION_FAILURE:
				if (resultCode == RESULT_OK) {
					ConnectionFailureDialog.show(this, this.getSupportFragmentManager(), 2);
				}
				break;
			case REQ_EXERCISE:
			case REQ_LIQUIDATE:
			case REQ_HISTORY_ORDER:{

				if(resultCode == 3)
				{
					this.tabHost.setCurrentTab(2);
				}
				else {
					if(resultCode == 4)
					{
						boolean useTime = requestCode == REQ_HISTORY_ORDER;
						PushMsgTabFragment hf = this.getTabFragment(3);
						// The instanceof test also skips a null fragment, and the tab switch still
						// happens.
						if(hf instanceof MainHistFragment)((MainHistFragment)hf).selectPage(useTime?1:0);
						this.tabHost.setCurrentTab(3);
					}
					else if(resultCode == 5)
					{
						PushMsgTabFragment hf = this.getTabFragment(3);
						if(hf instanceof MainHistFragment)((MainHistFragment)hf).selectPage(0);
						this.tabHost.setCurrentTab(3);
					}
					else if(resultCode == 6)
					{
						PushMsgTabFragment hf = this.getTabFragment(3);
						if(hf instanceof MainHistFragment)((MainHistFragment)hf).selectPage(1);
						this.tabHost.setCurrentTab(3);
					}
						
				}
				break;
			}
		}
	}
	
	/**
	 * Example: selectTab(5) or selectTab(-1) is ignored, as is any call before an activity exists.
	 */
	public static void selectTab(int index)
	{
		if (instance != null && (index >= 0 && index < 5)) {
			instance.tabHost.setCurrentTab(index);
		}
	}

	@Override
	public void onClick(View view) {
		int resId = (Integer)view.getTag();
		switch (resId) {
		
		case R.string.tab_exmore:
			this.tabHost.setCurrentTab(4);
			break;
		case R.string.tab_quote:
			this.tabHost.setCurrentTab(0);
			break;
		case R.string.tab_chart:
			this.tabHost.setCurrentTab(1);
			break;
		case R.string.tab_trade:
		case R.string.tab_strade:
			this.tabHost.setCurrentTab(2);
			break;
		
		case R.string.tab_history:
			this.tabHost.setCurrentTab(3);
			break;
		}
	}

	@Override
	public void onDialogDismiss(DialogFragment dialog) {
	}
}
