/*
 * Shows whether screen auto-rotation is off and writes the setting when tapped. The constructor
 * registers a ContentObserver on ACCELEROMETER_ROTATION, then reads the current value, and the
 * observer re-reads it on each change; release unregisters it. A missing setting reads as 0, so
 * the tile then shows checked.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;

// Checked means auto-rotation is off (orientation locked)
public class RotationToggle extends OnOffToggle {

	/**
	 * Created and registered in the constructor and removed in release.
	 */
	ContentObserver mRotationObserver;

	public RotationToggle(Context context, ControlsUI center) {
		super(context, center);
		mRotationObserver = new ContentObserver(new Handler()) {
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				try {
					int rotationStatus = Settings.System.getInt(
							mContext.getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0);
					// Example: a stored value of 1 gives unchecked, 0 or no value gives checked.
					setChecked(rotationStatus == 0 ? true : false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		Uri rotationUri = Settings.System
				.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		// Registering before the first read means a change during that read still reaches the
		// observer.
		mContext.getContentResolver().registerContentObserver(rotationUri,
				false, mRotationObserver);
		try {
			int rotationStatus = Settings.System.getInt(
					mContext.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION,0);
			setChecked(rotationStatus == 0 ? true : false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLongClick() {
		Intent i = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	@Override
	public void release() {
		mContext.getContentResolver().unregisterContentObserver(
				mRotationObserver);
	}

	@Override
	public void onChecked(boolean checked) {
		// Writes 0 when checked and 1 when not; the write fires the observer, which sets the same
		// state again.
		Settings.System.putInt(mContext.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, checked ? 0 : 1);
	}

	@Override
	public Drawable getToggleDrawable(boolean checked) {
		String theme = ColorSchemeUtils.getCurrentColor(mContext);
		if(!theme.equals("default")){
			return checked ? mContext.getResources().getDrawable(
					R.drawable.configuration_pressed) : ColorSchemeUtils.getViewSelectorDrawable(mContext, "configuration", theme);
		}else {
			return mContext.getResources().getDrawable(
					checked ? R.drawable.configuration_pressed
							: R.drawable.configuration_bg);
		}
	}

	@Override
	public String getToggleInfo(boolean checked) {
		// The tip uses the rotate label with open when checked, close otherwise.
		return checked ? mContext.getString(R.string.rotate) +
				mContext.getString(R.string.open) : mContext.getString(R.string.rotate)
				+ mContext.getString(R.string.close);
	}
}
