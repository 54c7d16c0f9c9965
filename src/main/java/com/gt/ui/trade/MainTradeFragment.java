/*
 * Trade tab fragment. onCreateView inflates the layout, wires the two-way toggle switch and builds
 * the horizontal user-info bar, then shows the remembered tab or tab 0. Toggling replaces the
 * child container's fragment. Index 0 shows a position list when the display limit is 1 and a
 * portfolio list otherwise; index 1 shows cash or credit pending orders by the same rule.
 * User-info and position pushes recycle the info bar on the UI thread, and the title bar
 * controller is built lazily once.
 */
package com.gt.ui.trade;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.mode.cash.ui.CashPendingOrderListSubFragment;
import com.gt.mode.cash.ui.PositionListSubFragment;
import com.gt.mode.credit.ui.CreditPendingOrderListSubFragment;
import com.gt.trade.UserMgr;
import com.gt.ui.MainTabTitleBar;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientHorizontalScrollView;
import com.gt.ui.customUI.ToggleSwitchView;
import com.gt.ui.dialog.PositionDetailsDialog;

public class MainTradeFragment extends PushMsgTabFragment implements
		PushMsgTabFragment.OnStateChangeListener,
		ToggleSwitchView.OnSwitchToggledListener,
		PositionDetailsDialog.OnDialogDismissListener {

	private MainTabTitleBar.TitleBarController titleBarController;

	private FrameLayout container;
	private ToggleSwitchView switchView;
	private PortfolioListSubFragment portfolioFragment = null;
	private PositionListSubFragment positionFragment = null;
	private CreditPendingOrderListSubFragment creditPendingFragment = null;
	private CashPendingOrderListSubFragment cashPendingFragment = null;

	private EfficientHorizontalScrollView scrollView;
	private UserInfoHorizontalBar userInfoBar;
	private PushMsgTabFragment childFragment = null;

	/**
	 * -1 means no tab has been chosen yet. onSwitchToggled stores 0 or 1, so a recreated view
	 * restores the last tab instead of tab 0.
	 */
	private int currentTab = -1;
	private boolean initialized = false;
	private boolean refreshPending = false;

	@Override
	public void onFragmentAttached(PushMsgTabFragment fragment) {

		// Only the latest attached child is kept; the pause and resume callbacks below do nothing.
		childFragment = fragment;
	}

	@Override
	public void onFragmentPaused(PushMsgTabFragment fragment) {

	}

	@Override
	public void onFragmentResumed(PushMsgTabFragment fragment) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(
				GTLayoutMgr.getLayoutId(2130903048),
				container, false);

		switchView = (ToggleSwitchView) view.findViewById(2131165280);
		if (switchView != null) {
			switchView.setOnSwitchToggledListener(this);
		}

		view.findViewById(2131165275).setVisibility(
				View.VISIBLE);

		scrollView = (EfficientHorizontalScrollView) view
				.findViewById(2131165277);
		userInfoBar = new UserInfoHorizontalBar(getActivity(), scrollView);

		this.container = (FrameLayout)view.findViewById(2131165265);

		// Tab selection happens only when the container exists. After the switch is positioned,
		// calling onSwitchToggled directly places the child fragment for that tab.
		if (this.container != null) {
			if (currentTab >= 0) {
				switchView.setSelectedIndex(currentTab);
				onSwitchToggled(switchView, currentTab);
			} else {
				switchView.setSelectedIndex(0);
				onSwitchToggled(switchView, 0);
			}
		}

		// The info bar is filled after the tab's child fragment has been placed.
		userInfoBar.refresh();
		userInfoBar.refreshItemViews();

		return view;
	}

	@Override
	public MainTabTitleBar.TitleBarController getTitleBarController()
	{
		// Built once and cached. Later calls return the same controller even if the display limit
		// or account type changes afterwards.
		if (titleBarController == null) {
			titleBarController = new MainTabTitleBar.TitleBarController();
			titleBarController.setVisible(true);

			int limitDisplay = UserMgr.getInstance().getDisplayLimit();
			// A display limit of 1 picks one title and any other value picks the other, which
			// matches the child-fragment choice in onSwitchToggled.
			switch(limitDisplay){

			case 1:
				titleBarController.setTitleResId(2131296698);
				break;

			default:
				titleBarController.setTitleResId(2131296701);
			}

			if (GTConfig.getInstance().isDemoAccount()) {

				// The smaller size applies only when the language is exactly "en_US"; every other
				// language gets 14.
				float fontSize = GTConfig.getInstance().getLanguage()
						.equals("en_US") ? 9.5f : 14f;
				titleBarController.setLeftButton(true,
						2130837613, null);
				titleBarController.setLeftText(2131296282,
						fontSize);
			}
		}

		return titleBarController;
	}

	@Override
	public void onPriceUpdate(String productCode) {

	}

	/**
	 * User info and position pushes both recycle the info bar, on the UI thread and only once the
	 * view has made it.
	 */
	@Override
	public void onUserInfoUpdate() {

		if (userInfoBar != null) runOnUi(recycleTask);
	}

	@Override
	public void onPositionUpdate() {

		if (userInfoBar != null) runOnUi(recycleTask);
	}

	/**
	 * A single instance is shared by both push handlers, so each push posts the same Runnable.
	 */
	private final Runnable recycleTask = new Runnable() {
		@Override
		public void run() {
			userInfoBar.recycle();
		}
	};

	@Override
	public void onSwitchToggled(ToggleSwitchView aSwitchView, int aIndex) {

		FragmentTransaction mTransaction = null;

		switch (aIndex) {

		case 0:

			currentTab = 0;

			// Each toggle builds a new child fragment and replaces whatever the container held, so
			// selecting the current tab again also recreates it.
			mTransaction = getChildFragmentManager().beginTransaction();

			int limitDisplay = UserMgr.getInstance().getDisplayLimit();
			switch (limitDisplay) {
			case 1:
				positionFragment = new PositionListSubFragment();
				mTransaction.replace(2131165265,
						positionFragment);
				break;

			default:
				portfolioFragment = new PortfolioListSubFragment();
				mTransaction.replace(2131165265,
						portfolioFragment);
				break;
			}
			// FragmentTransaction.commit schedules the replacement instead of running it
			// immediately.
			mTransaction.commit();

			break;

		case 1:

			currentTab = 1;

			mTransaction = getChildFragmentManager().beginTransaction();

			int limitDisplay1 = UserMgr.getInstance().getDisplayLimit();
			switch (limitDisplay1) {
			case 1:
				cashPendingFragment = new CashPendingOrderListSubFragment();
				mTransaction.replace(2131165265,
						cashPendingFragment);
				break;

			default:
				creditPendingFragment = new CreditPendingOrderListSubFragment();
				mTransaction.replace(2131165265,
						creditPendingFragment);
				break;
			}
			mTransaction.commit();

			break;
		default:
			break;
		}

	}

	@Override
	public void onDismissed(DialogFragment dialog) {

	}

/**
 * Subclasses supply doWork. run executes it under the lock and then clears pending, while schedule
 * sets pending under the same lock, so a schedule call cannot interleave with a running doWork.
 * schedule only sets the flag and does not post the runnable anywhere.
 */
public static abstract class SyncRunnable implements Runnable
{
  private Object lock = new Object();
  private boolean pending = false;

  public abstract void doWork();

  public void schedule()
  {
    synchronized (this.lock)
    {
      this.pending = true;
      return;
    }
  }

  @Override
  public void run()
  {
    synchronized (this.lock)
    {
      doWork();
      this.pending = false;
      return;
    }
  }
}
}
