/*
 * Binds the account-info rows that come from UserProfileAdapter to a label, a value and an arrow
 * text view. Each inflated row is reused through a ViewHolder stored as its tag, while the parent
 * supplies the count, labels, values and row types.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;

public class AccountInfoListAdapter extends UserProfileAdapter {
    public AccountInfoListAdapter(final Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Only a fresh inflation builds a holder; a recycled convertView already carries one in
        // its tag.
        if ( rowView == null ) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(GTLayoutMgr.getLayoutId(2130903112), parent, false);

            AccountInfoListAdapter.ViewHolder vh = new AccountInfoListAdapter.ViewHolder();
            vh.labelView = (TextView)rowView.findViewById(2131165457);
            vh.valueView = (TextView)rowView.findViewById(2131165458);
            vh.arrowView = (TextView)rowView.findViewById(2131165459);

            rowView.setTag(vh);
        }

        if ( rowView != null ) {
            AccountInfoListAdapter.ViewHolder vh = (AccountInfoListAdapter.ViewHolder)rowView.getTag();

            if ( vh != null ) {
                // Positions past getCount() get an empty label instead of calling getLabel.
                if ( position >= getCount() ) {
                    vh.labelView.setText("");
                }
                else {
                    vh.labelView.setText(getLabel(position));
                }

                String val = (String)getItem(position);

                // A null value leaves the previous text in place, so a recycled row can keep the
                // value of another position.
                if ( val != null ) {
                    vh.valueView.setText(val);
                }

                int type = getType(position);

                // rows of type 8, 9 and 10 show an arrow
                if (( type == 8 ) || ( type == 9 ) || ( type == 10) ) {
                    vh.arrowView.setText(">");
                }
                else {
                    vh.arrowView.setText("");
                }
            }
        }

        return rowView;
    }

static class ViewHolder {
	public TextView labelView;
	public TextView valueView;
	public TextView arrowView;
}
}
