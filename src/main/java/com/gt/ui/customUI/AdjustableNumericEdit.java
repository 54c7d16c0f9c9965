/*
 * A numeric editor laid out as one horizontal row: fast-decrement and fine-decrement image
 * buttons, then an inflated NumberInput, then fine-increment and fast-increment buttons. All four
 * buttons share one ButtonClickListener, which steps the NumberInput and then tells
 * btnClickListener which button was pressed. adjustableType, read from XML or set later, decides
 * whether the fast pair is shown and which images the fine pair uses. Most public setters forward
 * directly to the NumberInput, which holds the value, limits and step sizes. Enabling, disabling
 * and locking change the buttons' visibility or enabled state to match the input.
 */
package com.gt.ui.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.trade_tr.R;
import com.gt.util.OnTouchHoldListener;
import com.gt.util.PixelConverter;

public class AdjustableNumericEdit extends LinearLayout {

    /**
     * 0 shows the fast buttons and any other value hides them. It is set from the first styleable
     * attribute when the view is inflated from XML, or later by setAdjustableType.
     */
    private int adjustableType = 0;
    /**
     * Only createButton reads this, so a change affects only buttons built after it; the
     * constructor builds all four.
     */
    private boolean buttonRepeatFired = true;

    ImageView fastDecButton = null;
    ImageView fineDecButton = null;

    NumberInput numericInput = null;

    ImageView fastIncButton = null;
    ImageView fineIncButton = null;

    /**
     * ButtonClickListener calls this after every button click with 0 for fast decrement, 1 for
     * fast increment, 2 for fine decrement, 3 for fine increment, or -1 for any other view.
     */
    AdjustableNumericEdit.OnBtnClickListener btnClickListener;

    /**
     * One instance serves all four buttons. It tells them apart by comparing identity with the
     * package-visible button fields, which is why those fields are not private.
     */
    private final View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * Without attributes, adjustableType stays 0, so both fast buttons show.
     */
    public AdjustableNumericEdit(Context context) {
        super(context);
        initViews(context);
    }
    
    public AdjustableNumericEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initViews, which applies adjustableType as soon as the
        // buttons exist.
        readAttributes(context, attrs);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public AdjustableNumericEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initViews(context);
    }
    
    // create layout parameters for buttons
    private LayoutParams createButtonLayoutParams() {
        LayoutParams paramsFastNeg = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsFastNeg.gravity = Gravity.CENTER;
        
        int leftMargin = 0;
        paramsFastNeg.setMargins(leftMargin, 0, 0, 0);
        return paramsFastNeg;
    }
    
    // create button to support dynamic adjustment
    private ImageView createButton(Context context, int id) {
        ImageView button = new ImageView(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageResource(id);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setClickable(true);
        button.setOnClickListener(this.clickListener);

        // With repeat enabled, the button also gets an OnTouchHoldListener that wraps the same
        // click listener used for plain clicks.
        if (buttonRepeatFired)
            button.setOnTouchListener(new OnTouchHoldListener(this.clickListener));

        // Adding the button here makes the call order in initViews the left-to-right order of the
        // children.
        addView(button, createButtonLayoutParams());
        return button;
    }

    private NumberInput createNumericInput(LayoutInflater inflater) {
        // The input is inflated without attaching it, so the layout params built below, not the
        // inflated ones, apply when it is added.
        NumberInput input = (NumberInput)inflater.inflate(GTLayoutMgr.getLayoutId(2130903167),
                this, false);

        if (input != null) {
            Resources res = getContext().getResources();
            input.setTextAppearance(getContext(), 2131558404);
            input.setTextColor(Color.WHITE);
            input.setGravity(Gravity.CENTER);

            input.setCursorVisible(true);

            // Zero width with weight 1 lets the input take all the width left after the
            // wrap-content buttons, keeping 4dp on each side.
            LayoutParams paramsStatic = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            paramsStatic.weight = 1.0f;
            paramsStatic.gravity = Gravity.CENTER;
            paramsStatic.setMargins(PixelConverter.dpToPx(res, 4.0f),  0, PixelConverter.dpToPx(res, 4.0f), 0);
            addView(input, paramsStatic);
        }

        return input;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.AdjustableNumericEdit);
        int count = attrsArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = attrsArray.getIndex(i);
            // The switch matches indices into the styleable array. Only index 0 is handled, and
            // its default is 0, so a missing attribute keeps type 0.
            switch (attr) {
                case 0:
                    adjustableType = attrsArray.getInt(attr, 0);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray must be recycled once it has been read and must not be used afterwards.
        attrsArray.recycle();
    }

    private void initViews(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Children are created in display order: fast decrement, fine decrement, input, fine
        // increment, fast increment.
        fastDecButton = createButton(context, 2130837568);
        fineDecButton = createButton(context, 2130837567);

        numericInput = createNumericInput(inflater);

        fineIncButton = createButton(context, 2130837569);
        fastIncButton = createButton(context, 2130837570);

        // Applies the type now that the buttons exist; a nonzero type hides the fast pair and
        // swaps the fine images.
        setAdjustableType(adjustableType);

    }

    public void setButtonRepeatFired(boolean fired) {
        buttonRepeatFired = fired;
    }

    public View getFastIncButton() {
        return fastIncButton;
    }

    public View getFastDecButton() {
        return fastDecButton;
    }

    public View getFineIncButton() {
        return fineIncButton;
    }

    public View getFineDecButton() {
        return fineDecButton;
    }

    public NumberInput getNumericInput() {
        return numericInput;
    }

    /**
     * This and the setters below act on numericInput directly and rely on initViews having run,
     * which every constructor does.
     */
    public void setText(String text) {
        numericInput.setText(text);
    }

    public String getText() {
        return numericInput.getText().toString();
    }

    public void setTextAndDisable(String text) {
        // Disabling first hides the buttons through setEnabled; only then does the input get its
        // read-only text.
        setEnabled(false);
        numericInput.setReadOnlyText(text);
    }
    
    public void setDecimalDigits(int num) {
        numericInput.setDecimalDigits(num);
    }

    public void addTextChangedListener(TextWatcher listener) {
        numericInput.addTextChangedListener(listener);
    }

    public void setAfterTextChangedListener(NumberInput.OnTextChangedListener listener) {
        numericInput.setAfterTextChangedListener(listener);
    }
    
    public void setMin(double min) {
        numericInput.setMin(min);
    }
    
    public void setMax(double max) {
        numericInput.setMax(max);
    }

    public void setMultipleSteps(int steps) {
        numericInput.setMultipleSteps(steps);
    }

    public void setMinSteps(double step) {
        numericInput.setMinSteps(step);
    }

    public void setLocked(boolean locked) {
        // Unlike setEnabled, locking keeps the buttons visible and only disables them along with
        // the input. setAdjustableType runs first so the fast buttons' visibility matches the
        // current type.
        boolean enabled = !locked;
        setAdjustableType(adjustableType);
        fastDecButton.setEnabled(enabled);
        fineDecButton.setEnabled(enabled);

        numericInput.applyEnabledState(enabled, false);

        fineIncButton.setEnabled(enabled);
        fastIncButton.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides the buttons with GONE instead of greying them out, so the weighted input
        // widens into their space.
        int visibility = enabled ? View.VISIBLE : View.GONE;
        fastDecButton.setVisibility(visibility);
        fineDecButton.setVisibility(visibility);

        numericInput.setEnabled(enabled);

        fineIncButton.setVisibility(visibility);
        fastIncButton.setVisibility(visibility);
        // the type decides whether the fast buttons show
        if (enabled)
            setAdjustableType(adjustableType);
    }

    /**
     * Type 0 restores the images that initViews first set; any other type hides the fast pair and
     * gives the fine pair other images. Visibility is set here whether or not the view is enabled.
     */
    public void setAdjustableType(int type) {
        adjustableType = type;

        if (adjustableType == 0) {
            fastIncButton.setVisibility(VISIBLE);
            fastDecButton.setVisibility(VISIBLE);

            fineIncButton.setImageResource(2130837569);
            fineDecButton.setImageResource(2130837567);
        } else {
            fastIncButton.setVisibility(GONE);
            fastDecButton.setVisibility(GONE);

            fineIncButton.setImageResource(2130837554);
            fineDecButton.setImageResource(2130837549);
        }
    }

    public void setAutoCompleteList(String[] list) {
        // Does nothing when numericInput is null.
        if (numericInput != null)
            numericInput.setAutoCompleteList(list);
    }

/**
 * The key passed to onButtonClick uses the values listed at btnClickListener.
 */
public interface OnBtnClickListener {
    void onButtonClick(int key);
}
}
