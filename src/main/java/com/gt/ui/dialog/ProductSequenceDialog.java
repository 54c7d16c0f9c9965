/*
 * A dialog for reordering products by dragging and choosing which ones are selected, then saving
 * both. It works on copies from ProductSequencer: reloadSequence stores fresh copies in
 * loadedSequence, and syncSequence, called from the adapter's notifyDataSetChanged, makes them the
 * shown sequence. Drag drops, row checkboxes and the header checkbox edit that list in place. OK
 * writes it back through rebuildFromIndexes and saves the order and selection strings to GTConfig.
 * Product pushes reload the copies and refresh the list on the UI thread; the subscription starts
 * in the constructor and ends in onDialogClosed.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.trade.ProductSequencer;
import com.gt.ui.ActionDialog;
import com.gt.ui.customUI.DragSortListView;

import java.util.Iterator;
import java.util.List;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.gt.trade.ProductMgr;

public class ProductSequenceDialog extends ActionDialog implements GTManager.OnServerPushMsgListener {

	/**
	 * Set while getView sets a row checkbox from code. In that case the row listener only stores
	 * item.selected and leaves the header checkbox alone.
	 */
	public boolean suppressChecked;
	CheckBox showAllCheckBox;
	/**
	 * Set while a row listener updates the header checkbox, so that the header's own listener does
	 * not select or clear every item.
	 */
	boolean ignoreCheckChange;
	
	private Activity activity;
	private DragSortListView listView;
	private GTServerPushSubscriber pushSubscriber;
	private final Runnable refreshTask;
	
	/**
	 * sequence is the list shown and edited, and loadedSequence is the latest fetched copy. lock
	 * guards both.
	 */
	List sequence;
	private List loadedSequence;
	Object lock;
	ProductSequenceDialog.ProductSequenceListAdapter adapter;
	
	public ProductSequenceDialog() {
		super();
		
		this.suppressChecked = false;
		this.ignoreCheckChange = false;
		this.pushSubscriber = new GTServerPushSubscriber(true, this);
		this.refreshTask = new ProductSequenceDialog.RefreshRunnable(this);
		
		this.sequence = null;
		this.loadedSequence = null;
		this.lock = new Object();
		this.adapter = new ProductSequenceDialog.ProductSequenceListAdapter(this);
		
		// The sequence is loaded and synced here, so it is not null when the adapter first asks
		// for a count.
		GTConfig.getInstance().applyProductSequence();
		reloadSequence();
		syncSequence();
		pushSubscriber.subscribe();
	}

	final int countItems() {
		synchronized (this.lock) {
			return this.sequence.size();
		}
	}
	
	final ProductSequencer.ProductIndex indexAt(int index) {
		synchronized (this.lock) {
			if ((index >= 0) && (index < this.sequence.size())) {
				return (ProductSequencer.ProductIndex) this.sequence.get(index);
			}
			return null;
		}
	}
	
	public void reloadSequence() {
		synchronized (this.lock) {
			this.loadedSequence = ProductSequencer.getInstance().getSequenceCopies();
		}
	}
	
	public void syncSequence() {
		synchronized (this.lock) {
			// The references are compared, so only a new reload replaces the list. After a product
			// push, the next notify drops any edits made since the last sync.
			if (this.sequence != this.loadedSequence) {
				this.sequence = this.loadedSequence;
			}
		}
	}
	
	/**
	 * For example, with 3 of 5 items selected the result is 3, and the header checkbox is checked
	 * whenever the result is above 0.
	 */
	public int countSelected() {
		synchronized (this.lock) {
			int count = 0;
			Iterator iterator = this.sequence.iterator();
			while (iterator.hasNext()) {
				ProductSequencer.ProductIndex item = (ProductSequencer.ProductIndex) iterator.next();
				if (item.selected) {
					count++;
				}
			}
			return count;
		}
	}
	
	@Override
	public void setupView(View v) {
		super.setupView(v);
		TextView tv = (TextView) v.findViewById(2131165440);
		tv.setText(this.title);
		
		this.showAllCheckBox = (CheckBox) v.findViewById(2131165441);
		if (this.showAllCheckBox != null) {
			this.showAllCheckBox.setChecked(this.countSelected() > 0);
			this.showAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking the header selects every item and unchecking it clears every item;
					// notifyDataSetChanged then redraws the rows.
					if (ignoreCheckChange) { return; }
					synchronized (lock) {
						Iterator iterator = sequence.iterator();
						while (iterator.hasNext()) {
							ProductSequencer.ProductIndex item = (ProductSequencer.ProductIndex) iterator.next();
							if (isChecked) {	
								item.selected = true;
							} else {
								item.selected = false;
							}
								
						}
					}
					
					adapter.notifyDataSetChanged();
				}
			});
		}
		
		this.listView = (DragSortListView) v.findViewById(2131165438);
		if (this.listView != null) {
			this.listView.setDropListener(new DragSortListView.DropListener() {
				@Override
				public void onDrop(int from, int to) {
					// Drops that reach past the end are ignored. Otherwise the item is removed and
					// inserted again, so moving from 0 to 2 turns [A,B,C,D] into [B,C,A,D].
					if (from >= sequence.size() || to >= sequence.size()) { return; }
					ProductSequencer.ProductIndex item = (ProductSequencer.ProductIndex) sequence.remove(from);
					if (item == null) { return; }
					sequence.add(to, item);
					adapter.notifyDataSetChanged();
				}	
			});
		}
		this.listView.setAdapter(this.adapter);
		this.listView.setDivider(null);
		
		if (this.buttonBar != null) {
			Button btnOK = (Button) this.buttonBar.findViewById(2131165372);
			if (btnOK != null) {
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The strings are read only after the rebuild, so they reflect the edited
						// order and selection.
						ProductSequencer.getInstance().rebuildFromIndexes(sequence);
						
						String seqStr = ProductSequencer.getInstance().getSequenceString();
						String enbStr = ProductSequencer.getInstance().getSelectedSequenceString();
						GTConfig.getInstance().savePrdSeqList(seqStr);
						GTConfig.getInstance().savePrdEnabledList(enbStr);
						
						dismiss();
					}
				});
			}
			
			Button btnCancel = (Button) this.buttonBar.findViewById(2131165373);
			if (btnCancel != null) {
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		}
	}
	
	@Override
	public void onDialogClosed() {
		this.pushSubscriber.unsubscribe();
		super.onDialogClosed();
	}

	/**
	 * activity is kept for the runOnUiThread call in onProductUpdate. The two layout ids set here
	 * are resolved through GTLayoutMgr.
	 */
	public static ProductSequenceDialog create(Activity activity) {
		ProductSequenceDialog dialog = new ProductSequenceDialog();
		dialog.activity = activity;
		dialog.title = activity.getString(2131296812);
		dialog.listMode = false;
		dialog.showButtons = true;
		dialog.headerLayoutId = GTLayoutMgr.getLayoutId(2130903091);
		dialog.layoutId = GTLayoutMgr.getLayoutId(2130903090);
		return dialog;
	}
	
	@Override
	public void onPriceUpdate(String productCode) {
	}

	@Override
	public void onUserInfoUpdate() {
	}
	
	@Override
	public void onPositionUpdate() {
	}

	@Override
	public void onOrderUpdate() {
	}

	@Override
	public void onProductUpdate(String productCode) {
		// This only fetches fresh copies. The shown list switches to them when refreshTask calls
		// notifyDataSetChanged on the UI thread.
		GTConfig.getInstance().applyProductSequence();
		this.reloadSequence();
		this.activity.runOnUiThread(this.refreshTask);
	}

	@Override
	public void onBulletinUpdate() {
	}

static class ProductSequenceListAdapter extends BaseAdapter {
	
	final ProductSequenceDialog dialog;
	ProductSequenceListAdapter(ProductSequenceDialog pDlg) {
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
		// Returns null for an index past the current count.
		if (index >= getCount()) { return null; }
		View rowView = convertView;
		// The checkbox listener is attached once per inflated row. It finds its item through the
		// checkbox tag, because recycled rows show different items over time.
		if (convertView == null) {
			LayoutInflater inflater = this.dialog.getActivity().getLayoutInflater();
			if (inflater != null) {
				ProductSequenceDialog.ProductSequenceListAdapter.ViewHolder holder = new ProductSequenceDialog.ProductSequenceListAdapter.ViewHolder(this);
				rowView = inflater.inflate(GTLayoutMgr.getLayoutId(2130903148), parent, false);
				holder.icon = (ImageView) rowView.findViewById(2131165204);
				holder.label = (TextView) rowView.findViewById(2131165542);
				holder.checkBox = (CheckBox) rowView.findViewById(2131165543);
				
				holder.label.setFocusable(false);
				holder.icon.setFocusable(false);
				holder.checkBox.setFocusable(false);
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						ProductSequencer.ProductIndex item = (ProductSequencer.ProductIndex) buttonView.getTag();
						if (item == null) { return; }
						
						item.selected = isChecked;
						// item.selected is stored even during a programmatic set. Only a user
						// click updates the header checkbox.
						if (dialog.suppressChecked) {
							return;
						}
						
						int selectCount = dialog.countSelected();
						// The flag stays set only around setChecked, so the header listener
						// returns early instead of rewriting every item.
						dialog.ignoreCheckChange = true;
						dialog.showAllCheckBox.setChecked(selectCount > 0);
						dialog.ignoreCheckChange = false;
					}
				});
				rowView.setTag(holder);
			}
		}
		
		if (rowView != null) {
			ProductSequencer.ProductIndex item = (ProductSequencer.ProductIndex) this.getItem(index);
			if (item == null) { return rowView; }
			
			ProductSequenceDialog.ProductSequenceListAdapter.ViewHolder holder = (ProductSequenceDialog.ProductSequenceListAdapter.ViewHolder) rowView.getTag();
			// The label joins the name from the product path and the product name with a space.
			String str = ProductMgr.getNameFromPath(item.productCode) + " " + ProductMgr.getProductName(item.productCode);
			holder.label.setText(str);
			// The tag is set before setChecked so that a listener fired by it sees this row's
			// current item.
			holder.checkBox.setTag(item);
			this.dialog.suppressChecked = true;
			holder.checkBox.setChecked(item.selected);
			this.dialog.suppressChecked = false;
		}
		return rowView;
	}	

static class ViewHolder {
	final ProductSequenceDialog.ProductSequenceListAdapter adapter;
	ViewHolder(ProductSequenceDialog.ProductSequenceListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	public ImageView icon;         
    public TextView label;         
    public CheckBox checkBox;
}
}

/**
 * Run on the UI thread by onProductUpdate. Its notifyDataSetChanged syncs the reloaded copies into
 * the list.
 */
static class RefreshRunnable implements Runnable {
	final ProductSequenceDialog dialog;
	RefreshRunnable(ProductSequenceDialog pDlg) {
		this.dialog = pDlg;
	}
	@Override
	public void run() {
		dialog.adapter.notifyDataSetChanged();
	}
}
}
