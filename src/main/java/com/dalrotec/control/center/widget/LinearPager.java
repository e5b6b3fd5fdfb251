/*
 * LinearLayout that rebuilds its children from a LinearPagerAdapter. setAdapter and each data
 * change call onLayoutPager, which clears the layout and adds one view per adapter position.
 * addItem sizes every child from the screen metrics read in the constructor.
 */
package com.dalrotec.control.center.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class LinearPager extends LinearLayout {

	DisplayMetrics mDisplayMetrics = new DisplayMetrics();

	LinearPagerAdapter mAdapter;

	public LinearPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinearPager(Context context, AttributeSet attrs, int style) {
		super(context, attrs);

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Read once here; addItem sizes items from this snapshot, not from the layout's own size.
		wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
	}

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onLayoutPager();
		}

		@Override
		public void onInvalidated() {

		}
	};

	public void setAdapter(LinearPagerAdapter adapter) {
		// The old adapter's observer is removed so that its later changes no longer rebuild this
		// pager.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		mAdapter = adapter;

		if (adapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}

		onLayoutPager();
	}

	void onLayoutPager() {

		this.removeAllViews();

		if (mAdapter != null) {
			final int N = mAdapter.getCount();
			for (int i = 0; i < N; i++) {
				View item = mAdapter.getView(i, this);
				addItem(item);
			}
		}

	}

	void addItem(View item) {

		LayoutParams lp = null;

		int padding = 0;
		int orientation = getOrientation();

		// Horizontal items are 1/5.4 of the screen width, e.g. 1080 px gives 200 px with 25 px
		// padding; vertical items are 1/5.9 of the screen height, so 1920 px gives 325 px with 40
		// px padding.
		if (orientation == LinearLayout.HORIZONTAL) {
			int w = mDisplayMetrics.widthPixels;
			int wh = (int) (w / 5.4f);
			padding = wh / 8;
			lp = new LayoutParams(wh, LayoutParams.FILL_PARENT);
		} else {
			int w = mDisplayMetrics.heightPixels;

			int h = (int) (w / 5.9f);
			padding = h / 8;
			lp = new LayoutParams(LayoutParams.FILL_PARENT, h);
		}

		item.setPadding(padding, padding, padding, padding);

		item.setLayoutParams(lp);
		addView(item);

	}
}
