package com.gt.ui.customUI;

/**
 * Receives 0 fast decrement, 1 fast increment, 2 fine decrement, 3 fine increment, or -1 for any
 * other view.
 */
public interface AdjustableNumericEdit$OnBtnClickListener {
    void onButtonClick(int key);
}
