package com.gt.ui;

import android.graphics.drawable.Drawable;
import android.widget.AdapterView;

class MainMenuListAdapter$MenuItem {
    
    public static int[] iconIds = null;
    public static String[] titles = null;
    
    public String title = null;
    public int iconRes = 0;
    public AdapterView.OnItemClickListener clickListener = null;
    public Drawable drawable = null;
    
    public MainMenuListAdapter$MenuItem(int menuId) {
        if (iconIds != null) {
            iconRes = iconIds[menuId];
        }
        if (titles != null) {
            title = titles[menuId];
        }
    }
    
    public MainMenuListAdapter$MenuItem(int menuId, int iconRes) {
        this.iconRes = iconRes;
        if (titles != null) {
            title = titles[menuId];
        }
    }
    
    public MainMenuListAdapter$MenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
