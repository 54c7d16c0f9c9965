/*
 * Draws a grid of rounded swatches, eight per row and one per entry of the color table, and
 * reports the color under a touch to a listener. onMeasure fits the swatches to the offered size
 * and splits the leftover space into the gaps offsetX and offsetY. onDraw and indexAt use the same
 * cell step of swatch size plus gap, so the drawn cells and the hit areas match. setColors must be
 * called before drawing or touch handling, since both read colors.length; rows stays 0 until then.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.gt.ui.ColorPickerDialog;
import com.gt.ui.UiShapeDrawable;
import com.gt.util.PixelConverter;

public class ColorPaletteView extends View {
    private Rect cellRect;
    private int  colors[];
    private ShapeDrawable swatchDrawable;

    private int swatchWidth;

    private int swatchHeight;

    private float  offsetX;

    private float  offsetY;

    private ColorPickerDialog.OnColorChangedListener colorChangeListener;

    private int rows;

    public ColorPaletteView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        swatchWidth = PixelConverter.dpToPx(getResources(), 36f);
        swatchHeight = PixelConverter.dpToPx(getResources(), 36f);
        swatchDrawable = UiShapeDrawable.createSizedRoundRectNoPaint(5.0f, swatchWidth, swatchHeight);
        colors = null;

        cellRect = new Rect();
        colorChangeListener = null;

        offsetX = 2.0f;
        offsetY = 2.0f;

        if (colors == null)
            rows = 0;
        else
            rows = colors.length / 8;
    }

    public void setColors(int[] colorTable) {
        colors = colorTable;
        // Rows round up, e.g. 20 colors give 3 rows; the partial third row holds the last 4
        // colors.
        rows = (colors.length + 7) / 8;
    }

    public void setOnColorChangeListener (ColorPickerDialog.OnColorChangedListener listener) {
        colorChangeListener = listener;
    }

    private int maxCellWidth(int totalWidth) {
        // Allows a 2px outer margin and a 2px gap per cell across eight columns; for example,
        // 250px gives 248 / 8 - 2 = 29px.
        return ((totalWidth - 2) / 8) - 2;
    }

    private int maxCellHeight(int totalHeight) {
        return ((totalHeight - 2) / rows) - 2;
    }
    
    @Override
    protected int getSuggestedMinimumHeight() {
        // Natural size with 2px gaps. For example, 36px swatches and 3 rows need 38 * 3 + 2 =
        // 116px of height, and the width is 38 * 8 + 2 = 306px.
        return (swatchHeight + 2) * rows + 2;
    }
    
    
    @Override
    protected int getSuggestedMinimumWidth() {
        return (swatchWidth + 2) * 8 + 2;
    }
    
    private int indexAt(float x, float y) {
        int index = -1;

        // Coordinates arrive already shifted by the gap. With a 36px swatch and a 2px gap the step
        // is 38, so x = 40 is column 1, while x = 37 falls in a gap (37 % 38 = 37 >= 36) and gives
        // -1.
        int stepX = (int) (swatchWidth + offsetX);
        int stepY = (int) (swatchHeight + offsetY);

        boolean xOut = x < 0 || (x % stepX) >= swatchWidth;
        boolean yOut = y < 0 || (y % stepY) >= swatchHeight;

        if (!xOut && !yOut) {
            int col = (int) (x / stepX);
            if (col < 0 || col >= 8)
                return index;

            int row = (int) (y / stepY);
            // Rows beyond the table, and slots beyond the end of a partial last row, give -1.
            if (row * 8 >= colors.length)
                return index;

            col += row * 8;
            if (col < colors.length)
                index = col;
        }

        return index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX() - offsetX;
        float y = event.getY() - offsetY;
        
        // The listener is called on both down and up, so a tap on one swatch reports its color
        // twice. Other actions are consumed without effect, and returning true keeps the gesture's
        // later events coming here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                    int index = indexAt(x, y);
                    if (colorChangeListener != null && index >= 0)
                        colorChangeListener.onColorChanged(colors[index]);

                    invalidate();
                }
    
                break;
            case MotionEvent.ACTION_UP: {
                    int index = indexAt(x, y);
                    if (colorChangeListener != null && index >= 0)
                        colorChangeListener.onColorChanged(colors[index]);

                    invalidate();
                }

                break;
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
            // Translating by the gap puts the first cell one gap in from the top-left corner, the
            // same shift that onTouchEvent subtracts.
            canvas.translate((int) offsetX, (int) offsetY);

            int swatchStepWidth = (int) (swatchWidth + offsetX);
            int swatchStepHeight = (int) (swatchHeight + offsetY);
            int i = 0;

            for (int color: colors) {
                cellRect.left = (i % 8) * swatchStepWidth;
                cellRect.top = (i / 8) * swatchStepHeight;
                cellRect.right = cellRect.left + swatchWidth;
                cellRect.bottom = cellRect.top + swatchHeight;

                // One drawable is reused for every cell, with its bounds and paint color reset
                // before each draw.
                swatchDrawable.setBounds(cellRect);
                swatchDrawable.getPaint().setColor(color);

                swatchDrawable.draw(canvas);
                ++i;
            }
        
        canvas.restoreToCount(saveCount);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width/height of parent(input)
        swatchWidth = PixelConverter.dpToPx(getResources(), 36f);
        swatchHeight = PixelConverter.dpToPx(getResources(), 36f);
        int inWidth = MeasureSpec.getSize(widthMeasureSpec);
        int inHeight = MeasureSpec.getSize(heightMeasureSpec);

        // width/height of our natural size
        if (inWidth < getSuggestedMinimumWidth()) { 
            int maxW = maxCellWidth(inWidth);
            swatchWidth = Math.min(swatchWidth, maxW);
        } else
            inWidth = getSuggestedMinimumWidth();

        if (inHeight < getSuggestedMinimumHeight()) {
            int maxH = maxCellHeight(inHeight);
            swatchHeight = Math.min(swatchHeight, maxH);
        } else
            inHeight = getSuggestedMinimumHeight();

        setMeasuredDimension(inWidth, inHeight);

        inWidth = getMeasuredWidth();
        inHeight = getMeasuredHeight();

        // Integer division spreads the leftover space into 9 gaps across (between the 8 columns
        // and at both edges) and rows + 1 gaps down; for example, (306 - 8 * 36) / 9 = 2.
        offsetX = (inWidth - (swatchWidth * 8)) / 9;
        offsetY = (inHeight - (swatchHeight * rows)) / (rows + 1);
    }
}
