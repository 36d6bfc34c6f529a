/*
 * Rounds a bitmap's corners for ImageLoader: an opaque rounded rectangle is painted as a mask,
 * then the picture is drawn only inside it.
 */
package com.garsazo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtil {

	/**
	 * Radius in pixels, the same along x and y, whatever the bitmap's size.
	 */
	private static final float CORNER_RADIUS = 12f;

	/**
	 * A copy of the bitmap with its corners rounded off (transparent).
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), CORNER_RADIUS, CORNER_RADIUS, paint);
		// SRC_IN keeps the picture's pixels only where the rounded rectangle was painted, so the
		// corners of the ARGB_8888 copy stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
