/*
 * Draws a drawable resource inline in text. The image is placed vertically by a Gravity value when
 * that value is a vertical gravity, and on the text baseline otherwise.
 */
package com.gt.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;
import android.view.Gravity;

public class UISpannableImage extends DynamicDrawableSpan{
	
	private Context context;
	private int resId;
	private Drawable cachedDrawable;
	
	private int gravity;
	private boolean useGravity;
	private int alignment;
	
	/**
	 * configure can later point the same span at another resource or gravity.
	 */
	public UISpannableImage(Context context, int resid ,int gravity){
		super(ALIGN_BASELINE);
		this.configure(context, resid,gravity);
	}
	
	public void configure(Context context, int resid ,int gravity)
	{
		this.context = context;
		this.resId = resid;
		this.cachedDrawable = null;
		this.useGravity = true;
		this.gravity = gravity;
		this.alignment = DynamicDrawableSpan.ALIGN_BASELINE;
	}

	/**
	 * The default offset puts the drawable's bottom at the line bottom. An exact TOP puts it at
	 * the line top. CENTER_VERTICAL centres it: top 0, bottom 40, height 20 gives 0+(40-20)/2 =
	 * 10. Other vertical gravities keep the default. A non-vertical gravity lifts the image by the
	 * font descent so it sits on the baseline.
	 */
	@Override
	public void draw(Canvas canvas, CharSequence text,
			int start, int end, float x,
			int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();

		int transY = bottom - b.getBounds().bottom;
		if (this.useGravity && Gravity.isVertical(this.gravity)) {
			switch (this.gravity) {
				case Gravity.TOP:
					transY = top;
					break;
				case Gravity.CENTER_VERTICAL:
					transY = top + (bottom - top - b.getBounds().height())/2;
					break;
			}
		} else {
			if (this.alignment == DynamicDrawableSpan.ALIGN_BASELINE) // align to baseline
			{
				transY -= paint.getFontMetricsInt().descent;

			}
		}


		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
	
	/**
	 * When cachedDrawable is null, the resource is loaded and its bounds set to its intrinsic size
	 * on each call. Any failure is logged and null is returned.
	 */
	@Override
	public Drawable getDrawable() {
		
		if(this.cachedDrawable!=null)
		{
			return this.cachedDrawable;
		}
		else
		{
			Drawable drawable = null;

			try
			{
				drawable = this.context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			catch (Exception e)
			{
			    Log.e("sms", "Unable to find resource: " + resId);
			}
			
			return drawable;
		}

	}
}
