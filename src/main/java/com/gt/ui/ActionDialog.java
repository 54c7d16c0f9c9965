package com.gt.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.trade_tr.R;

/**
 * Base of the program's dialogs: a frame with a title bar, a content area and a button bar with a
 * positive and a negative button. The content is the layout in layoutId, or else a list of items
 * (or of listAdapter's rows). Every field is set before the dialog is shown.
 */
public class ActionDialog extends DialogFragment {

	/**
	 * Told of a click on the positive (index 0) or negative (index 1) button.
	 */
	public static abstract class DialogBtnClickListener {
		/** The dialog the listener was given to; set by the dialog. */
		public ActionDialog actionDialog;

		public abstract void onButtonClick(View button, int index);
	}

	/**
	 * Told of a chosen row (which >= 0) or, where the caller captioned both buttons, of a button
	 * (-1 positive, -2 negative), with the id the dialog was created with.
	 */
	public static abstract class DialogItemAction {
		/** The dialog the action was given to; set by the dialog. */
		public ActionDialog actionDialog;
		public Object tag;
		public boolean confirmed;

		public abstract void onItemClick(int which, int dialogId);

		/** Called once the dialog holding this action is gone. */
		public void onDialogClosed(ActionDialog dialog) {
		}
	}

	public interface DialogPreDismissListener {
		/** Called before the dialog goes away. */
		void onPreDismiss(ActionDialog dialog);
	}

	public interface DialogDismissedListener {
		/** Called after the dialog is gone. */
		void onDismissed(ActionDialog dialog);
	}

	public int dialogId;
	public String dialogTag;
	public String title;
	public String message;
	public String[] items;
	public String[] labels;
	public Object listTag;

	public int layoutId;
	/** Shown in place of the title bar, above the content. */
	public int headerLayoutId;

	public String positiveBtnText;
	public String negativeBtnText;
	public boolean showOkButton = true;
	public boolean showCancelButton = true;
	public boolean showButtons = true;
	public boolean showTitle = true;
	public boolean showHeader = true;

	public boolean cancelable = true;
	public boolean cancelableOutside = true;
	/** A button click closes the dialog. */
	public boolean autoClose = true;
	/** A row chosen through the item action closes the dialog. */
	public boolean dismissOnSelect = true;
	public boolean selectionVisible = true;
	/** With no layout, items or listAdapter are shown as a list. */
	public boolean listMode = true;
	public boolean modal = true;
	public boolean fullScreen;
	public boolean fullWidth;
	public boolean stretchContent;
	private int[] contentPadding;
	private int[] margins;

	/** Set when the view is built, before any hook runs; contentView holds the button bar too. */
	public View rootView;
	public View contentView;
	public View buttonBar;
	public ListView listView;
	public BaseAdapter listAdapter;

	public DialogItemAction itemAction;
	public AdapterView.OnItemClickListener itemClickListener;
	private DialogBtnClickListener btnListener;
	private DialogPreDismissListener preDismissListener;
	private DialogDismissedListener dismissedListener;

	private Object data;
	private FragmentManager manager;
	private boolean showing;

	/**
	 * Hands a tapped row to the item action, then closes when dismissOnSelect is set.
	 */
	public final AdapterView.OnItemClickListener defaultItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (itemAction != null) {
				itemAction.onItemClick(position, dialogId);
				if (dismissOnSelect) {
					close();
				}
			}
		}
	};

	private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (v.getId() == R.id.action_btn_pos) ? 0 : 1;
			if (btnListener != null) {
				btnListener.onButtonClick(v, index);
			}
			// Two buttons with captions of the caller's are two more choices; others only close.
			if (itemAction != null && positiveBtnText != null && negativeBtnText != null) {
				itemAction.onItemClick(index == 0 ? -1 : -2, dialogId);
			}
			if (autoClose) {
				close();
			}
		}
	};

	public ActionDialog() {
		super();
	}

	/**
	 * A list dialog of the given rows; with no action the rows are plain lines of text.
	 */
	public static ActionDialog create(int dialogId, String title, String[] items, DialogItemAction action) {
		ActionDialog dialog = new ActionDialog();
		dialog.dialogId = dialogId;
		dialog.title = title;
		dialog.items = items;
		dialog.setItemAction(action);
		return dialog;
	}

	/**
	 * Dialogs keep no state shared between host activities, so there is nothing to clear.
	 */
	public static void reset() {
	}

	/************ Showing and closing ************/

	public void show(Activity activity, FragmentManager manager) {
		show(activity, manager, dialogTag);
	}

	public void show(Activity activity, FragmentManager manager, String tag) {
		this.manager = manager;
		showing = true;
		show(manager, tag);
	}

	/**
	 * Safe to call when the dialog is not (or no longer) shown.
	 */
	public void close() {
		if (isAdded()) {
			dismissAllowingStateLoss();
		}
	}

	/**
	 * True from show until the dialog is dismissed.
	 */
	public boolean isShowing() {
		return showing;
	}

	/**
	 * The fragment manager the dialog was shown with, for dialogs opened on top of it.
	 */
	public FragmentManager getDialogManager() {
		return (manager != null) ? manager : getFragmentManager();
	}

	/************ Setters ************/

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public BaseAdapter getListAdapter() {
		return listAdapter;
	}

	public void setItemAction(DialogItemAction action) {
		itemAction = action;
		if (action != null) {
			action.actionDialog = this;
		}
	}

	public void setButtonListener(DialogBtnClickListener listener) {
		btnListener = listener;
		if (listener != null) {
			listener.actionDialog = this;
		}
	}

	/**
	 * Replaces the default row handling (the item action).
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setPreDismissListener(DialogPreDismissListener listener) {
		preDismissListener = listener;
	}

	public void setDismissedListener(DialogDismissedListener listener) {
		dismissedListener = listener;
	}

	/**
	 * A null text keeps the default caption.
	 */
	public void setPositiveButton(String text, boolean visible) {
		positiveBtnText = text;
		showOkButton = visible;
	}

	public void setNegativeButton(String text, boolean visible) {
		negativeBtnText = text;
		showCancelButton = visible;
	}

	public void setShowTitle(boolean show) {
		showTitle = show;
	}

	public void setShowHeader(boolean show) {
		showHeader = show;
	}

	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}

	public void setDismissOnSelect(boolean dismiss) {
		dismissOnSelect = dismiss;
	}

	public void setSelectionVisible(boolean visible) {
		selectionVisible = visible;
	}

	public void setListMode(boolean listMode) {
		this.listMode = listMode;
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		contentPadding = new int[] { left, top, right, bottom };
	}

	public void setMargins(int left, int top, int right, int bottom) {
		margins = new int[] { left, top, right, bottom };
	}

	/************ Hooks ************/

	/**
	 * Runs first; a subclass that finds its own list sets listView here.
	 */
	public void setupListView(View view) {
		if (listMode && layoutId == 0 && (items != null || listAdapter != null)) {
			listView = new ListView(view.getContext());
			addContent(listView);
			if (listAdapter == null) {
				listAdapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, items);
			}
			listView.setOnItemClickListener((itemClickListener != null) ? itemClickListener : defaultItemClickListener);
		}
	}

	public void initFormularValues(Bundle savedInstanceState) {
	}

	/**
	 * Runs once the whole view is built and the list has its adapter.
	 */
	public void setupView(View view) {
	}

	/**
	 * Runs after setupView, for subclasses that wire buttons of their own.
	 */
	public void setupButtons(View view) {
	}

	/**
	 * Runs once when the dialog goes away.
	 */
	public void onDialogClosed() {
	}

	/************ DialogFragment ************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dark, as the values the dialogs paint white expect.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
		setCancelable(cancelable);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(cancelableOutside);
		if (!modal) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		}
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.action_dialog, container, false);
		ViewGroup content = (ViewGroup) rootView.findViewById(R.id.action_content);
		contentView = content;
		buttonBar = rootView.findViewById(R.id.action_btn_bar);

		boolean header = showHeader && headerLayoutId != 0;
		((TextView) rootView.findViewById(R.id.action_titlebar)).setText(title);
		rootView.findViewById(R.id.action_titlebar_container).setVisibility(
				(showTitle && title != null && !header) ? View.VISIBLE : View.GONE);
		if (header) {
			addContent(inflater.inflate(headerLayoutId, content, false));
		}
		if (message != null) {
			TextView messageView = new TextView(content.getContext());
			messageView.setText(message);
			addContent(messageView);
		}
		if (layoutId != 0) {
			addContent(inflater.inflate(layoutId, content, false));
		}

		setupButton(R.id.action_btn_pos, positiveBtnText, R.string.positive_btn, showOkButton);
		setupButton(R.id.action_btn_neg, negativeBtnText, R.string.negative_btn, showCancelButton);
		buttonBar.setVisibility(showButtons ? View.VISIBLE : View.GONE);

		if (stretchContent) {
			content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		if (contentPadding != null) {
			content.setPadding(contentPadding[0], contentPadding[1], contentPadding[2], contentPadding[3]);
		}
		if (margins != null) {
			rootView.setPadding(margins[0], margins[1], margins[2], margins[3]);
		}

		setupListView(rootView);
		if (listView != null) {
			if (getListAdapter() != null) {
				listView.setAdapter(getListAdapter());
			}
			if (!selectionVisible) {
				listView.setSelector(android.R.color.transparent);
			}
		}
		initFormularValues(savedInstanceState);
		setupView(rootView);
		setupButtons(rootView);
		return rootView;
	}

	/**
	 * The content area ends with the button bar; content goes above it.
	 */
	private void addContent(View view) {
		((ViewGroup) contentView).addView(view, ((ViewGroup) contentView).indexOfChild(buttonBar));
	}

	private void setupButton(int id, String text, int defaultText, boolean visible) {
		Button button = (Button) rootView.findViewById(id);
		button.setText((text != null) ? text : getString(defaultText));
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		button.setOnClickListener(buttonClickListener);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (fullScreen || fullWidth || stretchContent) {
			getDialog().getWindow().setLayout(
					(fullScreen || fullWidth) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
					(fullScreen || stretchContent) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (preDismissListener != null) {
			preDismissListener.onPreDismiss(this);
		}
		super.onDismiss(dialog);
		showing = false;
		onDialogClosed();
		if (itemAction != null) {
			itemAction.onDialogClosed(this);
		}
		if (dismissedListener != null) {
			dismissedListener.onDismissed(this);
		}
	}
}
