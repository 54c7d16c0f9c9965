package com.gt.util.bundleExtractor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.clientcore.R;
import com.gt.ui.dialog.DynamicListDialog$DynamicListLoader;
import com.gt.util.TreeNode;

/**
 * Adapts the children of one TreeNode to the list; each child's data must be a BundleMenu.
 */
public class BundleMenuDialog$SimpleMenuLoader implements DynamicListDialog$DynamicListLoader
	{
		private TreeNode nodes;

		public BundleMenuDialog$SimpleMenuLoader(TreeNode node)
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
			BundleMenuDialog$ViewHolder holder = new BundleMenuDialog$ViewHolder();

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
			// Positions past the child count leave the row unchanged.
			if (position < nodes.getChildCount())
			{
				BundleMenu menu = (BundleMenu) nodes.getChildData(position);
				BundleMenuDialog$ViewHolder viewHolder = (BundleMenuDialog$ViewHolder) holder;

				viewHolder.title.setText(menu.title);
				
				// Icons are always hidden, so rows show only the title.
				viewHolder.icon.setVisibility(View.GONE);
			}
		}

		@Override
		public void onDataChanged()
		{
		}
	}
