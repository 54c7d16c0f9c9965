/*
 * Shows a list dialog of the RSS feeds held by RSSFeedController, one row per feed showing its
 * name. The static create builds the dialog and hands setup a loader that reads the feed list
 * once. A row click stores the clicked position on one shared RSSLoadingAction and runs it through
 * a cancelable AsyncActionTask. getResultCode fetches that feed, and onResult then opens either a
 * timeout dialog or a PopupRSSFeedDialog.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.util.AsyncAction;
import com.gt.util.AsyncActionTask;
import com.gt.util.RSSFeedController;
import com.gt.util.RSSList;
import com.gt.util.RSSList.RSSFeedInfo;

import org.mcsoxford.rss.RSSFeed;

/*
 * Lists the available RSS feeds. Picking one loads the feed in the background
 * and shows it in a PopupRSSFeedDialog, or a timeout dialog if loading fails.
 */
public class PopupRSSListDialog extends DynamicListDialog {

	/**
	 * One instance serves every click, so selectedIndex and feed are overwritten by each new load
	 * rather than kept per request.
	 */
	class RSSLoadingAction implements AsyncAction {
		int selectedIndex;
		private RSSFeed feed;
		
		@Override
		public int getResultCode() {
			// Always returns 0, so the outcome is carried only by the feed field; a null fetch
			// leaves feed null, and onResult then opens nothing.
			feed = RSSFeedController.getInstance().fetchFeed(selectedIndex);
			return 0;
		}
	
		@Override
		public void onResult(int failcode) {
			// A failcode of -1 shows the timeout dialog through the activity's support fragment
			// manager, so the activity must be a FragmentActivity or the cast fails.
			if (failcode == -1) {
				PopupTimeoutDialog timeoutDialog = PopupTimeoutDialog.create(activity);
				timeoutDialog.show(activity, ((FragmentActivity)activity).getSupportFragmentManager());
			}
			else if (feed != null) {
				// Unlike the timeout branch, the feed dialog is shown through this dialog's own
				// fragment manager.
				PopupRSSFeedDialog.newInstance(activity, feed).show(activity, getFragmentManager());
			}
		}
	};

	RSSLoadingAction loadingAction = new RSSLoadingAction();

	/**
	 * Adapts the controller's feed list to the list view by reporting the row count and binding
	 * each feed's name into the row's title TextView.
	 */
	private class RSSListItemLoader implements DynamicListLoader {
		
		private RSSList feedList;

		public RSSListItemLoader() {
			// The list reference is taken once when the loader is built; a null list makes
			// getCount report zero rows.
			feedList = RSSFeedController.getInstance().getFeedList();
		}

		@Override
		public int getCount() {
			return feedList == null ? 0 : feedList.size();
		}

		@Override
		public void onDataChanged() {
			// anything to do here?
		}

		private class ViewHolder {
			TextView titleView;
		}
		
		@Override
		public Object createHolder(View v) {
			// The holder caches the title lookup, so bindView does not search the row view on
			// every bind.
			ViewHolder holder = new ViewHolder();
			holder.titleView = (TextView)v.findViewById(R.id.rss_news_title);
			return holder;
		}

		@Override
		public void initHolder(View view, Object holderObj) {
			// no static items
		}
		
		@Override
		public void bindView(int position, View v, Object holderObj) {
		    // Rows with no view or holder, and positions whose feed entry is null, are left with
		    // their current text.
		    if (v == null || holderObj == null) {
		        return;
		    }
		    
		    RSSFeedInfo info = feedList.getFeed(position);
		    if (info == null) {
		    	return;
		    }
		    
			ViewHolder holder = (ViewHolder)holderObj;
			holder.titleView.setText(info.name);
		}
		
	}

	/*
	 * Click is the starting point
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(
				AdapterView<?> parent, View view, int position, long id) {
			// The index must be set on the shared action before execute, because getResultCode reads it
			// when it runs.
			loadingAction.selectedIndex = position;
			
			// Each click makes a new task but reuses the shared action, and the task is made
			// cancelable before execute.
			AsyncActionTask task = new AsyncActionTask(activity);
			task.getConfig().setCancelable(true);
			task.execute(loadingAction);
		}
	};
	
	
	/**
	 * Title and loader are set through loadRssItems before the dialog is returned, so they are in
	 * place before it is shown.
	 */
	public static PopupRSSListDialog create(Activity activity) {
		PopupRSSListDialog listDialog = new PopupRSSListDialog();
		listDialog.loadRssItems(activity);
		return listDialog;
	}
	
	@Override
	protected void onLoaded() {
		super.onLoaded();
		
		// These are assigned after super.onLoaded, so they override any values the base class set
		// there.
		inflateStub = false;
		itemLayoutRes = GTLayoutMgr.getLayoutId(R.layout.header_feed_listview_item);
		cancelable = true;
		fullWidth = true;
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		
		// listView is used only after super.setupView has run.
		this.listView.setOnItemClickListener(itemClickListener);
		
		// The positive button closes the dialog and the negative one is hidden, leaving a single
		// close button.
		View closeButton = view.findViewById(R.id.action_btn_pos);
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupRSSListDialog.this.dismiss();
				}
			});
		}
		View extraButton = view.findViewById(R.id.action_btn_neg);
		if (extraButton != null) {
			extraButton.setVisibility(View.GONE);
		}
	}

	/*
	 * Called from the static create to set the title and the item loader
	 */
	private void loadRssItems(Activity activity) {
		final String requestTitle = activity.getResources().getString(R.string.txt_help_latest_news_title);
		
		setup(activity, requestTitle, new RSSListItemLoader());
	}	
}
