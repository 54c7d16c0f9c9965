/*
 * Shows a list dialog whose rows come from a DynamicListLoader. The loader gives the row count,
 * builds a holder for each new row view, binds rows by position and is told before each redraw.
 * setup must be called before the dialog is shown: it stores the loader, sets the dialog and row
 * layouts, creates the adapter and then calls onLoaded for subclasses. When the view is built,
 * setupListView can inflate one copy of the row layout into the dialog's stub for the loader to
 * initialize, then attaches the item click listener. refresh re-reads the loader through the
 * adapter.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;

/**
 * A list dialog that allow easy data adapter address
 */
public class DynamicListDialog extends ActionDialog
{
    /**
     * The adapter calls createHolder once per newly inflated row, bindView on every getView,
     * onDataChanged before each redraw and getCount for the row total.
     */
    public static interface DynamicListLoader
    {
        public Object createHolder(View convertView);
        public void initHolder(View convertView, Object holder);
        public void bindView(int position, View convertView, Object holder);
        public void onDataChanged();
        public int getCount();
    }

    /**
     * Hands all work to the loader; with no loader it reports zero rows.
     */
    class DynamicListAdapter extends BaseAdapter
    {
        final DynamicListDialog dialog;
        private Activity activity;
        DynamicListLoader loader;
        public DynamicListAdapter(DynamicListDialog dialog, Activity activity, DynamicListLoader loader)
        {
            super();

            this.dialog = dialog;

            this.activity = activity;
            this.loader = loader;
        }

        @Override
        public int getCount()
        {
            return (loader != null) ? loader.getCount() : 0;
        }

        @Override
        public long getItemId(int position)
        {
            // Row ids are the positions and getItem always returns null, so click handling has to
            // go by position.
            return position;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public void notifyDataSetChanged()
        {
            // The loader is told first, so getCount and bindView already see the new data during
            // the redraw.
            if (loader != null) {
                loader.onDataChanged();
            }

            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null) {
                // New row views use the dialog's current itemLayoutRes, so a layout change applies
                // only to rows inflated afterwards.
                convertView = activity.getLayoutInflater().inflate(dialog.itemLayoutRes, parent, false);
                if (loader != null) {
                    if (convertView != null) {
                        Object holder = loader.createHolder(convertView);
                        convertView.setTag(holder);
                    }
                }
            }

            // A recycled view keeps its holder in its tag; a view without a holder is returned
            // unbound.
            Object holder = convertView.getTag();
            if (holder != null) {
                if (loader != null) {
                    // A NullPointerException from bindView is printed and the row is still
                    // returned.
                    try {
                        loader.bindView(position, convertView, holder);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            return convertView;
        }
    }

    protected DynamicListLoader loader;

    public Activity activity;

    /**
     * Cleared after inflation, because a ViewStub can be inflated only once.
     */
    protected ViewStub stub;    // Sub View

    protected int itemLayoutRes;
    /**
     * Decides whether setupListView inflates itemLayoutRes into the stub; setup turns it on.
     */
    protected boolean inflateStub;

    /**
     * Resets the title, layouts, inflateStub and cancelable flag, so setItemLayoutRes and
     * setInflateStub must be called after it.
     */
    protected void setup(Activity act, String title, DynamicListLoader loader)
    {
        activity = act;

        // Set essential parameters
        this.cancelable = false;
        this.title = title;
        this.layoutId = GTLayoutMgr.getLayoutId(R.layout.dialog_item_list);
        this.itemLayoutRes = GTLayoutMgr.getLayoutId(R.layout.list_item_selection);
        this.inflateStub = true;

        // Set up data array
        this.loader = loader;
        listAdapter = new DynamicListAdapter(this, activity, loader);

        // Runs last, after the loader and adapter exist.
        onLoaded();
    }

    /** Override onLoaded to have custom extension **/
    protected void onLoaded()
    {
    }

    /**
     * Set list item layout.
     */
    public void setItemLayoutRes(int layoutRes)
    {
        itemLayoutRes = layoutRes;
    }

    @Override
    public BaseAdapter getListAdapter()
    {
        return listAdapter;
    }

    public void setInflateStub(boolean flag)
    {
        this.inflateStub = flag;
    }

    /**
     * Re-reads the loader and redraws the list.
     */
    public void refresh()
    {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**********  Override ActionDialog **********/

    @Override
    public void setupListView(View view)
    {
        // Base setup runs first. Then the stub, if present and enabled, gets one copy of the row
        // layout, which the loader prepares through createHolder and initHolder instead of
        // bindView.
        super.setupListView(view);

        stub = (ViewStub)view.findViewById(R.id.dialog_stub);
        if (stub != null && this.inflateStub == true) {
            stub.setLayoutResource(itemLayoutRes);
            View sibling = stub.inflate();
            if (loader != null) {
                Object holder = loader.createHolder(sibling);
                loader.initHolder(sibling, holder);
            }

            stub = null;
        }

        listView = (ListView)view.findViewById(R.id.list);
        if (listView != null) {
            listView.setCacheColorHint(0);        // Transparent cache color hint
            // A custom itemClickListener takes precedence; otherwise the base class default
            // listener is used.
            if (itemClickListener == null) {
                listView.setOnItemClickListener(defaultItemClickListener);
            } else {
                listView.setOnItemClickListener(itemClickListener);
            }
        }
    }
}
