/*
 * Shrinks the text to fit the view's inner width. It first binary-searches the text size down,
 * then clamps it at a minimum, then narrows the horizontal scale in 0.05 steps without going below
 * 0.5. Text that already fits at the base size gets the base size and scale back. initTextSizes
 * captures the base size and scale once, after the superclass constructor. fitText runs from
 * setText, setVisibility, onSizeChanged and onMeasure; needsRefit is set after each completed fit,
 * so onMeasure skips refitting until one of the other three clears it.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoScaleTextView extends TextView {
    private boolean           needsRefit         = false;
    private float             minAcceptableTextSize;
    private float             baseTextSize;
    private float             baseTextScaleX;

    public AutoScaleTextView (Context context) {
        super(context);
        initTextSizes();
    }

    public AutoScaleTextView (Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSizes();
    }

    public AutoScaleTextView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextSizes();
    }

    /**
     * baseTextSize and baseTextScaleX are the values to return to, and a nonpositive scale is not
     * stored. Until this runs, baseTextSize is 0, so any earlier fitText call returns at once.
     */
    public void initTextSizes() {
        setEllipsize(null); // disable ellipsize
        minAcceptableTextSize = 12.0f;
        baseTextSize = this.getTextSize();

        float scaleX = this.getTextScaleX();
        if (scaleX > 0.0f)
            baseTextScaleX = scaleX;
    }

    public void setMinAcceptableTextSize(float size) {
        minAcceptableTextSize = size;
    }

    public float getMinAcceptableTextSize() {
        return minAcceptableTextSize;
    }

    public void fitText(CharSequence text) {
        if (needsRefit)
            return;

        TextPaint textPaint = new TextPaint(this.getPaint());
        if (text == null || baseTextSize <= 0)
            return;

        // width of view
        float targetWidth = (float) this.getMeasuredWidth()
                - this.getCompoundPaddingLeft()
                - this.getCompoundPaddingRight();

        if (targetWidth <= 0.0f)
            return;

        int length = text.length();
        float currentTextSize = baseTextSize;
        float currentTextScaleX = baseTextScaleX;
        textPaint.setTextSize(currentTextSize);
        textPaint.setTextScaleX(currentTextScaleX);
        float textWidth = textPaint.measureText(text, 0, length);

        if (textWidth > targetWidth) // need to scale down
        {
            // scale down using binary search
            float unitTextSize = currentTextSize;
            float delta = Math.abs(targetWidth - textWidth);
            // The step halves from half the base size while it is at least 1px. For example, from
            // 40px the size goes to 20, then to 30 or 10 depending on the measured width, then
            // moves in steps of 5. The loop ends when the text fits within 2px, or when the step
            // is under 1px and the text fits; if the text is still too wide, it keeps shrinking by
            // that last step.
            float sizeDelta = unitTextSize / 2.0f;
            while ((delta > 2.0f || textWidth > targetWidth)
                    && !(textWidth < targetWidth && sizeDelta < 1.0f)) // stop growing once the step is below 1.0px
            {
                if (textWidth > targetWidth)
                    currentTextSize -= sizeDelta;
                else if (textWidth < targetWidth)
                    currentTextSize += sizeDelta;
                else
                    break;

                if (sizeDelta >= 1.0f)
                    sizeDelta /= 2.0f;

                textPaint.setTextSize(currentTextSize);
                textWidth = textPaint.measureText(text, 0, length);
                delta = Math.abs(targetWidth - textWidth);
            }

            // The minimum wins over the search result, so text at the minimum size can still be
            // too wide; the scale loop below handles that case.
            if (currentTextSize < getMinAcceptableTextSize()) {
                currentTextSize = getMinAcceptableTextSize();
                textPaint.setTextSize(currentTextSize);
                textWidth = textPaint.measureText(text, 0, length);
            }

            // then shrink the horizontal scale
            while (textWidth > targetWidth) {
                currentTextScaleX -= 0.05f;
                // A scale that would drop below 0.5 is never set on the paint, so the paint keeps
                // the last scale that was actually measured.
                if (currentTextScaleX < 0.5f)
                    break; // don't make too small

                textPaint.setTextScaleX(currentTextScaleX);
                textWidth = textPaint.measureText(text, 0, length);
            }

            // apply the fitted size and scale
            setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
            // The scale is read back from textPaint rather than from currentTextScaleX, so the
            // stopping value below 0.5 is never applied.
            setTextScaleX(textPaint.getTextScaleX());
        } else {
            // The text fits at the base size, so this undoes earlier shrinking but never enlarges
            // past the base values.
            if (getTextSize() < baseTextSize)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);

            if (getTextScaleX() < baseTextScaleX)
                setTextScaleX(baseTextScaleX);
        }

        needsRefit = true;
    }

    @Override
    public void setText(final CharSequence text, TextView.BufferType type) {
        // Clearing needsRefit forces a fit against the new text before super.setText stores it.
        needsRefit = false;
        fitText(text);
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This runs after measurement, so getMeasuredWidth is current; it is skipped if a fit has
        // already completed since the last reset.
        fitText(getText());
    }

    @Override
    public void setVisibility(int visibility) {
        needsRefit = false;
        fitText(getText());
        super.setVisibility(visibility);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        needsRefit = false;
        fitText(getText());
        super.onSizeChanged(width, height, oldwidth, oldheight);
    }
}
