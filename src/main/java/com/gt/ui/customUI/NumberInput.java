/*
 * A decimal EditText whose value can be stepped up or down by a minimum step or a multiple of it,
 * clamped to a min and max and formatted to the current decimal digits. While enabled, a
 * DecimalDigitsInputFilter limits typing; while disabled, a pass-through filter is used.
 * setEnabled also restyles the field as a read-only label. When the value is exactly 0 and an
 * onTouchZeroHandler is set, each step method hands the event to the handler instead of changing
 * the text. Text-change callbacks reach the listener only while enabled.
 */
package com.gt.ui.customUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.gt.trade_tr.R;
import com.gt.trade.ProductPrecision;
import com.gt.util.DecimalDigitsInputFilter;
import com.gt.util.StringParser;

public class NumberInput extends EditTextCustomMenu {

	private int											integerDigits		= 12;
	private int											decimalDigits		= 2;
	/**
	 * Factor for the BySteps methods: with the defaults one such step is 0.01 × 5 = 0.05.
	 */
	private double										multipleSteps		= 5;
	private double										minStep				= 0.01;
	private double										maxValue			= Double.MAX_VALUE;
	private double										minValue			= Double.MIN_VALUE;

	protected onTouchZeroHandler						onTouchZeroHandler	= null;
	protected OnTextChangedListener						onTextChangedListener	= null;

	/**
	 * Returning null accepts every edit unchanged, so a disabled field can hold any text.
	 */
	private final InputFilter							digitsFilter		= new InputFilter() {

																				@Override
																				public CharSequence filter(
																						CharSequence source,
																						int start,
																						int end,
																						Spanned dest,
																						int dstart,
																						int dend) {
																					return null;
																				}
																			};

	public interface DoubleValueConvertor {
	}

	public NumberInput(Context context) {
		super(context);
		initInput();
	}

	public NumberInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initInput();
	}

	public NumberInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInput();
	}

	/**
	 * setFilters replaces the whole filter array, and the filter chosen depends on the enabled
	 * state at the time of the call.
	 */
	public void setDigits(int _integerDigits, int _decimalDigits) {
		this.integerDigits = _integerDigits;
		this.decimalDigits = _decimalDigits;

		if (isEnabled()) {
			this.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(_integerDigits, _decimalDigits) });
		} else {
			this.setFilters(new InputFilter[] { digitsFilter });
		}
	}

	/**
	 * Also resets the integer digits to 12.
	 */
	public void setDecimalDigits(int _decimalDigits) {
		setDigits(12, _decimalDigits);
	}

	public interface onTouchZeroHandler {
		/**
		 * NumberInput增减时,如果当前值为0,则触发这里的事件
		 * 
		 * @param editText
		 */
		public void onTouchZero(NumberInput editText);
	}

	public interface OnTextChangedListener {
		public void onTextChanged(EditText editText, Editable s);
	}

	public void setMin(double min) {
		this.minValue = min;
	}

	public void setMax(double max) {
		this.maxValue = max;
	}

	public void setMinSteps(double min) {
		this.minStep = min;
	}

	public void setMultipleSteps(int multipleSteps) {
		this.multipleSteps = multipleSteps;
	}

	public String formatValue(double value) {
		// Uses decimalDigits, so a stepped value is shown at the current precision.
		return ProductPrecision.formatFixed(this.decimalDigits, value);
	}

	public double getValue() {
		return StringParser.toDouble(this.getText().toString());
	}

	private boolean handleZeroTouch() {
		Double value = this.getValue();
		// Exact comparison: only a value of precisely 0 with a handler present diverts the step.
		if (value != 0d || onTouchZeroHandler == null) {
			return false;
		}
		onTouchZeroHandler.onTouchZero(this);
		return true;
	}

	private double clampValue(double value) {
		// Example: with max 10, a stepped value of 10.03 becomes 10.
		if (value > this.maxValue){
			return this.maxValue;
		}else if (value < this.minValue){
			return this.minValue;
		}
		return value;
	}

	public void setAfterTextChangedListener(OnTextChangedListener listener) {
		onTextChangedListener = listener;
	}

	public void increment() {
		if (handleZeroTouch())
			return;
		Double value = this.getValue();
		// Example: 1.25 plus a minStep of 0.01 gives 1.26 before clamping and formatting.
		value += this.minStep;
		value = clampValue(value);
		setText(formatValue(value));
	}

	public void decrement() {
		if (handleZeroTouch())
			return;

		Double value = this.getValue();
		value -= this.minStep;
		value = clampValue(value);
		setText(formatValue(value));
	}

	public void incrementBySteps() {
		if (handleZeroTouch())
			return;

		Double value = this.getValue();
		// Example: 1.25 plus 0.01 × 5 gives 1.30 before clamping and formatting.
		value += this.minStep * multipleSteps;
		value = clampValue(value);
		setText(formatValue(value));
	}

	public void decrementBySteps() {
		if (handleZeroTouch())
			return;

		Double value = this.getValue();
		value -= this.minStep * multipleSteps;
		value = clampValue(value);
		setText(formatValue(value));
	}

	@TargetApi(11)
	void initInput() {
		this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Runs before the watcher is added, so clearing the text notifies no listener.
		this.setText("");
		this.setDigits(integerDigits, decimalDigits);
		this.setGravity(Gravity.CENTER);
		this.setCursorVisible(true);

		this.setImeOptions(EditorInfo.IME_ACTION_NONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);

		this.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Disabled changes, such as those made by setReadOnlyText, never reach the
				// listener.
				if (!NumberInput.this.isEnabled()) {
					return;
				}
				if (NumberInput.this.onTextChangedListener != null) {
					NumberInput.this.onTextChangedListener.onTextChanged(NumberInput.this, s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
	}

	public void setReadOnlyText(String value) {

		// Disabling first installs the pass-through filter and keeps the listener from being told
		// of the new text.
		setEnabled(false);
		setText(value);
	}

	// selfChange为true时同时修改背景、文字颜色和对齐方式
	public void applyEnabledState(boolean pEnabled, boolean selfChange) {
		// Enabling restores only the input filter; the background, colour and gravity changed by a
		// disable stay as they are.
		if (pEnabled == true) {
			this.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(integerDigits, decimalDigits) });
		} else {
			if (selfChange) {
				this.setBackgroundColor(Color.TRANSPARENT);
				this.setTextColor(getResources().getColor(R.color.dark_gray));
				this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
			this.setFilters(new InputFilter[] { digitsFilter });
		}
		// The superclass is called directly so this does not recurse through the setEnabled
		// override.
		super.setEnabled(pEnabled);
	}

	@Override
	public void setEnabled(boolean pEnabled) {
		applyEnabledState(pEnabled, true);
	}
}
