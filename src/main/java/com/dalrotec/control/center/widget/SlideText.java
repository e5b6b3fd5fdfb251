/*
 * Paints the hint text into an off-screen bitmap in dark grey. It then lays a pre-rendered
 * radial-gradient bitmap over it with SRC_IN, shifting the gradient right each frame so a light
 * band sweeps through the letters. The result is drawn vertically centred, and onDraw calls
 * invalidate so redrawing continues.
 */
package com.dalrotec.control.center.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

public class SlideText extends TextView {

	private int mSlideOffset;
	private int mSlideReleaseOffset = 0;

	int mTextSize;
	private int mTextLightOffset;

	private float animPercent = 0f;

	private Handler mHandler = new Handler();

	// UI
	private Paint mTextPaint;
	private Paint mTextBgPaint;
	private Shader mTextShader;
	private Bitmap mTextBitmap;
	private Bitmap mTextBgBitmap;
	private Canvas mTextCanvas;
	private Canvas mTextBgCanvas;

	private boolean isAnimating;
	private Interpolator mInterpolator = new DecelerateInterpolator(0.8f);

	DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	

	String mSlideHint;

	public SlideText(Context context) {
		this(context, null);
	}

	public SlideText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The hint is read once here, so later setText calls do not change what onDraw paints.
		mSlideHint = this.getText().toString();
		mTextSize = (int) getTextSize();
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(mDisplayMetrics);

		init();
	}

	private void init() {
		mSlideOffset = 0;
		mTextLightOffset = 0;
		mTextPaint = new Paint();
		mTextPaint.setTextSize(mTextSize);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setARGB(255, 0xff, 0xff, 0xff);

		mTextBgPaint = new Paint();
		mTextBgPaint.setARGB(255, 0xff, 0xff, 0xff);// for shader shade

		// Both bitmaps are as wide as the display and one font height tall, so hint text wider
		// than the screen is cut off.
		mTextBitmap = Bitmap.createBitmap(mDisplayMetrics.widthPixels, getFontHeight(), Bitmap.Config.ARGB_8888);
		mTextBgBitmap = Bitmap.createBitmap(mDisplayMetrics.widthPixels, getFontHeight(), Bitmap.Config.ARGB_8888);

		mTextCanvas = new Canvas(mTextBitmap);
		mTextBgCanvas = new Canvas(mTextBgBitmap);

		// The gradient is centred at (50, 50) with radius 50 and is clamped beyond that, so pixels
		// outside the circle take the same 0xFF4D4D4D grey as the text.
		mTextShader = new RadialGradient(50, 50, 50, 0xB4FFFFFF, 0xFF4D4D4D, Shader.TileMode.CLAMP);

		mTextBgPaint.setShader(mTextShader);
		mTextBgCanvas.drawRect(0, 0, mDisplayMetrics.widthPixels, getFontHeight(), mTextBgPaint);// draw
																									// shade
																									// to
																									// mTextBgCanvas
	}
	final Runnable mInvalidateRunnalbe = new Runnable() {

		@Override
		public void run() {
			SlideText.this.invalidate();
		}
	};
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		isAnimating = true;
		mTextBitmap.eraseColor(0x00000000);
		int num = 15;

		mTextPaint.setXfermode(null);
		mTextPaint.setARGB(255, 0x4d, 0x4d, 0x4d);
		mTextCanvas.drawText(mSlideHint, 0, mTextSize, mTextPaint);
		// SRC_IN keeps gradient pixels only where the grey text already has alpha, so the
		// highlight shows only inside the glyphs.
		mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mTextCanvas.drawBitmap(mTextBgBitmap, mTextLightOffset, 0, mTextPaint);

		// For a 10-character hint the band moves (int)(10 * 5 / 15) = 3 pixels per frame, and with
		// a 40-pixel font height it wraps back to 0 after passing 400.
		mTextLightOffset += (int) (mSlideHint.length() * 5.0f / num);

		if (mTextLightOffset > mSlideHint.length() * getFontHeight()) {
			mTextLightOffset = 0;
		}

		// Subtracting the font height and halving centres the text bitmap in the view.
		canvas.drawBitmap(mTextBitmap, 0, (getHeight() - getFontHeight()) / 2, null);

		if (isAnimating) {
			// The offset eases from mSlideReleaseOffset toward 0 as the interpolation nears 1, and
			// stays 0 while the release offset is 0.
			animPercent += 0.15f;
			mSlideOffset = (int) (mSlideReleaseOffset * (1 - mInterpolator.getInterpolation(animPercent)));
		}
		if(isAnimating){
			if(!isAnimating && mTextLightOffset == 0 && mSlideOffset == 0){
				mHandler.removeCallbacks(mInvalidateRunnalbe);
				mHandler.postDelayed(mInvalidateRunnalbe, 2000);
			}else{
				this.invalidate();
			}
		}
	}

	public int getFontHeight() {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		return (int) (fm.descent - fm.ascent);
	}

	/**
	 * Adds 10 scaled pixels of padding, so a scaledDensity of 2 adds 20.
	 */
	public int getMeHeight() {
		return getFontHeight() + (int) (10 * mDisplayMetrics.scaledDensity);
	}

}
