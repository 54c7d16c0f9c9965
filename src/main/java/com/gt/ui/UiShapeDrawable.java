/*
 * Builds rounded-rectangle ShapeDrawables with the same radius on every corner, optionally copying
 * a given Paint.
 */
package com.gt.ui;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class UiShapeDrawable {

	/**
	 * The eight radii are x and y for each of the four corners. Width and height are truncated to
	 * int, so 10.7 becomes 10. A non-null paint is copied with Paint.set.
	 */
	public static ShapeDrawable createSizedRoundRect(float roudSize, float width, float height, Paint paint) {
		float[] outerRect = new float[8];
		
		for (int n=0; n<outerRect.length; n++) {
			outerRect[n] = roudSize;
		}
		
		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(outerRect, null, null));

		sd.setIntrinsicWidth((int)width);
		sd.setIntrinsicHeight((int)height);
		
		if (paint != null) sd.getPaint().set(paint);
		
		return sd;
	}
	
	public static ShapeDrawable createSizedRoundRectNoPaint(float roudSize, float width, float height) {
		return UiShapeDrawable.createSizedRoundRect(roudSize, width, height, null);
	}
	
	/**
	 * No intrinsic size is set, so the drawable takes whatever bounds it is given.
	 */
	public static ShapeDrawable createRoundRectWithPaint(float roundSize, Paint paint) {
		float[] outerRect = new float[8];
		
		for (int n=0; n<outerRect.length; n++) {
			outerRect[n] = roundSize;
		}
		
		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(outerRect, null, null));
		

		if (paint != null) {
			sd.getPaint().set(paint);
		}
		
		return sd;
	}
}
