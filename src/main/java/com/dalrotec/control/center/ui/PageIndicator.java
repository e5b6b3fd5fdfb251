/*
 * Draws a row of dot images, one per page, with the current page in a focused drawable and the
 * others in an unfocused one, both tinted with the current color scheme. setViewPager registers
 * this view as the pager's page change listener. onPageSelected then moves the highlight and
 * forwards each event to mListener when it is set. setMaxPage must run before setPage, pre or
 * next, because it builds the list of dot views those methods index.
 */
package com.dalrotec.control.center.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrotec.control.center.thememanager.ColorSchemeUtils;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener{
	
	private static final String TAG = "PageIndicator";
	private int mMaxPage = 0;
	private ArrayList<ImageView> arrList;
	private int mCurrentPage = 0;
	
	private Drawable mNormalDrawable;
	private Drawable mCurrentDrawable;
	
	private Context mContext;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mListener;
	
	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// Only this constructor loads the drawables; the one-argument constructor leaves both
		// null, so its dots would show no image.
		loadDefaultDrawable();

	}

	public PageIndicator(Context context) {
		super(context);
		mContext = context;
	}


	private void loadDefaultDrawable(){
		mContext.getResources();
		
		String color = ColorSchemeUtils.getCurrentColor(mContext);
		
		mNormalDrawable = ColorSchemeUtils.getNewDrawable(mContext, "thememanager_indicator_unfocus",
				color, "thememanager_indicator_unfocus");

		mCurrentDrawable = ColorSchemeUtils.getNewDrawable(mContext,
				"thememanager_indicator_focus", color, "thememanager_indicator_focus");
	}
	
	
	public void setMaxPage(int maxNum){
		mMaxPage = maxNum;
		init();
	}
	/**
	 * Clears and rebuilds all the dots, giving each 5 pixels of padding on either side and the
	 * focused drawable to the first dot.
	 */
	private void init(){
		
		removeAllViews();
		arrList = new ArrayList<ImageView>();
		for(int i=0;i<mMaxPage;i++) {
			
			ImageView v = new ImageView(mContext);
			v.setPadding(5,0,5,0);
			addView(v);
			
			if(i==0) {
				
				v.setImageDrawable(mCurrentDrawable);
				arrList.add(v);
			} else {
				
				v.setImageDrawable(mNormalDrawable);
				arrList.add(v);
			}
	
			v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}
	public void pre(){
		setPage(mCurrentPage-1);
	}
	public void next(){
		setPage(mCurrentPage+1);
	}
	/**
	 * Out-of-range pages are ignored, so with 3 pages on page 2, next() asks for 3 and nothing
	 * changes. Asking for the current page is also a no-op; otherwise the new dot is focused
	 * before the old one is dimmed.
	 */
	public void setPage(int curPage){
		if(curPage < mMaxPage && curPage >= 0){
			if(curPage != mCurrentPage){
				arrList.get(curPage).setImageDrawable(mCurrentDrawable);
				
				arrList.get(mCurrentPage).setImageDrawable(mNormalDrawable);
				

				mCurrentPage = curPage;
			}
		}
		
	}
	/* 
	 * OnPageChangeListener
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}

	}


	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}

	}


	@Override
	public void onPageSelected(int position) {
		// Redraws and notifies mListener before moving the highlight, so the listener sees the old
		// mCurrentPage.
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
		setPage(position);
		
		
	}
	

	/**
	 * Attaching the same pager twice does nothing. The pager must be non-null and already have an
	 * adapter, or this throws. setOnPageChangeListener replaces any listener the pager had, and
	 * this view takes its place.
	 */
	public void setViewPager(ViewPager pager){
		
		if(mPager == pager) return;

		if (mPager != null) {
			// Clear us from the old pager.
			mPager.setOnPageChangeListener(null);
		}
		if(pager.getAdapter() == null){
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mPager = pager;
		mPager.setOnPageChangeListener(this);
		
		invalidate();
	}
}
