/*
 * Draws a hue ring around a center circle filled with the selected color. Dragging over the ring
 * turns the touch angle into a position along hueColors and fills the center with the interpolated
 * color. Pressing the center circle and releasing inside it reports that color to colorListener.
 * The sweep gradient is built at the origin and onDraw translates the canvas to the center, so the
 * gradient and the atan2 touch angles share the same origin. Sizes start at 160dp per half side
 * and onMeasure reduces them to fit.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import com.gt.ui.ColorPickerDialog;
import com.gt.util.PixelConverter;

public class ColorPickerView extends View {
    private Paint                                  ringPaint;
    private Paint                                  centerPaint;
    private int[]                                  hueColors;
    private RectF                                  ovalRect;

    private ColorPickerDialog.OnColorChangedListener colorListener;

    private int                                    centerX;
    private int                                    centerY;
    private int                                    radius;
    private boolean                                inCenter;
    private boolean                                centerPressed;

    public ColorPickerView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        colorListener = null;

        // Seven stops whose first and last values are equal, so the end of the sweep meets its
        // start without a seam.
        hueColors = new int[] {
                0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
                0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
        };

        // create the gradient 
        SweepGradient hueGradient = new SweepGradient(0, 0, hueColors, null);

        Resources res = context.getResources();

        // Hue wheel ring
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(hueGradient);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(PixelConverter.dpToPx(res, 48f));

        // selected color
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.TRANSPARENT);
        centerPaint.setStrokeWidth(PixelConverter.dpToPx(res, 8f));

        // A provisional center; onMeasure recomputes it.
        centerX = PixelConverter.dpToPx(res, 160f);
        centerY = PixelConverter.dpToPx(res, 160f);
        radius = Math.min(centerX, centerY);
        ovalRect = new RectF();
    }

    public void setColor(int color) {
        centerPaint.setColor(color);
    }

    public void setOnColorChangedListener(ColorPickerDialog.OnColorChangedListener listener) {
        colorListener = listener;
    }

    public int getSelectedColor() {
        return centerPaint.getColor();
    }

    public void setSelectedColor(int color) {
        centerPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke straddles its path, so pulling in by half its width keeps the outer edge at
        // radius. For example, radius 160 with stroke 48 puts the path at 136 and the ring from
        // 112 to 160.
        float r = radius - (ringPaint.getStrokeWidth() * 0.5f);

        canvas.translate(centerX, centerY);
        // oval -> circle
        ovalRect.left = -r;
        ovalRect.top = -r;
        ovalRect.right = r;
        ovalRect.bottom = r;
        canvas.drawOval(ovalRect, ringPaint);
        // The center circle radius is 48 raw pixels, not dp, and matches the hit test in
        // onTouchEvent.
        canvas.drawCircle(0, 0, 48f, centerPaint);

        if (centerPressed) {
            // The pressed outline reuses centerPaint, so its color (which setAlpha changes) and
            // its style are restored afterwards for the fill. Alpha is full while the finger stays
            // inside and half otherwise.
            int color = centerPaint.getColor();
            centerPaint.setStyle(Paint.Style.STROKE);

            if (inCenter)
                centerPaint.setAlpha(0xFF);
            else
                centerPaint.setAlpha(0x80);

            canvas.drawCircle(0, 0, 48f + centerPaint.getStrokeWidth(), centerPaint);
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(color);
        }
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return centerX * 2;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return centerY * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources res = this.getResources();

        centerX = PixelConverter.dpToPx(res, 160f);
        centerY = PixelConverter.dpToPx(res, 160f);

        int inWidth = MeasureSpec.getSize(widthMeasureSpec);
        int inHeight = MeasureSpec.getSize(heightMeasureSpec);

        // width/height of our natural size
        if (inWidth < getSuggestedMinimumWidth())
            centerX = inWidth / 2;

        if (inHeight < getSuggestedMinimumHeight())
            centerY = inHeight / 2;

        radius = Math.min(centerX, centerY);
        setMeasuredDimension(centerX * 2, centerY * 2);
    }

    private int interpolateChannel(int channel0, int channel1, float position) {
        // A linear blend with rounding; for example, 0 to 255 at 0.5 gives round(127.5) = 128.
        return  Math.round((channel1 - channel0) * position) + channel0;
    }

    
    private int interpolateColor(int[] colors, float unit) {
        // Clamping to [0, 1) before indexing keeps step + 1 in range: with seven colors, colorPos
        // stays below 6, so step is at most 5. For example, unit 0.25 gives colorPos 1.5, which
        // blends colors 1 and 2 halfway.
        if (unit <= 0.0f)
            return colors[0];

        if (unit >= 1.0f)
            return colors[colors.length - 1];

        float colorPos = unit * (colors.length - 1);
        int step = (int) colorPos;

        colorPos = colorPos - step; // offset of step => [0..1]
        final int color0 = colors[step];
        final int color1 = colors[step + 1];

        int a = interpolateChannel(Color.alpha(color0), Color.alpha(color1), colorPos);
        int r = interpolateChannel(Color.red(color0), Color.red(color1), colorPos);
        int g = interpolateChannel(Color.green(color0), Color.green(color1), colorPos);
        int b = interpolateChannel(Color.blue(color0), Color.blue(color1), colorPos);

        return Color.argb(a, r, g, b);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - centerX;
        float y = event.getY() - centerY;
        // A hit test against the 48px center circle, using coordinates relative to the center.
        boolean inCircle = Math.sqrt((x * x) + (y * y)) <= 48f;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                centerPressed = inCircle;
                if (centerPressed) {
                    inCenter = true;
                    invalidate();
                    break;
                }
                // a press outside the center picks a color from the ring
            case MotionEvent.ACTION_MOVE:
                // While the center is held, moves only track whether the finger is still inside,
                // redrawing when that changes.
                if (centerPressed) {
                    if (inCenter != inCircle) {
                        inCenter = inCircle;
                        invalidate();
                    }
                } else {
                    float angle = (float) Math.atan2(y, x);
                    // angle in [-PI, PI], normalized to [0, 1)
                    float unit = angle / 6.283185f;
                    if (unit < 0)
                        unit += 1;

                    int color = interpolateColor(hueColors, unit);
                    centerPaint.setColor(color);
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
                // Only a press that began on the center reports a color, and only when it is
                // released inside; ring drags change the fill without notifying.
                if (centerPressed) {
                    if (inCircle)
                        colorListener.onColorChanged(centerPaint.getColor());

                    centerPressed = false;
                    invalidate();
                }

                break;
        }

        return true;
    }
}
