package com.gt.ui.slidingmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.gt.trade_tr.R;

/**
 * A menu panel that slides in from the left over the content, which is dimmed behind it; a tap on
 * the dimmed part slides the menu out again. Listeners hear when the menu starts to open or close
 * and when it has.
 */
public class SlidingMenu extends FrameLayout {

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View menu;
	private int menuWidth;
	private boolean open;

	private OnOpenListener openListener;
	private OnCloseListener closeListener;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	/**
	 * Closed until toggle opens it; add it over the content (e.g. Activity.addContentView).
	 */
	public SlidingMenu(Context context) {
		super(context);
		setBackgroundColor(0x80000000);
		setVisibility(View.GONE);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent(true);
			}
		});
	}

	/**
	 * The panel, 280dp wide along the left edge.
	 */
	public void setMenu(View view) {
		menu = view;
		menuWidth = (int) (280 * getResources().getDisplayMetrics().density);
		// Taps on the panel stay there instead of closing the menu.
		menu.setClickable(true);
		menu.setTranslationX(-menuWidth);
		addView(menu, new FrameLayout.LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setOnOpenListener(OnOpenListener l) {
		openListener = l;
	}

	public void setOnCloseListener(OnCloseListener l) {
		closeListener = l;
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		openedListener = l;
	}

	public void setOnClosedListener(OnClosedListener l) {
		closedListener = l;
	}

	public void toggle() {
		if (open) {
			showContent(true);
		} else {
			showMenu(true);
		}
	}

	public void showMenu(boolean animate) {
		if (open) {
			return;
		}
		open = true;
		if (openListener != null) {
			openListener.onOpen();
		}
		setVisibility(View.VISIBLE);
		slide(0, animate, new Runnable() {
			@Override
			public void run() {
				if (openedListener != null) {
					openedListener.onOpened();
				}
			}
		});
	}

	/**
	 * Slides the menu out, showing the content alone.
	 */
	public void showContent(boolean animate) {
		if (!open) {
			return;
		}
		open = false;
		if (closeListener != null) {
			closeListener.onClose();
		}
		slide(-menuWidth, animate, new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
				if (closedListener != null) {
					closedListener.onClosed();
				}
			}
		});
	}

	private void slide(float x, boolean animate, Runnable end) {
		menu.animate().cancel();
		if (animate) {
			menu.animate().translationX(x).setDuration(getResources().getInteger(R.integer.anim_duration))
					.withEndAction(end);
		} else {
			menu.setTranslationX(x);
			end.run();
		}
	}
}
