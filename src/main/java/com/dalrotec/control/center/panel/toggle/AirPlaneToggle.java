/*
 * Mirrors the system airplane-mode setting as an on/off tile and changes it when tapped. The
 * constructor reads AIRPLANE_MODE_ON once, then registers a ContentObserver that re-reads it on
 * each change, so the tile follows changes made anywhere; release removes that observer. A tap
 * either opens the airplane settings screen and disables the control center, or writes the mode
 * through Util, depending on the SDK level.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;
import com.dalrotec.control.center.utils.Util;

public class AirPlaneToggle extends OnOffToggle {

    /**
     * Compared against Build.VERSION.SDK_INT in onChecked; at 17 or higher a tap opens settings
     * instead of switching the mode.
     */
    public static final int JELLY_BEAN = 17;
	ContentObserver mAirPlaneObserver;

	public AirPlaneToggle(Context context, ControlsUI center) {
		super(context, center);
		// The Handler binds to the constructing thread's looper, so onChange runs there; each call
		// re-reads the setting and maps 1 to checked and any other value to unchecked.
		mAirPlaneObserver = new ContentObserver(new Handler()) {
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				try {
					int airplaneMode = Settings.System.getInt(
							mContext.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON);
					setChecked(airplaneMode == 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		Uri airplaneUri = Settings.System
				.getUriFor(Settings.System.AIRPLANE_MODE_ON);
		try {
			// Initial read; if the setting is missing getInt throws, the catch prints it and the
			// tile keeps its default unchecked state.
			int airplaneMode = Settings.System.getInt(
					mContext.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON);
			setChecked(airplaneMode == 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Passing false watches only this exact setting URI, not URIs below it.
		mContext.getContentResolver().registerContentObserver(airplaneUri,
                false, mAirPlaneObserver);
	}

	@Override
	public void onLongClick() {
		Intent i = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	@Override
	public void release() {
		if (mAirPlaneObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(
					mAirPlaneObserver);
		}
	}

	@Override
	public void onChecked(boolean checked) {
        int currentapiVersion=android.os.Build.VERSION.SDK_INT;
        Log.d("airplane", "getAndroidSDKVersion-----:" + (currentapiVersion >= JELLY_BEAN));
        // From API 17 on the airplane mode settings screen is opened instead of switching directly
        if (currentapiVersion >= JELLY_BEAN) {
            Intent i = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
            // Hides the control center so the settings screen started above is visible.
            mControlCenter.disable();
        } else {
            Util.setAirplaneModeOn(mContext, checked);
        }
	}

	@Override
	public Drawable getToggleDrawable(boolean checked) {
		String theme = ColorSchemeUtils.getCurrentColor(mContext);
		if(!theme.equals("default")){
			return checked ? mContext.getResources().getDrawable(R.drawable.airplane_pressed) : ColorSchemeUtils.getViewSelectorDrawable(mContext, "airplane", theme);
		}else{
			return mContext.getResources().getDrawable(
					checked ? R.drawable.airplane_pressed : R.drawable.airplane_bg);
		}
	}

	@Override
	public String getToggleInfo(boolean checked) {
		// The tip is the airplane label followed by the open or close string; OnOffToggle shows it
		// after each tap.
		return checked ? mContext.getString(R.string.airplane)
				+ mContext.getString(R.string.open) : mContext
				.getString(R.string.airplane)
				+ mContext.getString(R.string.close);
	}
}
