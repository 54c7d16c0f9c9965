/*
 * Shows the account-info rows of a credit user, using the items list and getItem inherited from
 * UserProfileAdapter. Row 11 is a button row with its own layout and view type, and its click goes
 * to the listener passed to setClickListener. Rows 6 to 8 show a ">" arrow.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;

public class AccountInfoListAdapter extends UserProfileAdapter
{
	private View.OnClickListener clickListener;

	public AccountInfoListAdapter(Activity p_activity)
	{
		super(p_activity);
	}

	public void setClickListener(View.OnClickListener p_listener)
	{
		clickListener = p_listener;
	}

	@Override
	public int getViewTypeCount()
	{
		// Two view types keep the recycled row-11 button view apart from the text rows. Without
		// them, the Button cast at row 11 could receive a TextView row, or the reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		if(position == 11)
		{
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			if(position == 11)
			{
				//Inflate new view
				convertView = activity.getLayoutInflater().inflate(
					GTLayoutMgr.getLayoutId(R.layout.credit_user_profile_button), parent, false);

				//Fill the ViewHolder
				AccountInfoListAdapter.ViewHolder holder = new AccountInfoListAdapter.ViewHolder();

				// In the button layout, title is a Button and is later cast as one. The arrow is
				// read but not used for this row.
				holder.title = convertView.findViewById(R.id.title);
				holder.value = convertView.findViewById(R.id.value);
				holder.arrow = (TextView) convertView.findViewById(R.id.arrow);

				convertView.setTag(holder);
			}
			else
			{
				//Inflate new view
				convertView = activity.getLayoutInflater().inflate(
					GTLayoutMgr.getLayoutId(R.layout.credit_user_profile_list_item), parent, false);

				//Fill the ViewHolder
				AccountInfoListAdapter.ViewHolder holder = new AccountInfoListAdapter.ViewHolder();

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.value = (TextView) convertView.findViewById(R.id.value);
				holder.arrow = (TextView) convertView.findViewById(R.id.arrow);

				convertView.setTag(holder);
			}
		}

		if(convertView == null)
		{
			return convertView;
		}

		AccountInfoListAdapter.ViewHolder holder = (AccountInfoListAdapter.ViewHolder) convertView.getTag();
		if(holder == null)
		{
			return convertView;
		}

		if(position == 11)
		{
			Button title = (Button) holder.title;
			// With no items, or a position past the end, the title is blank.
			if(items == null || position >= items.size())
			{
				title.setText("");
			}
			else
			{
				title.setText((CharSequence) items.get(position));
			}

			title.setFocusable(false);
			title.setOnClickListener(clickListener);
		}
		else
		{
			TextView title = (TextView) holder.title;
			TextView value = (TextView) holder.value;
			TextView arrow = (TextView) holder.arrow;

			// The arrow is cleared first because a recycled view may still show the ">" of rows 6
			// to 8.
			arrow.setText("");
			if(items == null || position >= items.size())
			{
				title.setText("");
			}
			else
			{
				title.setText((CharSequence) items.get(position));
			}

			// A null value leaves the text of a recycled view unchanged.
			String content = (String) getItem(position);
			if(content != null)
			{
				value.setText(content);
			}

			// These match the rows that call dismiss() in CreditAccountInfoDialog.ItemClickHandler.
			if(position == 6 || position == 7 || position == 8)
			{
				arrow.setText(">");
			}
		}

		return convertView;
	}

/**
 * Holds the three row views found at inflation, stored as the view's tag.
 */
static class ViewHolder
{
    public View title;
    public View value;
    public View arrow;
}
}
