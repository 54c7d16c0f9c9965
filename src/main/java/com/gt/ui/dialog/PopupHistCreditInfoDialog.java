/*
 * Shows a read-only list for one credit history record, where each row pairs a label from
 * labels_credit_detail with a value that HistoryMgr looks up by creditId. create builds the dialog
 * and calls init, which loads the labels and name arrays and hands a CreditItemLoader to setup.
 * The list then asks the loader for a count, builds one ViewHolder per row, and binds each
 * position through a fixed switch. The loader reads the dialog's fields directly, so it shares
 * creditId, creationDate and the name arrays with the dialog. The positive button closes the
 * dialog and the negative button is hidden.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.HistoryMgr;
import com.gt.util.ExtendDataParser;
import com.gt.util.StringFormatter;

import java.util.Date;
import java.util.Map;

public class PopupHistCreditInfoDialog extends DynamicListDialog
{
    class CreditItemLoader implements DynamicListDialog.DynamicListLoader
    {
        /**
         * Back reference to the owning dialog; every value the loader binds is read through it.
         */
        final PopupHistCreditInfoDialog dialog;

        public CreditItemLoader(PopupHistCreditInfoDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // The row count follows labels, and a null array gives an empty list. Each
            // position maps to a fixed case in bindView, so the order of labels_credit_detail must
            // match cases 0 to 6.
            return dialog.labels == null ? 0 : dialog.labels.length;
        }

        @Override
        public Object createHolder(View convertView) {
            // The holder caches both TextViews so binding needs no further findViewById; bindView
            // receives it back as the tag and casts it.
            ViewHolder holder = new ViewHolder();
            holder.labelView = (TextView)convertView.findViewById(R.id.label);
            holder.valueView = (TextView)convertView.findViewById(R.id.value);
            return holder;
        }

        @Override
        public void bindView(int position, View view, Object tag) {
            // A null view or tag leaves the row unchanged. The position also indexes labels
            // directly, so it must stay below labels.length.
            if (view != null && tag != null) {
                ViewHolder holder = (ViewHolder)tag;
                holder.labelView.setText(dialog.labels[position]);
                switch(position) {
                case 0:
                	// One Date object is reused: each time row 0 is bound, its time is overwritten
                	// with the record's creation time before formatting.
                	dialog.creationDate.setTime(HistoryMgr.instance().getCreditCreateTime(dialog.creditId));
                    holder.valueView.setText(StringFormatter.formatDateTime(dialog.creationDate));
                    break;
                case 1:
                {
                    int type = HistoryMgr.instance().getCreditType(dialog.creditId);
                    // getTypeName turns an unknown type into "---" rather than failing.
                    holder.valueView.setText(dialog.getTypeName(type));
                    break;
                }
                case 2:
                {
                    double value = HistoryMgr.instance().getCreditBeforeChange(dialog.creditId);
                    holder.valueView.setText(StringFormatter.formatAmount(value));
                    break;
                }
                case 3:
                {
                    double value = HistoryMgr.instance().getCreditChange(dialog.creditId);
                    holder.valueView.setText(StringFormatter.formatAmount(value));
                    break;
                }
                case 4:
                {
                    double value = HistoryMgr.instance().getCreditAfterChange(dialog.creditId);
                    holder.valueView.setText(StringFormatter.formatAmount(value));
                    break;
                }
                case 5:
                {
                    Long value = HistoryMgr.instance().getCreditId(dialog.creditId);
                    // String concatenation prints a null Long as the text null.
                    holder.valueView.setText(""+value);
                    break;
                }
                case 6:
                {
                    String value = HistoryMgr.instance().getCreditComment(dialog.creditId);
                    int type = HistoryMgr.instance().getCreditType(dialog.creditId.longValue());

                    // type 9 entries carry a sub type in their extended data
                    if (type == 9)
                    {
                        String creditExt = HistoryMgr.instance().getCreditExt(dialog.creditId);
                        Map<String, String> ext = ExtendDataParser.parseKeyValues(creditExt);
                        if (ext != null)
                        {
                            String amsData = ext.get("AMSData");
                            // A sub type of -1 means none was found, and the row falls back to the
                            // plain comment.
                            int subType = HistoryMgr.getSubCreditType(amsData);
                            if (subType != -1)
                            {
                                // Example: type 9 with sub type 2 shows subTypeNames[2] for
                                // account class 1; for other classes getSubTypeName gives an empty
                                // string, not the comment.
                                holder.valueView.setText(dialog.getSubTypeName(subType));
                                // This break leaves the switch early, so the comment assignment
                                // below is skipped.
                                break;
                            }
                        }
                    }

                    holder.valueView.setText(value);
                    break;
                }
                }
            }
        }

        @Override
        public void initHolder(View convertView, Object tag) {}

        @Override
        public void onDataChanged() {}

        class ViewHolder
        {
            TextView labelView;
            TextView valueView;
        }
    }

    /**
     * Key of the shown record, passed to every HistoryMgr lookup in bindView.
     */
    Long creditId;
    Date creationDate;

    private String[] typeNames;

    private String[] subTypeNames;

    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            listAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Bounds-checked lookup. Example: with five names, type 3 returns typeNames[3], while type 5
     * or -1 returns "---".
     */
    private String getTypeName(int type)
    {
        if (type < 0 || type >= typeNames.length)
            return "---";

        return typeNames[type];
    }

    /**
     * An empty string comes back both when no sub type names were loaded and when the index is out
     * of range.
     */
    private String getSubTypeName(int type)
    {
        if (subTypeNames == null)
            return "";

        if (type >= 0 && type < subTypeNames.length)
            return subTypeNames[type];

        return "";
    }

    @Override
    public void setupView(View rootView)
    {
        super.setupView(rootView);

		View ok = rootView.findViewById(R.id.action_btn_pos);
		if (ok != null)
		{
			ok.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					close();
				}
			});
		}
		
		View cancel = rootView.findViewById(R.id.action_btn_neg);
        if (cancel != null)
        {
            // With the negative button gone, the OK button is the only way out.
            cancel.setVisibility(View.GONE);
        }
    }

    private void init(Activity activity, Long creditId)
    {
        Resources res = activity.getResources();
        
        this.creditId = creditId;
        this.creationDate = new Date();
        String title = res.getString(R.string.credit_info);
        this.typeNames = res.getStringArray(R.array.entries_credit_type);
        // Sub type names are loaded only for account class 1. Every other class keeps null, so its
        // type 9 rows show empty text whenever a sub type is found.
        if (GTConfig.getInstance().getAccountClass() == 1)
        	this.subTypeNames = res.getStringArray(R.array.entries_sub_credit_type);
        else
        	this.subTypeNames = null;
        this.labels = res.getStringArray(R.array.labels_credit_detail);

        setup(activity, title, new CreditItemLoader(this));

        this.inflateStub = false;
        this.showButtons = true;
        this.showHeader = false;
    }

    /**
     * init must run before the dialog is shown, because the loader reads creditId, labels and
     * the name arrays.
     */
    static public PopupHistCreditInfoDialog create(Activity activity, Long creditId) {
        PopupHistCreditInfoDialog dialog = new PopupHistCreditInfoDialog();
        dialog.init(activity, creditId);
        return dialog;
    }
}
