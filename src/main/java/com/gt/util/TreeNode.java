/*
 * Builds a tree in which each node holds a data object, a parent link and a child list created on
 * first addChild. addChild links and returns the new node. Counts and lookups treat a node with no
 * list yet as childless.
 */
package com.gt.util;

import java.util.LinkedList;
import java.util.List;

public class TreeNode {
	private List children;
	private TreeNode parent;
	protected Object data;
	
	public TreeNode(Object o) {
		data = o;
		parent = null;
		children = null;
	}
	
	public TreeNode addChild(Object o) {
		TreeNode child = new TreeNode(o);
		child.parent = this;
		
		if (children == null) {
			children = new LinkedList();
		}
		
		children.add(child);
		return child;
	}
	
	public int getChildCount() {
		return children == null ? 0 : children.size();
	}
	
	public TreeNode getChild(int i) {
		// Once the list exists, an index outside its range still throws.
		return children == null ? null : (TreeNode) children.get(i);
	}
	
	public Object getData() {
		return data;
	}
	
	public Object getChildData(int i) {
		TreeNode node = getChild(i);
		return node == null ? null : node.getData();
	}
	
	public void clearChildren() {
		// Removed children keep their parent link.
		if (children != null)
			children.clear();
	}
}
