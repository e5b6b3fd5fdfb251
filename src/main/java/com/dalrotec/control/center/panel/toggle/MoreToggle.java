/*
 * A tile that only opens ShortcutToggleSettings when tapped, after which NormalToggle hides the
 * control center; long press and release do nothing.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.settings.ShortcutToggleSettings;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;

public class MoreToggle extends NormalToggle {

	public MoreToggle(Context context, ControlsUI center) {
		super(context, center);
	}

	@Override
	public void onNormalToggleClicked() {
		Intent settings = new Intent(mContext, ShortcutToggleSettings.class);
		settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(settings);
	}

	@Override
	public Drawable getToggleDrawable(boolean checked) {
		// The icon ignores checked, since this tile has no on/off state of its own.
		String theme = ColorSchemeUtils.getCurrentColor(mContext);
		if(!theme.equals("default")){
			return ColorSchemeUtils.getViewSelectorDrawable(mContext, "toggle_settings", theme);
		}else{
			return mContext.getResources().getDrawable(R.drawable.toggle_settings);
		}
	}

	@Override
	public void onLongClick() {

	}

	@Override
	public void release() {

	}

}
