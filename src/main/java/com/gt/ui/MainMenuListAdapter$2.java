package com.gt.ui;

import android.view.View;
import android.widget.AdapterView;

import com.gt.util.TreeNode;
import com.gt.util.bundleExtractor.BundleMenuDialog;

class MainMenuListAdapter$2 implements AdapterView.OnItemClickListener {
	final MainMenuListAdapter adapter;
	private final TreeNode node;

	MainMenuListAdapter$2(MainMenuListAdapter menuListAdapter,TreeNode node) {
		adapter = menuListAdapter;
		this.node = node;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MainTabActivity tabActivity = (MainTabActivity) adapter.activity;
		BundleMenuDialog.create(tabActivity, tabActivity.getDialogFragmentManager(), node).show(tabActivity,tabActivity.getDialogFragmentManager());
	}
}
