/*
 * An empty ContextMenuInfo implementation with no fields or methods of its own.
 */
package com.gt.ui.customUI;

import android.view.ContextMenu;

public class CustomMenuInfo implements ContextMenu.ContextMenuInfo {
}
