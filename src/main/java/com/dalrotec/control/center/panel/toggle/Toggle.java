/*
 * Base class for control-center panel toggles. It holds the context and the owning ControlsUI and
 * defines the click, long-click, drawing and release hooks. Views observe a toggle through a
 * DataSetObservable, so notifyDataSetChanged makes each attached view redraw.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dalrotec.control.center.ui.ControlsUI;

public abstract class Toggle {
	protected Context mContext;
	protected ControlsUI mControlCenter;
	/**
	 * notifyChanged calls onChanged on every registered observer, such as a ToggleView's
	 * mToggleObserver.
	 */
	final DataSetObservable mDataSetObservable = new DataSetObservable();

	public Toggle(Context context, ControlsUI center) {
		mContext = context;
		mControlCenter = center;
	}

	/**
	 * call when icon been clicked
	 */
	public abstract void onClickedCallback();

	/**
	 * call when icon been long clicked
	 */
	public void onLongClickedCallback() {
		// The subclass action runs first, and only then is the panel disabled.
		onLongClick();
		mControlCenter.disable();
	}

	/**
	 * call when icon been long clicked
	 */
	public abstract void onLongClick();

	public abstract Drawable getDrawable();

	/**
	 * Release used resource
	 */
	public abstract void release();

	/**
	 * Free used resource
	 */
	public void recycle() {
		Log.d("RAM", "toggle recycle");
		// The panel reference is cleared before release runs, so release implementations see
		// mControlCenter as null.
		mControlCenter = null;
		release();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	public void notifyDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}
}
