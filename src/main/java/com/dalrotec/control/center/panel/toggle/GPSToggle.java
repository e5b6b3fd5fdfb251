/*
 * Shows whether the GPS location provider is enabled, but a tap does not switch it: as a
 * NormalToggle, a tap opens the location settings screen and then hides the control center. The
 * checked state comes from the secure settings at construction and again from mGPRSReceiver on
 * each providers-changed broadcast; recycle unregisters that receiver.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.provider.Settings;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;

public class GPSToggle extends NormalToggle {

	public GPSToggle(Context context, ControlsUI center) {
		super(context, center);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		mContext.registerReceiver(mGPRSReceiver, intentFilter);
		if (Settings.Secure.isLocationProviderEnabled(mContext.getContentResolver(),
				LocationManager.GPS_PROVIDER)) {
		setChecked(true);
		} else {
		setChecked(false);
		}
	}

	@Override
	public void onNormalToggleClicked() {
		// Called from NormalToggle.onClickedCallback, which disables the control center after this
		// returns.
		Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
	}

	@Override
	public void onLongClick() {
		
			// Opens the same screen as a tap.
			Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
	}

	@Override
	public void release() {

	}

	@Override
	public Drawable getToggleDrawable(boolean checked) {
		String theme = ColorSchemeUtils.getCurrentColor(mContext);
		if(!theme.equals("default")){
			return checked ? mContext.getResources().getDrawable(R.drawable.func_gps_pressed) 
					: ColorSchemeUtils.getViewSelectorDrawable(mContext, "func_gps", theme);
		}else{
			return mContext.getResources().getDrawable(
					checked ? R.drawable.func_gps_pressed : R.drawable.func_gps_bg);
		}
	}

	@Override
	public String getToggleInfo(boolean checked) {
		// NormalToggle's click path never calls this, so no tip is shown for this tile.
		return null;
	}

	private BroadcastReceiver mGPRSReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		 String action = intent.getAction();
		 if(LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)){
			// Re-reads only the GPS provider, so changes to other providers still leave the tile
			// as it was.
			if (Settings.Secure.isLocationProviderEnabled(mContext.getContentResolver(),
					LocationManager.GPS_PROVIDER)) {
			 setChecked(true);
			 } else {
			 setChecked(false);
			 }
		 }
		}
	};
	@Override
	public void recycle() {
		super.recycle();
		mContext.unregisterReceiver(mGPRSReceiver);
	}

}
