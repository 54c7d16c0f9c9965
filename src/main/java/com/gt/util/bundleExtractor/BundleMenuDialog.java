package com.gt.util.bundleExtractor;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.R;
import com.gt.ui.dialog.DynamicListDialog;
import com.gt.ui.dialog.DynamicListDialog$DynamicListLoader;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.util.TreeNode;

/**
 * List dialog showing the children of one menu TreeNode, with row dividers removed.
 */
public class BundleMenuDialog extends DynamicListDialog
{
	@Override
	public void onLayoutCreated(View layout)
	{
		super.onLayoutCreated(layout);

		if (listView != null)
		{
			listView.setDivider(null);
			listView.setDividerHeight(0);
		}
	}
	
	/**
	 * The node's data must be a BundleMenu; its title becomes the dialog title.
	 */
	public static BundleMenuDialog create(final Activity activity, final FragmentManager manager, final TreeNode node)
	{
		DynamicListDialog$DynamicListLoader loader = new BundleMenuDialog$SimpleMenuLoader(node);
		
		final BundleMenuDialog dialog = new BundleMenuDialog();
		dialog.setup(activity, ((BundleMenu) node.getData()).title, loader);
		dialog.setTitleVisible(true);
		dialog.setInflateStub(false);
		dialog.setListVisible(true);
		dialog.setItemLayoutRes(GTLayoutMgr.getLayoutId(R.layout.popup_list_item));
		dialog.setButtonsVisible(true);
		dialog.setPositiveButton(activity.getString(R.string.close), true);
		
		dialog.setNegativeButton(null, false);
		dialog.setDismissOnItemClick(true);
		
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{
				// Position maps straight to the child index because the loader lists children in
				// order.
				TreeNode child = node.getChild(position);
				if (child != null)
				{
					BundleMenu childMenu = (BundleMenu) child.getData();

					// Submenus open a new dialog of the same kind; links open in a web popup
					// titled by the item.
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
}
