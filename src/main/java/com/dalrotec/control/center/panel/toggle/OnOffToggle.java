/*
 * Keeps a boolean state for a tile and redraws on each change; a tap flips it, applies it and
 * shows the tip.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalrotec.control.center.ui.ControlsUI;

public abstract class OnOffToggle extends Toggle {

	protected boolean mChecked;

	public OnOffToggle(Context context, ControlsUI center) {
		super(context, center);
	}

	public void setChecked(boolean state) {
		mChecked = state;
		notifyDataSetChanged();
	}

	@Override
	public void onClickedCallback() {
		// Example: false becomes true, onChecked(true) applies it, the tile redraws, and the tip
		// for true is shown.
		mChecked = !mChecked;
        onChecked(mChecked);
		notifyDataSetChanged();
		mControlCenter.point(getToggleInfo(mChecked));
	}

	public Drawable getDrawable() {
		return getToggleDrawable(mChecked);
	}

	abstract public void onChecked(boolean checked);

	abstract public Drawable getToggleDrawable(boolean checked);

	abstract public String getToggleInfo(boolean checked);

}
