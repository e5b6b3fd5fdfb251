/*
 * Adds every page of the adapter as a child at once through instantiateItem, measures each to this
 * view's full height and lays them out one below the other. A page is shown by scrolling the view
 * a whole number of page heights. A GestureDetector sees touches both while intercepting and in
 * onTouchEvent, and a mostly vertical fling moves to the neighbouring page, clamped to the
 * existing children.
 */
package com.dalrotec.control.center.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stacks the pages of a PagerAdapter vertically, each as high as this view, and shows one at a
 * time; a fling up or down turns to the next or previous page.
 */
public class VerticalViewPager extends LinearLayout {
	private PagerAdapter mAdapter;
	private int mCurrentItem;
	private final GestureDetector mGesture;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling with sideways speed equal to or above its vertical speed is not handled;
				// returning false while intercepting leaves the touch to the child.
				if (Math.abs(velocityY) <= Math.abs(velocityX)) {
					return false;
				}
				// A negative y velocity is an upward fling, which moves to the next page, for
				// example from 1 to 2.
				setCurrentItem(mCurrentItem + (velocityY < 0 ? 1 : -1));
				return true;
			}
		});
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
				// Old pages are handed back from the last index down, pairing child i with page i.
				mAdapter.destroyItem((View) this, i, getChildAt(i));
			}
		}
		mAdapter = adapter;
		mCurrentItem = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.instantiateItem((View) this, i);
			}
		}
		requestLayout();
	}

	public void setCurrentItem(int item) {
		// Clamped to the children: with 3 pages, item 5 becomes 2 and -1 becomes 0.
		mCurrentItem = Math.max(0, Math.min(item, getChildCount() - 1));
		scrollTo(0, mCurrentItem * getHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to this view's full measured height, so each page alone fills
		// the visible area.
		final int pageHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, pageHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		// Applied again on each layout so that a height change keeps the current page aligned;
		// setCurrentItem uses the height from the last layout.
		scrollTo(0, mCurrentItem * height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGesture.onTouchEvent(event);
		return true;
	}
}
