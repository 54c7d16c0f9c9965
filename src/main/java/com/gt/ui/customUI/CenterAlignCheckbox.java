/*
 * Draws a CheckBox whose whole content is shifted horizontally according to its gravity, using the
 * width of the button drawable. That width is stored in a static map keyed by view id and shared
 * by every instance, so checkboxes with the same id share one entry. setButtonDrawable records the
 * width, onDraw re-adds it from the instance field when the entry is missing, and detaching
 * removes it.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.Map;

public class CenterAlignCheckbox extends CheckBox
{
    public static Map<Integer, Integer> intrinsicWidths = new HashMap<Integer, Integer>();

    private synchronized void putButtonWidth(int key, int width) {
        intrinsicWidths.put(key, Integer.valueOf(width));
    }

    private synchronized int getButtonWidth(int key) {
        Integer width = intrinsicWidths.get(key);
        if (width == null)
            return 0;

        return width.intValue();
    }

    private int buttonWidth;

    private synchronized void removeButtonWidth(int key) {
        intrinsicWidths.remove(Integer.valueOf(key));
    }

    

    public CenterAlignCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CenterAlignCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterAlignCheckbox(Context context) {
        super(context);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // The entry is dropped on detach; onDraw puts this view's own width back when the
        // entry is missing.
        removeButtonWidth(getId());
        super.onDetachedFromWindow();
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // A null drawable leaves the stored width unchanged. Otherwise the minimum width becomes
        // the drawable's width, so the view is never narrower than its button.
        if (d != null) {
            buttonWidth = d.getIntrinsicWidth();
            putButtonWidth(getId(), buttonWidth);
            setMinWidth(getButtonWidth(getId()));
        }

        super.setButtonDrawable(d);
    }


    
    @Override
    public int getCompoundPaddingLeft() {
        // Returning plain padding drops the room CheckBox normally reserves beside its button
        // drawable; onDraw positions the whole drawing instead.
        return getPaddingLeft();
    }

    @Override
    public int getCompoundPaddingRight() {
        return getPaddingRight();
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        int drawableLeft = 0;
        int horizontalGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        int width = getWidth();
        synchronized (this) {
            if (!intrinsicWidths.containsKey(getId()))
                putButtonWidth(getId(), buttonWidth);
        }
        int width1 = getButtonWidth(getId());

        // Only left, center and right gravity are handled; any other value leaves the offset at 0.
        // For example, a width of 100 with a 32px drawable and centered gravity gives an offset of
        // 34.
        switch (horizontalGravity) {
            case Gravity.LEFT:
                drawableLeft = 0;
                break;

            case Gravity.CENTER_HORIZONTAL:
                drawableLeft = (width - width1) / 2;
                break;

            case Gravity.RIGHT:
                drawableLeft = width - width1;
                break;
        }

        // Saving and restoring keeps the translation from leaking into later drawing on the same
        // canvas.
        int saveCount = canvas.save();
            canvas.translate(drawableLeft, 0);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
