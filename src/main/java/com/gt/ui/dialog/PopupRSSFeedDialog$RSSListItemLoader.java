package com.gt.ui.dialog;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gt.util.StringFormatter;

import org.mcsoxford.rss.RSSItem;

class PopupRSSFeedDialog$RSSListItemLoader implements DynamicListDialog$DynamicListLoader {
    final PopupRSSFeedDialog dialog;

    public PopupRSSFeedDialog$RSSListItemLoader(PopupRSSFeedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // With no feed yet, the list is empty instead of throwing.
        return this.dialog.feed == null ? 0 : this.dialog.feed.f().size();
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public Object createHolder(View view) {
        PopupRSSFeedDialog$RSSListItemLoader$ViewHolder holder = new PopupRSSFeedDialog$RSSListItemLoader$ViewHolder(this);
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
            RSSItem item = (RSSItem) this.dialog.feed.f().get(position);
            // A null entry leaves the row's views as they were.
            if (item != null) {
                PopupRSSFeedDialog$RSSListItemLoader$ViewHolder viewHolder = (PopupRSSFeedDialog$RSSListItemLoader$ViewHolder) holder;
                viewHolder.titleView.setText(Html.fromHtml(item.a()));
                // The body slot shows the item's formatted date.
                viewHolder.bodyView.setText(Html.fromHtml(StringFormatter.formatDateTime(item.e())));
            }
        }
    }
}
