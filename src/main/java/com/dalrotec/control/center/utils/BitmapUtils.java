package com.dalrotec.control.center.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * Returns the bitmap scaled to width x height pixels.
	 */
	public static Bitmap zoomBitmapSize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
