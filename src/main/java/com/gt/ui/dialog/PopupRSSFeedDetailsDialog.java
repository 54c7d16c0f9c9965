/*
 * Shows one RSS item with its HTML title, publish date and an already rendered description, plus a
 * single OK button that dismisses it. newInstance picks the item by index from the feed, takes the
 * Spanned description from the caller and sets the layout and title. setupButtons receives the
 * inflated view and fills the views and wires the buttons.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;
import com.gt.util.StringFormatter;

import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;

public class PopupRSSFeedDetailsDialog extends ActionDialog implements View.OnClickListener {
    private RSSItem item;
    private Spanned description;
    private Button okButton;
    private Button hideButton;

    /**
     * position must be a valid index into the feed's items; the dialog title is the feed title,
     * while the item's own title goes into the content.
     */
    public static PopupRSSFeedDetailsDialog newInstance(Activity owner, RSSFeed feed, int position, Spanned description) {
        PopupRSSFeedDetailsDialog me = new PopupRSSFeedDetailsDialog();
        me.stretchContent = true;
        me.cancelable = true;
        me.layoutId = GTLayoutMgr.getLayoutId(R.layout.dialog_rss_item);
        me.item = (RSSItem) feed.getItems().get(position);
        me.title = feed.getTitle();
        me.description = description;
        return me;
    }

    @Override
    public void setupButtons(View v) {
        TextView titleView = (TextView) v.findViewById(R.id.title);
        if (titleView != null) {
            // Item titles may hold HTML markup, so they are rendered through Html.fromHtml.
            titleView.setText(Html.fromHtml(this.item.getTitle()));
        }
        TextView dateView = (TextView) v.findViewById(R.id.date);
        if (dateView != null) {
            dateView.setText(StringFormatter.formatDateTime(this.item.getPubDate()));
        }
        TextView bodyView = (TextView) v.findViewById(R.id.body);
        if (bodyView != null) {
            // LinkMovementMethod lets links inside the description be tapped.
            bodyView.setMovementMethod(LinkMovementMethod.getInstance());
            bodyView.setText(this.description);
        }
        // buttonBar comes from the base dialog; the negative button is hidden, so OK is the only
        // action.
        if (buttonBar != null) {
            okButton = ((Button) buttonBar.findViewById(R.id.action_btn_pos));
            if (okButton != null) {
                okButton.setOnClickListener(this);
            }
            hideButton = ((Button) buttonBar.findViewById(R.id.action_btn_neg));
            if (hideButton != null) {
                hideButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            dismiss();
            return;
        }
    }
}
