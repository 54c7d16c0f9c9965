package com.gt.util.bundleExtractor;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Offers the names of the downloaded companies that contain the typed text (any case), once at
 * least minFilterLength characters are typed. The list is read from CompanyInfoMgr at each
 * filtering, so it may arrive after the adapter is made.
 */
public class CompanyListAdapter extends ArrayAdapter<String>
{
	private int minFilterLength = 0;

	private final Filter filter = new Filter()
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			List<String> names = new ArrayList<String>();
			if (constraint != null && constraint.length() >= minFilterLength)
			{
				String typed = constraint.toString().toLowerCase(Locale.ROOT);
				for (Object o : CompanyInfoMgr.getInstance().getCompanies())
				{
					String name = ((CompanyListXmlHandler.CompanyInfo) o).name;
					if (name != null && name.toLowerCase(Locale.ROOT).contains(typed))
					{
						names.add(name);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = names;
			results.count = names.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			clear();
			addAll((List<String>) results.values);
		}
	};

	public CompanyListAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
	}

	public void setMinFilterLength(int length)
	{
		minFilterLength = length;
	}

	@Override
	public Filter getFilter()
	{
		return filter;
	}
}
