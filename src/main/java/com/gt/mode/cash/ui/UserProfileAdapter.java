/*
 * Lists account figures from UserMgr as rows of label, newline, value. The constructor keeps one
 * ProfileEntry per label index it accepts, and that index doubles as the entry's type, which
 * getValue maps to a figure. Account class 1 drops types 1, 8, 9, 10 and 12. refreshValues, also
 * run by reloadData, formats every row into a new list stored as pending. commitValues, run by
 * notifyDataSetChanged, makes that list the one getItem reads.
 */
package com.gt.mode.cash.ui;

import com.gt.trade_tr.R;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserProfileAdapter extends AbsListDataAdapter
{
	/**
	 * Fixed after the constructor; its size is the row count, and displayed values line up with it
	 * by index.
	 */
	protected List entries;

	private String[] labels;

	protected List displayedValues;

	protected List pendingValues;

	private Object lock;

	protected UserMgr userMgr;

	public UserProfileAdapter(Activity context)
	{
		super(context);
		
		// Example: with 13 labels and account class 1, the rows are types 0, 2, 3, 4, 5, 6, 7 and
		// 11, so 8 rows; otherwise all 13. Label indexes above 12 match no case and get no row.
		boolean isNewUI = GTConfig.getInstance().getAccountClass() == 1;
		labels = resources.getStringArray(R.array.userinfoArray);
		userMgr = UserMgr.getInstance();
		// cloneNative is called on the shared UserMgr only here; refreshValues does not call it
		// again.
		userMgr.cloneNative();
		entries = new ArrayList();
		displayedValues = null;
		pendingValues = null;
		lock = new Object();

		entries.clear();
		
		for (int i = 0; i < labels.length; ++i)
		{
			switch (i)
			{
			case 1:
			case 8:
			case 9:
			case 10:
			case 12:
				if (!isNewUI){
					entries.add(new UserProfileAdapter.ProfileEntry(labels[i], i));
				}
				break;
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 11:
				entries.add(new UserProfileAdapter.ProfileEntry(labels[i], i));
			}
		}
		
		refreshValues();
		
		commitValues();
	}
	
	/**
	 * idx is a row index, not a type: with account class 1, row 1 holds type 2 and shows the
	 * balance. Type 9 shows the commission negated, so 3.5 is formatted as -3.5. Type 6 uses
	 * UserMgr's own text, type 12 a fixed string, and an unknown type null.
	 */
	public String getValue(int idx)
	{
		int value;
		
		String text;
				
		value = ((UserProfileAdapter.ProfileEntry) entries.get(idx)).type;
		
		switch (value)
		{
		case 0: //帐号
			text = userMgr.getLoginName();
			break;
		case 1: //本周已结算
			text = StringFormatter.formatAmount(userMgr.getWeeklySettleAmount());
			break;
		case 2: //结余
			text = StringFormatter.formatAmount(userMgr.getNativeBalance());
			break;
		case 3: //净值
			text = StringFormatter.formatAmount(userMgr.getNativeEquity());
			break;
		case 4: //占用
			text = StringFormatter.formatAmount(userMgr.getNativeMargin());
			break;
		case 5: //可用
			text = StringFormatter.formatAmount(userMgr.getNativeAvailMargin());
			break;
		case 6:
			text = userMgr.getMarginLevelText();
			break;
		case 7: //持仓
			text = StringFormatter.formatAmount(userMgr.getNativeFloatingProfit());
			break;
		case 8: //实现
			text = StringFormatter.formatAmount(userMgr.getNativeProfit());
			break;
		case 9: //手续费
			  double commission = userMgr.getNativeCommission();
              //为0时不取反，避免UI显示-0.00
              if (DoubleConverter.isZero(commission)) {
                  text = StringFormatter.formatAmount(commission);
              } else {
                  text = StringFormatter.formatAmount(-commission);
              }
			break;
		case 10: //过夜利息
			text = StringFormatter.formatAmount(userMgr.getNativeSwap());
			break;
		case 11: //货币名称
			text = userMgr.getCurrency();
			break;
		case 12:
			text = resources.getString(R.string.G_Str_SafetyWarning);
			break;
		default:
			text = null;
			break;
		}
		return text;
	}
	
	public void refreshValues()
	{
		// Built outside the lock so formatting does not block getItem; only the swap into
		// pendingValues is locked.
		List disp = new LinkedList();

		int value;
		
		String text;
		
		disp.clear();
			
		value = entries.size();
		
		for (int i = 0; i < value; ++i)
		{
			text = getValue(i);
			
			// A null value stays in its place, so value indexes line up with entries.
			disp.add(text);
		}
		
		synchronized (lock)
		{
			pendingValues = disp;
		}
	}
	
	/**
	 * Replaces the shown list even when nothing new was staged, which is harmless because it then
	 * reassigns the same list.
	 */
	public void commitValues()
	{
		synchronized (lock)
		{
			displayedValues = pendingValues;
		}
	}
	
	public String getLabel(int idx)
	{
		return ((UserProfileAdapter.ProfileEntry) entries.get(idx)).label;	
	}
	
	public int getType(int idx)
	{
		return ((UserProfileAdapter.ProfileEntry) entries.get(idx)).type;	
	}

	@Override
	public int getCount()
	{
		return entries.size();
	}

	/**
	 * An index past the committed list returns null, which getView shows as the label alone.
	 */
	@Override
	public Object getItem(int idx)
	{
		synchronized (lock)
		{
			if (idx >= displayedValues.size())
			{
				return null;
			}
			else
			{
				return displayedValues.get(idx);
			}
		}
	}

	@Override
	public long getItemId(int idx)
	{
		return idx;
	}

	/**
	 * Row text is the label, a newline, then the value; with a null value it is the label and a
	 * trailing newline.
	 */
	@Override
	public View getView(int pos, View panel, ViewGroup parent)
	{
		View base;
		
		UserProfileAdapter.UserProfileContent content;
		
		base = panel;
		
		if (base == null)
		{
			base = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.ui_userprof_item), parent, false);
			
			if (base != null)
			{
				content = new UserProfileAdapter.UserProfileContent();
								
				content.text = (TextView) base.findViewById(R.id.uicash_userprof_item_text);
				
				base.setTag(content);
			}
			else
			{
				content = null;
			}
		}
		else
		{
			content = (UserProfileAdapter.UserProfileContent) base.getTag();
		}
		
		if (content != null)
		{
			String label;
			
			label = (String) getItem(pos);
			
			String label1;
			String labelStr = getLabel(pos);
			
			label1 = labelStr + "\n";  
			
			String label2;
			
			if (label != null)
			{
				label1 = label1 + label;
				label2 = label1 ;
			}
			else
			{
				label2 = label1;
			}

			content.text.setText(label2);
		}
		
		return base;
	}
	

	@Override
	public Activity getActivity()
	{
		return activity;
	}
	
	@Override
	public boolean hasStableIds()
	{
		// Ids are row indexes, which the adapter does not report as stable.
		return false;
	}

	@Override
	public void reloadData()
	{
		refreshValues();
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		commitValues();
		
		super.notifyDataSetChanged();
	}

/**
 * Pairs a label with its index in userinfoArray, which getValue reads as the row's type.
 */
public static class ProfileEntry
{
	public String label;
	
	public int type;
	
	public ProfileEntry(String l, int t)
	{
		label = l;
		
		type = t;
	}
}

public static class UserProfileContent
{
	public TextView text;
}
}
