/*
 * Base for tiles that run an action rather than flip a state: a tap runs onNormalToggleClicked,
 * then disables the control center, without flipping mChecked or showing a tip.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.Context;

import com.dalrotec.control.center.ui.ControlsUI;

public abstract class NormalToggle extends OnOffToggle {

	public NormalToggle(Context context, ControlsUI center) {
		super(context, center);
	}

	@Override
	public void onClickedCallback() {
		onNormalToggleClicked();
		mControlCenter.disable();
	}

	@Override
	public void onChecked(boolean checked) {
	}

	@Override
	public String getToggleInfo(boolean checked) {
		return null;
	}

	abstract public void onNormalToggleClicked();
	
}
