package com.gt.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductSequencer$ProductIndex;

/**
 * Each row shows one ProductIndex from dialog.sequence, with a label and an enabled checkbox.
 */
class ProductSequenceDialog$ProductSequenceListAdapter extends BaseAdapter {
	
	final ProductSequenceDialog dialog;
	ProductSequenceDialog$ProductSequenceListAdapter(ProductSequenceDialog pDlg) {
		super();
		this.dialog = pDlg;
	}
	
	@Override
	public void notifyDataSetChanged() {
		this.dialog.syncSequence();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.dialog.countItems();
	}

	@Override
	public Object getItem(int arg0) {
		return this.dialog.indexAt(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// An index past the end gives no view.
		if (index >= getCount()) { return null; }
		View rowView = convertView;
		if (convertView == null) {
			LayoutInflater inflater = this.dialog.getActivity().getLayoutInflater();
			if (inflater != null) {
				ProductSequenceDialog$ProductSequenceListAdapter$ViewHolder holder = new ProductSequenceDialog$ProductSequenceListAdapter$ViewHolder(this);
				rowView = inflater.inflate(GTLayoutMgr.getLayoutId(2130903148), parent, false);
				holder.icon = (ImageView) rowView.findViewById(2131165204);
				holder.label = (TextView) rowView.findViewById(2131165542);
				holder.checkBox = (CheckBox) rowView.findViewById(2131165543);
				
				holder.label.setFocusable(false);
				holder.icon.setFocusable(false);
				holder.checkBox.setFocusable(false);
				// Attached once per inflated row. It reads its item from the checkbox tag because
				// recycled rows show other items.
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						ProductSequencer$ProductIndex item = (ProductSequencer$ProductIndex) buttonView.getTag();
						if (item == null) { return; }
						
						// The selection is stored before the suppress check, so a bind-time
						// setChecked only writes the value the item already holds.
						item.selected = isChecked;
						if (dialog.suppressChecked) {
							return;
						}
						
						int selectCount = dialog.countSelected();
						dialog.ignoreCheckChange = true;
						dialog.showAllCheckBox.setChecked(selectCount > 0);
						dialog.ignoreCheckChange = false;
					}
				});
				rowView.setTag(holder);
			}
		}
		
		if (rowView != null) {
			ProductSequencer$ProductIndex item = (ProductSequencer$ProductIndex) this.getItem(index);
			if (item == null) { return rowView; }
			
			ProductSequenceDialog$ProductSequenceListAdapter$ViewHolder holder = (ProductSequenceDialog$ProductSequenceListAdapter$ViewHolder) rowView.getTag();
			String str = ProductMgr.getNameFromPath(item.productCode) + " " + ProductMgr.getProductName(item.productCode);
			holder.label.setText(str);
			// The tag is set before setChecked so the listener updates this item, not the row's
			// previous one.
			holder.checkBox.setTag(item);
			this.dialog.suppressChecked = true;
			holder.checkBox.setChecked(item.selected);
			this.dialog.suppressChecked = false;
		}
		return rowView;
	}	
}
