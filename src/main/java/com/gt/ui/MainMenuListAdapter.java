package com.gt.ui;

import com.gt.trade_tr.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.BulletinMgr;
import com.gt.trade.UserMgr;
import com.gt.util.TreeNode;
import com.gt.util.bundleExtractor.BundleMenu;
import com.gt.util.bundleExtractor.CompanyInfoMgr;

import java.util.Vector;
import android.graphics.drawable.Drawable;
import com.gt.util.bundleExtractor.BundleMenuDialog;

public class MainMenuListAdapter extends BaseAdapter {
    
    public static final int[] menuIconIds = new int[] {
        R.drawable.btn_menu_profile,
        2130837504,
        R.drawable.screenshot_11_32x32,
        R.drawable.smenu_icon_mail,
        2130837669,
        R.drawable.btn_menu_settings,
        R.drawable.screenshot_03_10_32x32,
        R.drawable.screenshot_03_09_32x32,
        R.drawable.screenshot_07_32x32,
    };
    
    Activity activity;
    private Vector menuItems;
    private TreeNode companyMenuNode = null;
    
    public MainMenuListAdapter(Activity activity) {
        this.activity = activity;
        
        Resources r = activity.getResources();
        
        final int ANR_RES_ID = R.drawable.screenshot_07_32x32;
        final int VERY_ANR_RES_ID = R.drawable.screenshot_tr;
        
        int logoID = ANR_RES_ID;
        if (UserMgr.getInstance().getDisplayLimit() == 1) {
            logoID = VERY_ANR_RES_ID;
        }
        
        boolean isWARAccount = (GTConfig.getInstance().getAccountClass() == 1);
        
        MainMenuListAdapter.MenuItem.iconIds = menuIconIds;
        MainMenuListAdapter.MenuItem.titles = r.getStringArray(R.array.main_menu_titles);
        
        menuItems = new Vector();
        menuItems.clear();
        // the cash/credit display-limit switch; getView titles it by the current limit
        menuItems.add(new MainMenuListAdapter.MenuItem(null, 2130837781));
        
        if (GTConfig.getInstance().isDemoAccount()) {
            
            menuItems.add(new MainMenuListAdapter.MenuItem(0));
            menuItems.add(new MainMenuListAdapter.MenuItem(2));
            menuItems.add(new MainMenuListAdapter.MenuItem(3));
            menuItems.add(new MainMenuListAdapter.MenuItem(4));
            menuItems.add(new MainMenuListAdapter.MenuItem(5));
            menuItems.add(new MainMenuListAdapter.MenuItem(6));
            menuItems.add(new MainMenuListAdapter.MenuItem(7));
            
            TreeNode node = getCompanyMenu();
            if (node != null) {
                BundleMenu menu = (BundleMenu) node.getData();
                MainMenuListAdapter.MenuItem compMenu = new MainMenuListAdapter.MenuItem(menu.title, R.drawable.ic_cp_menu_users_collection);
                compMenu.clickListener = new CompanyMenuClickListener(this, node);
                menuItems.add(compMenu);
            }
            
            menuItems.add(new MainMenuListAdapter.MenuItem(8, logoID));
            
        } else {
            
            menuItems.add(new MainMenuListAdapter.MenuItem(0));
            
            if (isWARAccount == false) {
                menuItems.add(new MainMenuListAdapter.MenuItem(1));
            }
            
            menuItems.add(new MainMenuListAdapter.MenuItem(2));
            menuItems.add(new MainMenuListAdapter.MenuItem(3));
            menuItems.add(new MainMenuListAdapter.MenuItem(4));
            menuItems.add(new MainMenuListAdapter.MenuItem(5));
            menuItems.add(new MainMenuListAdapter.MenuItem(6));
            menuItems.add(new MainMenuListAdapter.MenuItem(7));
            
            TreeNode node = getCompanyMenu();
            if (node != null) {
                BundleMenu menu = (BundleMenu) node.getData();
                MainMenuListAdapter.MenuItem compMenu = new MainMenuListAdapter.MenuItem(menu.title, R.drawable.ic_cp_menu_users_collection);
                compMenu.clickListener = new CompanyMenuClickListener(this, node);
                menuItems.add(compMenu);
            }
            
            menuItems.add(new MainMenuListAdapter.MenuItem(8, logoID));
        }
        
    }
    
    /**
     * A menu of the given icons and titles, in that order (the side menu's).
     */
    public MainMenuListAdapter(Activity activity, int[] iconIds, String[] titles) {
        this.activity = activity;
        menuItems = new Vector();
        for (int i = 0; i < iconIds.length; i++) {
            menuItems.add(new MainMenuListAdapter.MenuItem(titles[i], iconIds[i]));
        }
    }
    
    private TreeNode getCompanyMenu() {
        if (companyMenuNode == null) {
            companyMenuNode = CompanyInfoMgr.getInstance().getTree("RID_CO_MENU", GTConfig.getInstance().getLanguage());
        }
        return companyMenuNode;
    }
    
    private String getItemTitle(int position) {
        if ((position >= 0) && (position < menuItems.size())) {
            return ((MainMenuListAdapter.MenuItem)menuItems.get(position)).title;
        }
        return "";
    }
    
    private int getItemIconRes(int position) {
        if ((position >= 0) && (position < menuItems.size())) {
            return ((MainMenuListAdapter.MenuItem)menuItems.get(position)).iconRes;
        }
        return 0;
    }
    
    public AdapterView.OnItemClickListener getItemClickListener(int position) {
        if ((position >= 0) && (position < menuItems.size())) {
            return ((MainMenuListAdapter.MenuItem)menuItems.get(position)).clickListener;
        }
        return null;
    }
    
    private MainMenuListAdapter.MenuItem getMenuItem(int position) {
        if ((position >= 0) && (position < menuItems.size())) {
            return ((MainMenuListAdapter.MenuItem)menuItems.get(position));
        }
        return null;
    }
    
    @Override
    public int getItemViewType(int position) {
        switch (getItemIconRes(position)) {
        case 2130837781:
            return 1;
        default:
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemTitle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if (null == convertView) {
            int resId = GTLayoutMgr.getLayoutId(R.layout.listitem_main_menu_group);
            
            LayoutInflater inflater =  activity.getLayoutInflater();
            convertView = inflater.inflate(resId, null);
            if (convertView != null) {
                
                MainMenuListAdapter.ViewHolder holder = new MainMenuListAdapter.ViewHolder(this);
                
                holder.rowView = convertView;
                holder.iconView = (ImageView) convertView.findViewById(R.id.submenu_item_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.submenu_item_title);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.submenu_item_arrow);
                
                convertView.setTag(holder);
            }
        }
        if (convertView != null) {
            MainMenuListAdapter.ViewHolder holder = (MainMenuListAdapter.ViewHolder) convertView.getTag();
            
            if (holder.rowView != null) {
                int bgResId;
                if (position == 0) bgResId = R.drawable.listitem_cp_rounded_top;
                else if (position >= getCount() - 1) bgResId = R.drawable.listitem_cp_rounded_bottom;
                else bgResId = R.drawable.listitem_cp_rounded;
                holder.rowView.setBackgroundResource(bgResId);
            }
            
            MainMenuListAdapter.MenuItem item = getMenuItem(position);
            
            if (holder.iconView != null) {
                holder.iconView.setImageResource(item.iconRes);
                holder.iconView.setScaleType(ImageView.ScaleType.CENTER);
            }
            
            if (holder.titleView != null) {
                switch (item.iconRes) {
                case R.drawable.screenshot_11_32x32:
                    int numUnread = BulletinMgr.instance().getNumOfUnreadBulletins();
                    String title = (numUnread > 0) ? String.format("%s (%d)", item.title, numUnread) : item.title;
                    holder.titleView.setText(title);
                    break;
                case R.drawable.smenu_icon_mail:
                    numUnread = UserMgr.getInstance().getNumOfUnreadMails();
                    title = (numUnread > 0) ? String.format("%s (%d)", item.title, numUnread) : item.title;
                    holder.titleView.setText(title);
                    break;
                case 2130837781:
                    int displayLimitState = UserMgr.getInstance().getDisplayLimit();
                    holder.titleView.setText(activity.getResources().getStringArray(R.array.display_limit)[displayLimitState]);
                    holder.arrowView.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.titleView.setText(item.title);
                    break;
                }
            }
        }
        return convertView;
    }
    
    public int getItemIcon(int position){
    	return getItemIconRes(position);
    }

	@Override
	public boolean hasStableIds() {
		return true;
	}
    

static class ViewHolder {
	final MainMenuListAdapter adapter;
	public View rowView;
    public ImageView iconView;
    public TextView titleView;
    public ImageView arrowView;

	ViewHolder(MainMenuListAdapter menuListAdapter) {
		adapter = menuListAdapter;
	}
}

static class MenuItem {
    
    public static int[] iconIds = null;
    public static String[] titles = null;
    
    public String title = null;
    public int iconRes = 0;
    public AdapterView.OnItemClickListener clickListener = null;
    public Drawable drawable = null;
    
    public MenuItem(int menuId) {
        if (iconIds != null) {
            iconRes = iconIds[menuId];
        }
        if (titles != null) {
            title = titles[menuId];
        }
    }
    
    public MenuItem(int menuId, int iconRes) {
        this.iconRes = iconRes;
        if (titles != null) {
            title = titles[menuId];
        }
    }
    
    public MenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}

static class CompanyMenuClickListener implements AdapterView.OnItemClickListener {
	final MainMenuListAdapter adapter;
	private final TreeNode node;

	CompanyMenuClickListener(MainMenuListAdapter menuListAdapter,TreeNode node) {
		adapter = menuListAdapter;
		this.node = node;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MainTabActivity tabActivity = (MainTabActivity) adapter.activity;
		BundleMenuDialog.create(tabActivity, tabActivity.getDialogFragmentManager(), node).show(tabActivity,tabActivity.getDialogFragmentManager());
	}
}
}
