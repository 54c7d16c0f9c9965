/*
 * Lists the items of an RSS feed and opens a details dialog for the item the user taps.
 * newInstance stores the feed and gives the base list dialog an RSSListItemLoader that draws each
 * item's title and date. A tap records the index in the shared RSSFeedItemLoadingAction and
 * executes it with an AsyncActionTask. getResultCode then renders the item's HTML description,
 * fetching any images by URL, and onResult opens PopupRSSFeedDetailsDialog with that text as a
 * child dialog.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.util.AsyncAction;
import com.gt.util.AsyncActionTask;

import org.mcsoxford.rss.RSSFeed;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import org.mcsoxford.rss.RSSItem;
import java.io.InputStream;
import java.net.URL;
import android.widget.TextView;
import com.gt.util.StringFormatter;

public class PopupRSSFeedDialog extends DynamicListDialog {
    RSSFeed feed;
    /**
     * A single action object is reused for every tap; its index and description are reset on each
     * tap.
     */
    PopupRSSFeedDialog.RSSFeedItemLoadingAction loadingAction = new PopupRSSFeedDialog.RSSFeedItemLoadingAction(this);
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            // Clearing the old description first keeps an earlier item's text from being shown.
            PopupRSSFeedDialog.this.loadingAction.reset();
            PopupRSSFeedDialog.this.loadingAction.selectedIndex = position;
            new AsyncActionTask(PopupRSSFeedDialog.this.activity).execute(new AsyncAction[]{PopupRSSFeedDialog.this.loadingAction});
        }
    };

    @Override
    protected void onLoaded() {
        super.onLoaded();
        // Sets the row layout and dialog options after the base class has loaded its own values.
        this.inflateStub = false;
        this.itemLayoutRes = GTLayoutMgr.getLayoutId(R.layout.dialog_rss_list_item);
        this.cancelable = true;
        this.stretchContent = true;
    }

    @Override
    public void setupButtons(View dialogView) {
        super.setupButtons(dialogView);
        // listView comes from the base list dialog; each tap starts loading that item's details.
        this.listView.setOnItemClickListener(this.itemClickListener);
        View positiveButton = dialogView.findViewById(R.id.action_btn_pos);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupRSSFeedDialog.this.dismiss();
                }
            });
        }
        View negativeButton = dialogView.findViewById(R.id.action_btn_neg);
        if (negativeButton != null) {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * feed must be non-null, because its title is read here.
     */
    private void setup(Activity owner, RSSFeed feed) {
        this.feed = feed;
        setup(owner, this.feed.getTitle(), new PopupRSSFeedDialog.RSSListItemLoader(this));
    }

    public static PopupRSSFeedDialog newInstance(Activity owner, RSSFeed feed) {
        PopupRSSFeedDialog me = new PopupRSSFeedDialog();
        me.setup(owner, feed);
        return me;
    }

static class RSSFeedItemLoadingAction implements AsyncAction {
    private Spanned description;
    int selectedIndex;
    final PopupRSSFeedDialog dialog;

    RSSFeedItemLoadingAction(PopupRSSFeedDialog dialog) {
        this.dialog = dialog;
        this.description = null;
    }

    /**
     * Clears the previous result so onResult only acts on a freshly rendered description.
     */
    public void reset() {
        this.description = null;
    }

    /**
     * Renders the selected item's HTML description into description; the ImageGetter downloads
     * each image source URL, and onResult then uses the result.
     */
    @Override
    public int getResultCode() {
        RSSItem item = (RSSItem) this.dialog.feed.getItems().get(this.selectedIndex);
        this.description = Html.fromHtml(item.getDescription(),
            new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable d;
                    InputStream is = null;
                    try {
                        is = (InputStream) new URL(source).getContent();
                        d = Drawable.createFromStream(is, "src");
                        // A Drawable starts with empty bounds, so without this the image would
                        // take no space in the text.
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    }catch (Exception e) {
                        return null;
                    } finally {
                        // The stream is closed on both success and failure, and any error while
                        // closing is ignored.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    return d;
                }
            }, null);
        return 0;
    }

    @Override
    public void onResult(int result) {
        // -1 opens the timeout dialog; otherwise the details dialog opens only if a description
        // was produced.
        if (result == -1) {
            PopupTimeoutDialog.create(this.dialog.activity).show(this.dialog.activity, ((FragmentActivity) this.dialog.activity).getSupportFragmentManager());
        } else if (this.description != null) {
            // Shown through this dialog's child fragment manager, so the details dialog opens on
            // top of the list.
            PopupRSSFeedDetailsDialog.newInstance(this.dialog.activity, this.dialog.feed, this.selectedIndex, this.description).show(this.dialog.activity, this.dialog.getChildFragmentManager());
        }
    }
}

static class RSSListItemLoader implements DynamicListDialog.DynamicListLoader {
    final PopupRSSFeedDialog dialog;

    public RSSListItemLoader(PopupRSSFeedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // The count is 0 while no feed is set, so the list can be drawn before setup runs.
        return this.dialog.feed == null ? 0 : this.dialog.feed.getItems().size();
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public Object createHolder(View view) {
        PopupRSSFeedDialog.RSSListItemLoader.ViewHolder holder = new PopupRSSFeedDialog.RSSListItemLoader.ViewHolder(this);
        holder.titleView = (TextView) view.findViewById(R.id.rss_item_title);
        holder.bodyView = (TextView) view.findViewById(R.id.rss_item_body);
        return holder;
    }

    @Override
    public void initHolder(View view, Object holder) {
    }

    @Override
    public void bindView(int position, View view, Object holder) {
        if (view != null && holder != null) {
            // The list position is used directly as an index into the feed's items.
            RSSItem item = (RSSItem) this.dialog.feed.getItems().get(position);
            if (item != null) {
                PopupRSSFeedDialog.RSSListItemLoader.ViewHolder viewHolder = (PopupRSSFeedDialog.RSSListItemLoader.ViewHolder) holder;
                viewHolder.titleView.setText(Html.fromHtml(item.getTitle()));
                // The formatted publish date is passed through Html.fromHtml like the title.
                viewHolder.bodyView.setText(Html.fromHtml(StringFormatter.formatDateTime(item.getPubDate())));
            }
        }
    }

/**
 * Caches the title and body views found in createHolder for bindView.
 */
static class ViewHolder {
    TextView titleView;
    TextView bodyView;
    final PopupRSSFeedDialog.RSSListItemLoader loader;

    ViewHolder(PopupRSSFeedDialog.RSSListItemLoader loader) {
        this.loader = loader;
    }
}
}
}
