/*
 * Shows one level of a menu tree from BundleExtractor as a list dialog, with a row for each child
 * of the given node titled by its BundleMenu. Tapping a submenu row opens a new dialog for that
 * child. Tapping a link row opens a web popup on its URL, and selecting dismisses the current
 * dialog. Rows and clicks both index the node's children, so row position equals child index.
 */
package com.gt.util.bundleExtractor;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade_tr.R;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.util.TreeNode;
import android.widget.ImageView;
import android.widget.TextView;

public class BundleMenuDialog extends DynamicListDialog
{
	@Override
	public void setupView(View layout)
	{
		super.setupView(layout);

		// listView is guarded because it may still be null here.
		if (listView != null)
		{
			listView.setDivider(null);
			listView.setDividerHeight(0);
		}
	}
	
	/**
	 * The node's data must be a BundleMenu, because its title becomes the dialog title. Only a
	 * close button is shown; the negative button is hidden.
	 */
	public static BundleMenuDialog create(final Activity activity, final FragmentManager manager, final TreeNode node)
	{
		DynamicListDialog.DynamicListLoader loader = new BundleMenuDialog.SimpleMenuLoader(node);
		
		final BundleMenuDialog dialog = new BundleMenuDialog();
		dialog.setup(activity, ((BundleMenu) node.getData()).title, loader);
		dialog.setShowTitle(true);
		dialog.setInflateStub(false);
		dialog.setItemLayoutRes(GTLayoutMgr.getLayoutId(R.layout.popup_list_item));
		dialog.showButtons = true;
		dialog.setPositiveButton(activity.getString(R.string.close), true);
		
		dialog.setNegativeButton(null, false);
		dialog.setDismissOnSelect(true);
		
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{
				TreeNode child = node.getChild(position);
				if (child != null)
				{
					BundleMenu childMenu = (BundleMenu) child.getData();

					if (childMenu.isMenu)
					{
						BundleMenuDialog.create(activity, manager, child).show(activity, manager, childMenu.title);
					}
					else
					{
						PopupWebDialog.createWithUrl(childMenu.title, childMenu.url).show(activity,
								manager, childMenu.title);
					}
				}
			}
			
		});
		
		return dialog;
	}

/**
 * Adapter over a fixed tree node, which is why initHolder and onDataChanged do nothing.
 */
public static class SimpleMenuLoader implements DynamicListDialog.DynamicListLoader
	{
		private TreeNode nodes;

		public SimpleMenuLoader(TreeNode node)
		{
			nodes = node;
		}

		@Override
		public int getCount()
		{
			return nodes.getChildCount();
		}

		@Override
		public Object createHolder(View layout)
		{
			BundleMenuDialog.ViewHolder holder = new BundleMenuDialog.ViewHolder();

			holder.icon = (ImageView) layout.findViewById(R.id.popup_icon);
			holder.title = (TextView) layout.findViewById(R.id.popup_title);

			return holder;
		}

		@Override
		public void initHolder(View rowLayout, Object holder)
		{
		}

		@Override
		public void bindView(int position, View rowLayout, Object holder)
		{
			// Positions past the child count leave the row untouched.
			if (position < nodes.getChildCount())
			{
				BundleMenu menu = (BundleMenu) nodes.getChildData(position);
				BundleMenuDialog.ViewHolder viewHolder = (BundleMenuDialog.ViewHolder) holder;

				viewHolder.title.setText(menu.title);
				
				// Menu items carry no image, so the icon is always hidden.
				viewHolder.icon.setVisibility(View.GONE);
			}
		}

		@Override
		public void onDataChanged()
		{
		}
	}

/**
 * Caches a row's views from createHolder so bindView needs no lookups.
 */
static class ViewHolder
	{
		public ImageView icon;
		public TextView title;
	}
}
