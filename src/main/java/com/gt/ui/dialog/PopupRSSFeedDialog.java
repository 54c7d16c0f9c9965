package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.util.AsyncAction;
import com.gt.util.AsyncActionTask;

import org.mcsoxford.rss.RSSFeed;

/**
 * Lists the items of one feed. Tapping an item parses its description in an AsyncActionTask and
 * then opens the details dialog.
 */
public class PopupRSSFeedDialog extends DynamicListDialog {
    RSSFeed feed;
    PopupRSSFeedDialog$RSSFeedItemLoadingAction loadingAction = new PopupRSSFeedDialog$RSSFeedItemLoadingAction(this);
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            // The one loading action is reused for every tap. Its old description is cleared and
            // the index set before each run, so a run that parses nothing does not reopen the
            // previous item's text.
            PopupRSSFeedDialog.this.loadingAction.reset();
            PopupRSSFeedDialog.this.loadingAction.selectedIndex = position;
            new AsyncActionTask(PopupRSSFeedDialog.this.activity).execute(new AsyncAction[]{PopupRSSFeedDialog.this.loadingAction});
        }
    };

    @Override
    protected void onLoaded() {
        super.onLoaded();
        this.inflateStub = false;
        this.itemLayoutRes = GTLayoutMgr.getLayoutId(R.layout.dialog_rss_list_item);
        this.cancelable = true;
        this.stretchContent = true;
    }

    @Override
    public void bindButtons(View dialogView) {
        super.bindButtons(dialogView);
        this.listView.setOnItemClickListener(this.itemClickListener);
        View positiveButton = dialogView.findViewById(R.id.ButtonPositive);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupRSSFeedDialog.this.a();
                }
            });
        }
        View negativeButton = dialogView.findViewById(R.id.ButtonNegative);
        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }
    }

    private void setup(Activity owner, RSSFeed feed) {
        this.feed = feed;
        // The feed is stored before the loader is created, because the loader's getCount reads
        // dialog.feed.
        setup(owner, this.feed.a(), new PopupRSSFeedDialog$RSSListItemLoader(this));
    }

    public static PopupRSSFeedDialog newInstance(Activity owner, RSSFeed feed) {
        PopupRSSFeedDialog me = new PopupRSSFeedDialog();
        me.setup(owner, feed);
        return me;
    }
}
