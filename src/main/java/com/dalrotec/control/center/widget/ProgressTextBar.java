package com.dalrotec.control.center.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;

/**
 * Draws the text in the theme colour, then overlays the filled bar with white text clipped to the
 * progress fraction.
 */
public class ProgressTextBar extends ImageView {
	private SharedPreferences mSettings;
	private String mCurrentColor;
	private Context mContext;
	private Bitmap mFirstHalf;
	private Canvas mFirstHalfCanvas;
	private int mCurrent = 50;
	private int mMax;
	private String mText = "default";
	private Rect mRect = new Rect();
	private Paint mPaint = new Paint();
	private int mTextColor = Color.BLACK;
	private int mBackgroundColor;

	public ProgressTextBar(Context context) {
		this(context, null);
		this.mContext = context;
	}

	public ProgressTextBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	public ProgressTextBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		mSettings = mContext.getSharedPreferences(
				"control_center_settings", Context.MODE_PRIVATE);
		// Themes other than "default" take their text colour from ColorSchemeUtils.
		mCurrentColor = mSettings.getString("current_theme", "default");

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressTextBar, defStyle, 0);

		/**
		 * 使用自定义的主体处理文字颜色
		 * */
		if (!mCurrentColor.equals("default")) {
			mTextColor = ColorSchemeUtils.getColorRes(mContext, mCurrentColor);

		} else {
			mTextColor = Color.BLACK;
		}
		// Indexes 0, 2 and 3 follow the order of the ProgressTextBar styleable attributes.
		mBackgroundColor = a.getInt(3,
				getResources().getColor(R.color.progress_bar));

		mMax = a.getInt(2, 100);

		// A missing text attribute keeps the initial text.
		mText = a.hasValue(0) ? a.getString(0) : mText;

		a.recycle();
	}

	public void setCurrent(int current) {
		mCurrent = current;
		invalidate();
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	public void setColor(int color) {
		mBackgroundColor = color;
		invalidate();
	}

	/**
	 * Does not invalidate; the new max shows on the next draw, and a max of 0 divides by zero in
	 * onDraw.
	 */
	public void setMax(int max) {
		mMax = max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setAntiAlias(true);

		int height = getHeight();
		int width = getWidth();

		float textHeight = 0;
		float textWidth = 0;

		// Nothing is drawn at zero size, where no bitmap can be made.
		if (width == 0 || height == 0) {
			return;
		}
		// The offscreen bitmap and font size are set up at the first size, and again at each new
		// size.
		if (mFirstHalf == null || mFirstHalf.getWidth() != width || mFirstHalf.getHeight() != height) {

			Bitmap.Config config = Bitmap.Config.ARGB_8888;
			mFirstHalf = Bitmap.createBitmap(width, height, config);
			mFirstHalfCanvas = new Canvas(mFirstHalf);

			float font = 1;
			// Grows the font 1 px per step until half the text is at least 60% of the view height,
			// e.g. 60 px tall for a 100 px view, or the font reaches the view height, which a text
			// with no visible half never passes.
			while (textHeight < (height * .6) && font <= height) {// 根据textheight 与 view height
												// 比较, textheight 如果小于
												// height*.6 则增大font直到大于height*.6 停止，根据font来设定文字的大小
				mPaint.setTextSize(font++);

				mPaint.getTextBounds(mText, 0, mText.length() / 2, mRect);
				textHeight = mRect.height();
			}

		}

		// 根据获取到的文字的 宽高来设置是显示在居中位置
		textWidth = mPaint.measureText(mText);

		mPaint.getTextBounds(mText, 0, mText.length() / 2, mRect);
		textHeight = mRect.height();

		mFirstHalfCanvas.drawColor(Color.TRANSPARENT);
		mRect.set(0, 0, width, height);
		mPaint.setColor(mBackgroundColor);
		mFirstHalfCanvas.drawRect(mRect, mPaint);
		mPaint.setColor(Color.WHITE);
		mFirstHalfCanvas.drawText(mText, (width - textWidth) / 2,
				(getHeight() + textHeight) / 2, mPaint);

		canvas.drawColor(Color.TRANSPARENT);
		mPaint.setColor(mTextColor);
		canvas.drawText(mText, (width - textWidth) / 2,
				(getHeight() + textHeight) / 2, mPaint);
		// Width of the filled part, e.g. 50 * 300 / 100 = 150 px; the multiplication is done first
		// so integer division does not round it to 0.
		mRect.set(0, 0, mCurrent * width / mMax, height);
		canvas.drawBitmap(mFirstHalf, mRect, mRect, null);

	}
}
