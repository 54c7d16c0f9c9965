package com.gt.ui.bulletin;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.BulletinInfo;
import com.gt.clientcore.types.BulletinMgr;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.util.StringFormatter;

/**
 * The bulletins of BulletinMgr with their time and subject, unread ones marked as unread mails
 * are. Tapping one marks it read and shows its text. Rows are read from BulletinMgr as they are
 * drawn, so a refresh shows its current marks.
 */
public class BulletinListDialog extends DynamicListDialog {

	/**
	 * Builds no views, so it may run off the UI thread; the caller shows it.
	 */
	public static BulletinListDialog create(Activity act) {
		BulletinListDialog dlg = new BulletinListDialog();
		dlg.setup(act, act.getString(R.string.bulletin_list_title), new BulletinListDialog.BulletinListLoader());
		dlg.setInflateStub(false);
		dlg.itemLayoutRes = GTLayoutMgr.getLayoutId(R.layout.list_item_bulletin);

		dlg.setPositiveButton(act.getString(R.string.btn_done), true);
		dlg.setNegativeButton(null, false);
		dlg.setDismissOnSelect(false);
		dlg.setItemAction(dlg.openAction);
		return dlg;
	}

	private final ActionDialog.DialogItemAction openAction = new ActionDialog.DialogItemAction() {
		@Override
		public void onItemClick(int which, int dialogId) {
			// The buttons come here as -1 and -2; they only close the list.
			BulletinInfo info = (which < 0) ? null : BulletinMgr.instance().getIndexBulletin(which);
			if (info == null) {
				return;
			}
			BulletinMgr.instance().setBulletinRead(info.getID(), true);
			refresh();

			BulletinListDialog.BulletinDetailsDialog dlg = new BulletinListDialog.BulletinDetailsDialog();
			dlg.info = info;
			dlg.setTitle(info.getSubject());
			dlg.setPositiveButton(activity.getString(R.string.btn_done), true);
			dlg.setNegativeButton(null, false);
			dlg.show(activity, getDialogManager());
		}
	};

/**
 * One bulletin: its time and text, with its subject as the title.
 */
public static class BulletinDetailsDialog extends ActionDialog {
	BulletinInfo info;

	public BulletinDetailsDialog() {
		layoutId = GTLayoutMgr.getLayoutId(R.layout.dialog_bulletin_details);
	}

	@Override
	public void setupView(View view) {
		if (info != null) {
			((TextView) view.findViewById(R.id.dialog_bulletin_time)).setText(StringFormatter.formatDateTime(info.getTime()));
			((TextView) view.findViewById(R.id.dialog_bulletin_details_body)).setText(info.getText());
		}
	}
}

static class ViewHolder {
	TextView subject;
	TextView time;
}

static class BulletinListLoader implements DynamicListDialog.DynamicListLoader {

	@Override
	public int getCount() {
		return BulletinMgr.instance().getCount();
	}

	@Override
	public void onDataChanged() {
	}

	@Override
	public Object createHolder(View view) {
		BulletinListDialog.ViewHolder holder = new BulletinListDialog.ViewHolder();
		holder.subject = (TextView) view.findViewById(R.id.list_item_bulletin_subject);
		holder.time = (TextView) view.findViewById(R.id.list_item_bulletin_time);
		return holder;
	}

	@Override
	public void initHolder(View view, Object holder) {
	}

	@Override
	public void bindView(int position, View view, Object holder) {
		BulletinInfo info = BulletinMgr.instance().getIndexBulletin(position);
		if (info == null) {
			return;
		}
		BulletinListDialog.ViewHolder h = (BulletinListDialog.ViewHolder) holder;
		h.subject.setText(info.getSubject());
		h.time.setText(StringFormatter.formatDateTime(info.getTime()));
		view.setBackgroundResource(BulletinMgr.instance().isBulletinRead(info.getID())
				? R.drawable.panel_middle_select : R.drawable.panel_middle_pressed);
	}
}
}
