/*
 * Base for tiles whose state is an int; subclasses supply the state, icon and tip for each value.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalrotec.control.center.ui.ControlsUI;

public abstract class StateToggle extends Toggle {

	protected int mState;

	public StateToggle(Context context, ControlsUI center) {
		super(context, center);
	}

	public void setState(int state) {
		mState = state;
		notifyDataSetChanged();
	}

	@Override
	public void onClickedCallback() {
		onClick();
		// The state is read back through getState after onClick, so the tip reflects whatever
		// onClick just changed.
		mControlCenter.point(getStateInfo(getState()));
	}

	public Drawable getDrawable() {
		return getStateDrawable(getState());
	}

	abstract public void onClick();

	abstract public int getState();

	abstract public Drawable getStateDrawable(int state);
	
	abstract public String getStateInfo(int state);
}
