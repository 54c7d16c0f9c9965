package com.gt.ui.dialog;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;

import com.gt.util.AsyncAction;

import org.mcsoxford.rss.RSSItem;

import java.io.InputStream;
import java.net.URL;

/**
 * Parses the selected item's HTML description, downloading each embedded image by its URL, then
 * opens the details dialog with the result.
 */
class PopupRSSFeedDialog$RSSFeedItemLoadingAction implements AsyncAction {
    private Spanned description;
    int selectedIndex;
    final PopupRSSFeedDialog dialog;

    PopupRSSFeedDialog$RSSFeedItemLoadingAction(PopupRSSFeedDialog dialog) {
        this.dialog = dialog;
        this.description = null;
    }

    public void reset() {
        this.description = null;
    }

    @Override
    public int getResultCode() {
        RSSItem item = (RSSItem) this.dialog.feed.f().get(this.selectedIndex);
        // This call blocks on network I/O once for every image in the description.
        this.description = Html.fromHtml(item.b(),
            new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable d;
                    try {
                        InputStream is = (InputStream) new URL(source).getContent();
                        d = Drawable.createFromStream(is, "src");
                        // A Drawable without bounds draws at zero size, so it gets its intrinsic
                        // size.
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        is.close();
                    }catch (Exception e) {
                        // A failed image affects only that image, not the rest of the parse.
                        return null;
                    }
                    return d;
                }
            }, null);
        return 0;
    }

    @Override
    public void onResult(int result) {
        // -1 shows the timeout dialog. getResultCode here itself returns 0.
        if (result == -1) {
            PopupTimeoutDialog.create(this.dialog.activity).showDialog(this.dialog.activity, ((FragmentActivity) this.dialog.activity).e());
        } else if (this.description != null) {
            PopupRSSFeedDetailsDialog.newInstance(this.dialog.activity, this.dialog.feed, this.selectedIndex, this.description).showDialog(this.dialog.activity, this.dialog.l());
        }
    }
}
