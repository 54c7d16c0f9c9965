/*
 * Lists the products from ProductMgr with their available and total hold limits. loadProducts
 * builds a new snapshot list and stores it as pendingProducts under lock. swapProducts then makes
 * it the list that getCount and getItem read. notifyDataSetChanged runs the swap before notifying,
 * so new data is only seen when the view is refreshed. The constructor runs both steps so that
 * products is not null before first use.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.util.StringFormatter;

import java.util.LinkedList;
import java.util.List;

public class AccountInfoProductsAdapter extends BaseAdapter
{
	private Activity activity;
	private List products;
	private List pendingProducts;
	/**
	 * Guards both the products and pendingProducts references.
	 */
	private Object lock;

	public AccountInfoProductsAdapter(Activity p_activity)
	{
		super();

		activity = p_activity;
		products = null;
		pendingProducts = null;
		lock = new Object();

		loadProducts();
		swapProducts();
	}

	public void loadProducts()
	{
		// The list is filled outside the lock and only published as a whole, so readers never see
		// it half filled.
		List newList = new LinkedList();
		newList.clear();

		int numOfProducts = ProductMgr.getInstance().getNumOfProducts();
		for(int i = 0; i < numOfProducts; i++)
		{
			Product product = ProductMgr.getInstance().getIndexProduct(i);
			newList.add(product);
		}

		synchronized(lock)
		{
			pendingProducts = newList;
		}
	}

	public void swapProducts()
	{
		synchronized(lock)
		{
			// This compares references, so the same snapshot is not assigned twice.
			if(products != pendingProducts)
			{
				products = pendingProducts;
			}
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		// The swap comes first so that views bound after the notify read the new snapshot.
		swapProducts();
		super.notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public int getCount()
	{
		synchronized(lock)
		{
			return products.size();
		}
	}

	@Override
	public Object getItem(int p_index)
	{
		synchronized(lock)
		{
			// An index past the end gives null, and getView then returns the row unfilled.
			if(p_index >= products.size())
			{
				return null;
			}
			Object item = (Product) products.get(p_index);
			return item;
		}
	}

	@Override
	public long getItemId(int p_index)
	{
		// The position is used as the id, which is why hasStableIds returns false.
		return p_index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			//Inflate new view
			convertView = activity.getLayoutInflater().inflate(GTLayoutMgr.getLayoutId(R.layout.credit_user_profile_product_list_item), parent, false);

			if(convertView != null)
			{
				//Fill the ViewHolder
				AccountInfoProductsAdapter.ViewHolder holder = new AccountInfoProductsAdapter.ViewHolder(this);

				holder.productCode = (TextView) convertView.findViewById(R.id.product_code);
				holder.availHoldLimit = (TextView) convertView.findViewById(R.id.avail_hold_limit);
				holder.holdLimit = (TextView) convertView.findViewById(R.id.hold_limit);

				convertView.setTag(holder);
			}
		}

		AccountInfoProductsAdapter.ViewHolder holder = (AccountInfoProductsAdapter.ViewHolder) convertView.getTag();
		if(holder == null)
		{
			return convertView;
		}

		Product product = (Product) getItem(position);
		if(product == null)
		{
			return convertView;
		}

		// Each field is filled only if the layout has that id.
		if(holder.productCode != null)
		{
			holder.productCode.setText(product.getProductCodeNoGroup());
		}

		if(holder.availHoldLimit != null)
		{
			String limitString =  StringFormatter.formatNumber(product.getAvailHoldLimit());
			holder.availHoldLimit.setText(limitString);
		}

		if(holder.holdLimit != null)
		{
			String limitString =  StringFormatter.formatNumber(product.getHoldLimit());
			holder.holdLimit.setText(limitString);
		}

		return convertView;
	}

/**
 * Row views found at inflation, plus the owning adapter.
 */
static class ViewHolder
{
    final AccountInfoProductsAdapter adapter;
	public TextView productCode;
	public TextView availHoldLimit;
	public TextView holdLimit;


	ViewHolder(AccountInfoProductsAdapter p_adapter)
	{
		super();

		adapter = p_adapter;
	}
}
}
