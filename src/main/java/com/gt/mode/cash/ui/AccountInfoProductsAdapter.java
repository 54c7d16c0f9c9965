/*
 * List adapter that shows each product's code without its group, its available hold limit and its
 * hold limit in a row. Products sit behind a lock as two references, products and pendingProducts,
 * which both start as the same empty list. notifyDataSetChanged swaps pendingProducts into
 * products before telling the list view, and getCount and getItem read under the same lock. Rows
 * are inflated from the parent's context and reuse a ViewHolder kept in the row tag.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Product;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoProductsAdapter extends BaseAdapter {
    private Activity activity;

    private List products = new ArrayList();
    /**
     * Starts as the same list as products, so refreshProducts changes nothing until
     * pendingProducts points at another list.
     */
    private List pendingProducts = products;

    private Object lock = new Object();

    /**
     * Swaps the reference only; the list contents are not copied.
     */
    public void refreshProducts() {
        synchronized (lock) {
            if (products != pendingProducts) {
                products = pendingProducts;
            }
        }
    }


    @Override
    public void notifyDataSetChanged() {
        // Swapping first means the views rebuilt after super's notification already read the new
        // list.
        refreshProducts();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is why hasStableIds returns false.
        return position;
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return products.size();
        }
    }

    @Override
    public Object getItem(int position) {
        synchronized (lock) {
            // A position at or past the end returns null instead of throwing, which getView treats
            // as an empty row.
            return (position >= products.size()) ? null : (Product) products.get(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(GTLayoutMgr.getLayoutId(2130903113), parent, false);

            if ( rowView != null ) {
                AccountInfoProductsAdapter.ViewHolder vh = new AccountInfoProductsAdapter.ViewHolder(this);
                vh.codeView = (TextView)rowView.findViewById(2131165460);
                vh.availHoldView = (TextView)rowView.findViewById(2131165461);
                vh.holdLimitView = (TextView)rowView.findViewById(2131165462);

                rowView.setTag(vh);
            }

        }
        AccountInfoProductsAdapter.ViewHolder vh = (AccountInfoProductsAdapter.ViewHolder)rowView.getTag();

        // A missing holder or a null product leaves the row's texts as they were, and each text
        // view is null-checked separately.
        if ( vh != null ) {
            Product product = (Product)getItem(position);

            if ( product != null ) {
                if ( vh.codeView != null ) {
                    vh.codeView.setText(product.getProductCodeNoGroup());
                }

                if ( vh.availHoldView != null ) {
                    vh.availHoldView.setText(StringFormatter.formatNumber(product.getAvailHoldLimit()));
                }

                if ( vh.holdLimitView != null ) {
                    vh.holdLimitView.setText(StringFormatter.formatNumber(product.getHoldLimit()));
                }
            }
        }

        return rowView;
    }

static class ViewHolder {
	public TextView codeView;
	public TextView availHoldView;
	public TextView holdLimitView;
	final AccountInfoProductsAdapter adapter;

    ViewHolder(AccountInfoProductsAdapter adapter) {
        this.adapter = adapter;
    }
}
}
