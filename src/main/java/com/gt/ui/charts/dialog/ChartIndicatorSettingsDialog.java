/*
 * Shows a dialog for editing one indicator formula: a list of numeric parameters and a list of
 * line colours, which are written back when Apply is pressed. newInstance fills the ActionDialog
 * fields and chooses a layout. initFormularValues fills the working arrays paramValues and
 * lineColors, and setupView binds them to LineParamInputAdapter and LineStyleInputAdapter. Typing
 * in a parameter row updates paramValues through EditTextMonitor. Tapping a line row stores its
 * index in selectedIndex and opens a ColorPickerDialog, whose result comes back through
 * onColorChanged. ApplyClickListener parses the parameters, passes them and the colours to
 * AnalysisIndicatorMgr, and closes the dialog.
 */
package com.gt.ui.charts.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade.AnalysisFormularContent;
import com.gt.ui.ActionDialog;
import com.gt.ui.ColorPickerDialog;
import com.gt.util.UnscrollableListView;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.gt.ui.UiShapeDrawable;
import com.gt.util.PixelConverter;
import com.gt.util.StringFormatter;
import android.widget.EditText;
import android.text.Editable;
import android.text.TextWatcher;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.trade.AnalysisIndicatorMgr;
import com.gt.util.DebugLog;

/**
 * 技术指标属性窗口的显示
 * 
 */
public class ChartIndicatorSettingsDialog extends ActionDialog implements ColorPickerDialog.OnColorChangedListener
{
	/**
	 * Used by both adapters to get a layout inflater for their rows.
	 */
	Activity activity;
	// 指标公式内容, 即参数和线型
	AnalysisFormularContent formularContent;
	// 指标的线型信息
	AnalysisFormularContent.FormularLines formularLines;
	// 用户输入的参数值
	String[] paramValues;
	// 用于保存线型的颜色值
	int[] lineColors;
	// 选中线型的索引
	int selectedIndex;
	// 当前公式的索引
	int formularIndex;
	// true时使用带ScrollView的布局
	private boolean scrollMode = false;
	// 参数列表控件
	private ListView paramListView;
	// 线型列表控件
	ListView styleListView;
	/**
	 * Found only in the scroll layout; onColorChanged invalidates it after a colour changes there.
	 */
	private ScrollView scrollView;
	/**
	 * Row lists for the scroll layout; the ListView fields paramListView and styleListView play
	 * the same role in the other layout.
	 */
	private UnscrollableListView paramList, styleList;

	/**
	 * Handles row taps on styleListView in the non-scroll layout by opening the colour picker for
	 * the tapped row.
	 */
	private AdapterView.OnItemClickListener styleItemClickListener = new StyleItemClickListener(this);

	/**
	 * Reads the row index from the tag that LineStyleInputAdapter.getView sets on each row.
	 */
	private View.OnClickListener styleClickListener = new StyleClickListener(this);

	/**
	 * Copies the formula's parameter values into paramValues as text and its line styles into
	 * lineColors. Edits go to these copies, and Apply reads them. The array sizes come from
	 * paramNameCount and lineCount, which are also the adapters' row counts.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void initFormularValues(Bundle savedInstanceState)
    {
		super.initFormularValues(savedInstanceState);

		int paramCount = formularContent.paramNameCount;
		paramValues = new String[paramCount];
		for (int i = 0; i < paramCount; i++)
        {
			// Stored as text because EditText rows show and edit it; ApplyClickListener turns it
			// back into a double with Double.parseDouble.
			paramValues[i] = StringFormatter.formatNumber(formularContent.params[i].paramValue);
		}

		int lineCount = formularLines.lineCount;
		lineColors = new int[lineCount];
		for (int i = 0; i < lineCount; i++)
        {
			// These style values are treated as colours everywhere else in the dialog: as the
			// picker's start colour and as the swatch paint colour.
			lineColors[i] = formularLines.lineStyles[i];
		}
	}

	/**
	 * Looks up views by the ids of whichever layout scrollMode selects, so scrollMode must agree
	 * with the layoutId chosen in newInstance. The two branches differ only in their view ids and
	 * in how the lists are sized and refreshed.
	 */
	@Override
	public void setupView(View view)
    {
		super.setupView(view);

		Button btnApply, btnCancel;
		TextView paramDesc, lineStyleDesc;
		int paramCount = formularContent.paramNameCount;
		if (scrollMode)
        {
			scrollView = (ScrollView) view.findViewById(2131165400);

			paramDesc = (TextView) view.findViewById(2131165401);
			paramList = (UnscrollableListView) view.findViewById(2131165402);
			// A formula with no parameters hides both the parameter header and the parameter list.
			if (paramCount <= 0)
            {
				if (paramDesc != null)
					paramDesc.setVisibility(View.GONE);
				if (paramList != null)
					paramList.setVisibility(View.GONE);
			}
            else
            {
				if (paramDesc != null)
                {
					// items is the string array passed to newInstance: items[0] labels the
					// parameter section and items[1] the line section, so that array needs at
					// least two entries.
					paramDesc.setText(items[0]);
					paramDesc.setVisibility(View.VISIBLE);
				}
				if (paramList != null)
                {
					paramList.setAdapter(new ChartIndicatorSettingsDialog.LineParamInputAdapter(this, formularContent));
					paramList.setVisibility(View.VISIBLE);
				}
			}

			AnalysisFormularContent.FormularLines lineStyles = formularLines;
			int styleCount = lineStyles.lineCount;
			lineStyleDesc = (TextView) view.findViewById(2131165403);
			if (lineStyleDesc != null)
            {
				lineStyleDesc.setText(items[1]);
				if (styleCount > 0)
                {
					lineStyleDesc.setVisibility(View.VISIBLE);
				}
			}

			styleList = (UnscrollableListView) view.findViewById(2131165404);
			if (styleList != null)
            {
				if (styleCount > 0)
                {
					styleList.setVisibility(View.VISIBLE);
				}
                else
                {
					styleList.setVisibility(View.GONE);
				}
				styleList.setOnItemClickListener(styleClickListener);
				// The adapter receives the same lineColors array that onColorChanged writes into.
				styleList.setAdapter(new ChartIndicatorSettingsDialog.LineStyleInputAdapter(this, lineStyles, lineColors));
			}
		}
        else
        {
			paramDesc = (TextView) view.findViewById(2131165396);
			paramListView = (ListView) view.findViewById(2131165397);
			if (paramCount <= 0)
            {
				if (paramDesc != null)
					paramDesc.setVisibility(View.GONE);
				if (paramListView != null)
					paramListView.setVisibility(View.GONE);
			}
            else
            {
				if (paramDesc != null)
                {
					paramDesc.setText(items[0]);
					paramDesc.setVisibility(View.VISIBLE);
				}
				if (paramListView != null)
                {
					paramListView.setAdapter(new ChartIndicatorSettingsDialog.LineParamInputAdapter(this, formularContent));
					// With no divider drawable, the divider height is zero, so setListViewHeight
					// adds nothing for dividers.
					paramListView.setDivider(null);
					// Fixes the list height to the sum of its rows, so every parameter row is laid
					// out at once instead of the list scrolling on its own.
					setListViewHeight(paramListView);
					paramListView.setVisibility(View.VISIBLE);
				}
			}

			AnalysisFormularContent.FormularLines lineStyles = formularLines;
			int styleCount = lineStyles.lineCount;
			lineStyleDesc = (TextView) view.findViewById(2131165398);
			if (lineStyleDesc != null)
            {
				lineStyleDesc.setText(items[1]);
				if (styleCount > 0)
                {
					lineStyleDesc.setVisibility(View.VISIBLE);
				}
			}

			styleListView = (ListView) view.findViewById(2131165399);
			if (styleListView != null)
            {
				if (styleCount > 0)
                {
					styleListView.setVisibility(View.VISIBLE);
				}
                else
                {
					styleListView.setVisibility(View.GONE);
				}
				styleListView.setAdapter(new ChartIndicatorSettingsDialog.LineStyleInputAdapter(this, lineStyles, lineColors));
				styleListView.setDivider(null);
				setListViewHeight(styleListView);
				// Row taps go to StyleItemClickListener, which opens the colour picker.
				styleListView.setOnItemClickListener(styleItemClickListener);
			}
		}

		// Both layouts share the Apply and Cancel button ids.
		btnApply = (Button) view.findViewById(2131165372);
		if (btnApply != null)
        {
			btnApply.setOnClickListener(new ApplyClickListener(this));
		}

		btnCancel = (Button) view.findViewById(2131165373);
		if (btnCancel != null)
        {
			btnCancel.setOnClickListener(new CancelClickListener(this));
		}
	}

	/**
	 * Builds a dialog for one formula. The title is the formula code followed by its name. items
	 * carries the section headers, and formularIndex is later passed to
	 * AnalysisIndicatorMgr.setFormularParameter. scrollMode is still false on a new instance, so
	 * the non-scroll layout is the one chosen here.
	 */
	public static ChartIndicatorSettingsDialog newInstance(Activity activity, int dialogStyle, String[] lineStyles, AnalysisFormularContent formular,
            int formularIndex)
    {
		ChartIndicatorSettingsDialog dialog = new ChartIndicatorSettingsDialog();
		dialog.activity = activity;
		dialog.dialogId = dialogStyle;
		dialog.title = String.valueOf(formular.formularCode) + " " + formular.formularName;
		dialog.listView = null;
		dialog.listMode = false;
		dialog.cancelable = true;
		dialog.items = lineStyles;
		dialog.itemAction = null;
		dialog.formularContent = formular;
		dialog.formularLines = formular.lines;
		dialog.formularIndex = formularIndex;
		if (dialog.scrollMode)
        {
			dialog.layoutId = GTLayoutMgr.getLayoutId(2130903075);
		}
        else
        {
			dialog.layoutId = GTLayoutMgr.getLayoutId(2130903074);
		}
		return dialog;
	}

	// 按所有子项的高度设置ListView的高度
	public void setListViewHeight(ListView listview)
    {
		BaseAdapter listAdapter = (BaseAdapter) listview.getAdapter();
		if (listAdapter != null)
        {
			int totalHeight = 0;
			// Each row is built through the adapter with no recycled view. measure(0, 0) passes
			// UNSPECIFIED specs, so each row reports its natural height.
			for (int i = 0, size = listAdapter.getCount(); i < size; i++)
            {
				View childView = listAdapter.getView(i, null, listview);
				childView.measure(0, 0);
				totalHeight += childView.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			int dividerHeight = listview.getDividerHeight();
			// Adds one divider between each pair of rows. Example: three rows of 48 px with 2 px
			// dividers give 144 + 2 * 2 = 148 px.
			params.height = totalHeight + (dividerHeight * (listAdapter.getCount() - 1));
			listview.setLayoutParams(params);
		}
	}

	/**
	 * Called by the ColorPickerDialog with the chosen colour. It stores the colour at
	 * selectedIndex, which both click listeners set before showing the picker. The adapter reads
	 * this same array, so redrawing the rows shows the new colour.
	 */
	@Override
	public void onColorChanged(int c)
    {
		if (selectedIndex < formularLines.lineCount)
        {
			lineColors[selectedIndex] = c;
			ChartIndicatorSettingsDialog.LineStyleInputAdapter adapter = null;
			if (scrollMode)
            {
				adapter = (ChartIndicatorSettingsDialog.LineStyleInputAdapter) styleList.getAdapter();
			}
            else
            {
				adapter = (ChartIndicatorSettingsDialog.LineStyleInputAdapter) styleListView.getAdapter();
			}
			if (scrollMode)
            {
				// 手动更新styleList中对应的View，代替adapter.notifyDataSetChanged();
				adapter.getView(selectedIndex, null, styleList);
				scrollView.invalidate();
			}
            else
            {
				// Makes the list call getView again, which repaints each swatch from lineColors.
				adapter.notifyDataSetChanged();
				styleListView.invalidateViews();
			}
		}
	}

// 线型Adapter
static class LineStyleInputAdapter extends BaseAdapter
{
    /**
     * Adapter for the line list, with one row per line holding its label and a colour swatch.
     * dialog gives getView the activity plus the current formularLines and lineColors.
     */
    final ChartIndicatorSettingsDialog dialog;
    private AnalysisFormularContent.FormularLines formularLines;
    private int[] lineColors;

    public LineStyleInputAdapter(ChartIndicatorSettingsDialog dialog, AnalysisFormularContent.FormularLines formularLines, int[] lineColors)
    {
        super();
        this.dialog = dialog;
        this.formularLines = formularLines;
        this.lineColors = lineColors;
    }

    public int getCount()
    {
        return this.formularLines.lineCount;
    }

    public Object getItem(int position)
    {
        // Returns the whole line set for every position, not a single line.
        return this.formularLines;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        if (position >= this.formularLines.lineCount) {
            return view;
        }
        // Re-reads the dialog's arrays on every call, so each rebuilt row shows the colours
        // currently held by the dialog.
        this.formularLines = this.dialog.formularLines;
        this.lineColors = this.dialog.lineColors;
        if (convertView == null)
        {
            view = (LinearLayout)this.dialog.activity.getLayoutInflater().inflate(GTLayoutMgr.getLayoutId(2130903135), null);
            if (view != null)
            {
                // 颜色显示框
                ImageView imageView = (ImageView)view.findViewById(2131165512);
                if (imageView != null)
                {
                    // The swatch drawable is created only when a row is inflated. Later calls only
                    // change its paint colour, so a recycled row keeps its drawable.
                    ShapeDrawable drawable = UiShapeDrawable.createSizedRoundRectNoPaint(
                            5.0F,
                            PixelConverter.dpToPx(this.dialog.getResources(), 36.0F),
                            PixelConverter.dpToPx(this.dialog.getResources(), 36.0F));
                    imageView.setImageDrawable(drawable);
                }
            }
        }
        else
        {
            view = convertView;
        }
        if (view != null)
        {
            TextView textView = (TextView)view.findViewById(2131165511);
            if (textView != null)
            {
                textView.setText((CharSequence)this.formularLines.lineLabels.get(position));
            }
            ImageView imageView = (ImageView)view.findViewById(2131165512);
            if (imageView != null)
            {
                // Uses the edited colour when lineColors covers this position, and otherwise falls
                // back to the formula's original line style.
                int color = position >= this.lineColors.length ? this.formularLines.lineStyles[position] : this.lineColors[position];
                // This cast relies on the ShapeDrawable that was set when the row was inflated.
                Paint paint = ((ShapeDrawable)imageView.getDrawable()).getPaint();
                paint.setColor(color);
            }
        }
        // StyleClickListener parses this position back into selectedIndex.
        view.setTag(Integer.valueOf(position));
        return view;
    }
}

// 参数Adapter
static class LineParamInputAdapter extends BaseAdapter
{
    /**
     * Parameter list adapter; each row has a name label and an EditText whose edits reach the
     * dialog through EditTextMonitor.
     */
    final ChartIndicatorSettingsDialog dialog;
    private String[] values;
    private AnalysisFormularContent formular;

    /**
     * Keeps its own text copy of the parameter values. getView fills rows from this copy, so
     * typed text is shown again whenever a row is rebuilt.
     */
    public LineParamInputAdapter(ChartIndicatorSettingsDialog dialog, AnalysisFormularContent formular)
    {
        super();
        this.dialog = dialog;
        this.formular = formular;
        int count = this.formular.paramNameCount;
        this.values = new String[count];
        for (int i = 0; i < count; i++) {
            // Uses the same formatting as initFormularValues, so the rows start out showing the
            // same text as paramValues.
            this.values[i] = StringFormatter.formatNumber(this.formular.params[i].paramValue);
        }
    }

    public int getCount()
    {
        return this.formular.paramNameCount;
    }

    public Object getItem(int position)
    {
        // Returns null for positions past the end of params.
        return position >= this.formular.params.length ? null : this.formular.params[position];
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        if (position >= getCount()) {
            return view;
        }
        // Inflating against parent without attaching it lets the row take layout params suited to
        // the list.
        if (convertView == null)
        {
            view = this.dialog.activity.getLayoutInflater().inflate(
                    GTLayoutMgr.getLayoutId(2130903134), parent, false);
        }
        else
        {
            view = convertView;
        }
        if (view != null)
        {
            TextView textView = (TextView)view.findViewById(2131165509);
            if (textView != null)
            {
                textView.setText(this.formular.params[position].paramName);
            }
            EditText editText = (EditText)view.findViewById(2131165510);
            if (editText != null)
            {
                // A recycled EditText still carries the watcher for its previous position in its
                // tag. Removing that watcher before setText stops this row's text from being
                // written into the previous position's slot.
                Object oldWatcher = editText.getTag();
                if (oldWatcher instanceof TextWatcher)
                {
                    editText.removeTextChangedListener((TextWatcher)oldWatcher);
                }
                editText.setText(String.valueOf(this.values[position]));
                // Each new watcher is bound to this position and shares the adapter's values
                // array.
                ChartIndicatorSettingsDialog.EditTextMonitor monitor = new ChartIndicatorSettingsDialog.EditTextMonitor(this.dialog, position, this.values);
                editText.addTextChangedListener(monitor);
                // The tag keeps the watcher so the next reuse of this EditText can remove it.
                editText.setTag(monitor);
            }
        }

        return view;
    }
}

// 动态监听EditText, 将输入同步到对话框的参数值
static class EditTextMonitor
        implements TextWatcher
{
    /**
     * Writes into two places: the adapter's values array, so rebuilt rows show the typed text, and
     * dialog.paramValues, which Apply reads.
     */
    final ChartIndicatorSettingsDialog dialog;
    private int index;
    private String[] values;

    public EditTextMonitor(ChartIndicatorSettingsDialog dialog, int index, String[] values)
    {
        this.dialog = dialog;
        this.index = index;
        this.values = values;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Ignores indexes outside the shared array.
        if ((this.index < 0) || (this.index >= this.values.length)) {
            return;
        }
        // Stores the whole current text on every change, not just the changed range. An empty
        // field stores "", which Apply then skips as unparsable.
        this.values[this.index] = s.toString();
        this.dialog.paramValues[this.index] = this.values[this.index];
    }
}

/**
 * Handles a tap on a row in the non-scroll layout. It first passes the tap to ActionDialog's
 * default listener, then opens the colour picker for style list rows only.
 */
static class StyleItemClickListener
        implements AdapterView.OnItemClickListener
{
    final ChartIndicatorSettingsDialog dialog;

    StyleItemClickListener(ChartIndicatorSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        this.dialog.defaultItemClickListener.onItemClick(parent, view, position, id);

        if (parent == this.dialog.styleListView)
        {
            // 点击线型项时弹出颜色选择框
            this.dialog.selectedIndex = position;
            // The picker starts at the row's current colour and offers the palette from
            // AnalysisIndicator.getLineColors. The dialog itself receives the chosen colour.
            ColorPickerDialog colorPicker = ColorPickerDialog.newInstance(this.dialog, this.dialog.lineColors[position], AnalysisIndicator.getLineColors());
            // Shown through the child fragment manager, so the picker belongs to this dialog.
            colorPicker.show(this.dialog.getChildFragmentManager(), "ColorPicker");
        }
    }
}

/**
 * Click handler used for rows of the scroll layout's style list; the row's Integer tag gives the
 * line index.
 */
static class StyleClickListener
        implements View.OnClickListener
{
    final ChartIndicatorSettingsDialog dialog;

    StyleClickListener(ChartIndicatorSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        // 线型项的tag保存了它的索引
        this.dialog.selectedIndex = Integer.parseInt(view.getTag().toString());
        ColorPickerDialog colorPicker = ColorPickerDialog.newInstance(this.dialog, this.dialog.lineColors[this.dialog.selectedIndex], AnalysisIndicator.getLineColors());
        colorPicker.show(this.dialog.getChildFragmentManager(), "ColorPicker");
    }
}

/**
 * Applies the edits in order: each parameter by index, then one submitFormularParameterChanges
 * call, then each line colour, then closes the dialog.
 */
static class ApplyClickListener
        implements View.OnClickListener
{
    final ChartIndicatorSettingsDialog dialog;

    ApplyClickListener(ChartIndicatorSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        AnalysisIndicatorMgr mgr = AnalysisIndicatorMgr.instance();

        // 设置此公式的各个参数值
        int i = 0;
        for (String paramValue : this.dialog.paramValues)
        {
            try
            {
                // A value that does not parse is logged and skipped. Example: {"12", "x", "9"}
                // sets index 0 to 12.0 and index 2 to 9.0 and leaves index 1 unchanged.
                double value = Double.parseDouble(paramValue);
                mgr.setFormularParameter(this.dialog.formularContent.formularName, this.dialog.formularIndex, i, value);
            }
            catch (NumberFormatException e)
            {
                DebugLog.info("ChartIndicatorSetting", "Input value is invalid!!!");
            }
            // Advances even after a parse failure, so later values keep their own parameter index.
            i++;
        }

        // 使参数修改生效
        mgr.submitFormularParameterChanges(this.dialog.formularContent.formularName);

        // 设置线型的颜色
        i = 0;
        for (int color : this.dialog.lineColors) {
            // Colours are set by line index; no submit call follows them.
            mgr.setLineColor(this.dialog.formularContent.formularName, i, color);
            i++;
        }

        this.dialog.close();
    }
}

static class CancelClickListener
        implements View.OnClickListener
{
    final ChartIndicatorSettingsDialog dialog;

    CancelClickListener(ChartIndicatorSettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes without calling AnalysisIndicatorMgr, so nothing edited in the dialog is applied.
     */
    public void onClick(View view)
    {
        this.dialog.close();
    }
}
}
