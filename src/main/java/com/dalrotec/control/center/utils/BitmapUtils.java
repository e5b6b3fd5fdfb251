package com.dalrotec.control.center.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

	/**
	 * Returns the bitmap scaled to width x height pixels.
	 */
	public static Bitmap zoomBitmapSize(Bitmap bitmap, int width, int height) {
		// Filtering is on, for a smooth result.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Returns the drawable, of any type (an app's adaptive icon too), drawn into a bitmap of its
	 * own size, at least 1x1 where it has none; callers scale it to theirs.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		// Drawables with no intrinsic size report -1, and createBitmap rejects sizes of zero or
		// less; max(1, ...) gives 1x1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds match the bitmap, so the drawable fills it.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
