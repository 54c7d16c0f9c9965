/*
 * Shows one news item, its date, title and body, in a details dialog with a single close button.
 * showNewsDetails stores the activity and item and sets the title and buttons, and setupView fills
 * the views from the item when the dialog's view is built.
 */
package com.gt.ui.news;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.News;
import com.gt.ui.ActionDialog;
import com.gt.util.StringFormatter;

import java.util.Date;

public class NewsDetailsDialog extends ActionDialog {
    
    private Activity activity = null;
    private News news = null;
    
    /**
     * Reused to format the item's time each time setupView runs.
     */
    private Date date = new Date();
    
    public NewsDetailsDialog() {
    	super();
    	
    	layoutId = GTLayoutMgr.getLayoutId( 2130903087);

    	showTitle = true;
    	fullScreen = false;
    	cancelable = true;
    	
    	showHeader =  false;
    }
    
    @Override
    public void setupView(View view) {
    	super.setupView( view);
    	
    	TextView tvDate = (TextView)view.findViewById( 2131165423);
    	TextView tvTitle = (TextView)view.findViewById( 2131165424);
    	TextView tvContent = (TextView)view.findViewById( 2131165425);
    	
    	if( news != null) {
    		date.setTime( news.time);
    		
    		tvDate.setText( StringFormatter.formatDateTime( date));
    		tvTitle.setText( Html.fromHtml( news.title));
    		// Title and content are rendered from HTML; a null content, which ContentFetchAction
    		// leaves when no body arrives in time, shows an empty body.
    		tvContent.setText( news.content != null ? Html.fromHtml( news.content) : "");
    		}
    }
    
    /**
     * Returned unshown so the caller can attach a pre-dismiss listener before calling
     * show.
     */
    public static NewsDetailsDialog showNewsDetails( Activity act, News n) {
    	NewsDetailsDialog dlg = new NewsDetailsDialog();
    	dlg.activity = act;
    	dlg.news = n;
    	
		dlg.setTitle( act.getString( 2131296538));
    	dlg.setPositiveButton( act.getString( 2131296357), true);
    	dlg.setNegativeButton( null, false);
    	
    	return dlg;
    }
}
