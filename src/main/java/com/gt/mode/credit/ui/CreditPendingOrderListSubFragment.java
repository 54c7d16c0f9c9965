/*
 * Tab fragment that lists pending credit orders in an EfficientListView backed by
 * CreditOrderListDataAdapter. It listens for order pushes only between onResume and onPause. Price
 * and order updates refresh the list when it is idle, or request a deferred layout while it is
 * scrolling or being touched. User-info updates go to the parent tab fragment.
 */
package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientListView;
import com.gt.ui.dialog.PositionDetailsDialog;

public class CreditPendingOrderListSubFragment extends PushMsgTabFragment
	implements PositionDetailsDialog.OnDialogDismissListener
{
	private EfficientListView listView;
	private CreditOrderListDataAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState)
	{
		View view = p_inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.fragment_pending_order), p_container, false);

		listView = (EfficientListView) view.findViewById(R.id.linearlayoutlist);
		if(listView != null)
		{
			// The adapter also handles the item clicks of the list.
			adapter = new CreditOrderListDataAdapter(getActivity(), this);

			listView.setAdapter(adapter);
			listView.setCacheColorHint(0);
			listView.setOnItemClickListener(adapter);

			listView.setDivider(null);
		}

		return view;
	}


	@Override
	public void onResume()
	{
		super.onResume();

		// This refresh picks up changes made while unsubscribed, before pushes resume.
		listView.notifyDataSetChangedIfIdle();
		// Subscribed here and unsubscribed in onPause().
		orderPushSubscriber.subscribe();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		orderPushSubscriber.unsubscribe();
	}

	@Override
	public void onDismissed(DialogFragment p_dialog)
	{
	}

	private boolean isListBusy()
	{
		return listView.isScrolling() || listView.isTouching();
	}

	@Override
	public synchronized void onPriceUpdate(String productCode)
	{

		// While the user is scrolling or touching, the refresh is deferred instead of rebuilding
		// the rows under the finger.
		if(isListBusy())
		{
			listView.requestDeferredLayout();
		}
		else
		{
		    listView.notifyDataSetChangedIfIdle();
		}

		return;
	}

	@Override
	public synchronized void onUserInfoUpdate()
	{
		// User-info changes are handled by the parent tab, not by this list.
		getParentTabFragment().onUserInfoUpdate();
		return;
	}

	@Override
	public synchronized void onPositionUpdate()
	{
		// Position pushes do not affect pending orders.
		return;
	}

	@Override
	public synchronized void onOrderUpdate()
	{
		if(isListBusy())
		{
			listView.requestDeferredLayout();
		}
		else
		{
		    listView.notifyDataSetChangedIfIdle();
		}

		return;
	}

	/**
	 * Created with this fragment as the push target, and subscribed only while the fragment is
	 * resumed.
	 */
	private final GTServerPushSubscriber orderPushSubscriber = new GTServerPushSubscriber(true, this);
}
