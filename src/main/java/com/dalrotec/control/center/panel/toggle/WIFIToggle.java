package com.dalrotec.control.center.panel.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;
import com.dalrotec.control.center.utils.HiLog;

/**
 * On/off toggle for Wi-Fi. The icon follows WIFI_STATE_CHANGED broadcasts, so it also updates by
 * itself after onChecked.
 */
public class WIFIToggle extends OnOffToggle {
	private WifiManager mWifiManager;

	// descr: Broadcast receiver which receive the intent that the wifi state has been changed
	private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			HiLog.d("action---------:" + action, false);

			// descr: When the wifi state has been changed(by other app), switch the
			// the icon status to the current wifi state
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				// A missing extra reads as 0, which is WIFI_STATE_DISABLING, so it shows as off.
				int wifiState = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLED:
				// Transitional states show the state being moved to, so the icon flips as soon as
				// a change starts. WIFI_STATE_UNKNOWN matches no case and leaves the icon as it
				// is.
				case WifiManager.WIFI_STATE_DISABLING:
					setChecked(false);
					HiLog.d("setChecked(true)---------:", false);
					break;
				case WifiManager.WIFI_STATE_ENABLED:
				case WifiManager.WIFI_STATE_ENABLING:
					setChecked(true);
					HiLog.d("setChecked(false)---------:", false);
					break;
				}
			}
		}
	};

	public WIFIToggle(Context context, ControlsUI center) {
		super(context, center);

		// descr: register(mWifiReceiver) to listen the wifi status change
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// This broadcast is sticky, so registering also delivers the last known state right away.
		mContext.registerReceiver(mWifiReceiver, intentFilter);

		// descr: change the icon status to the current wifi status(on or off)
		mWifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// Set again from the manager, so the icon is right even if no state broadcast has been
		// sent yet.
		setChecked(mWifiManager.isWifiEnabled());
		HiLog.d("mWifiManager.isWifiEnabled()" + mWifiManager.isWifiEnabled(), false);
	}

	@Override
	public void onLongClick() {
		// descr: Jump to the system wifi settings UI when the icon has been long
		// clicked.
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		mControlCenter.disable();
	}

	/**
	 * Empty: the receiver is removed in recycle(), not here.
	 */
	@Override
	public void release() {
	}

	@Override
	public void onChecked(boolean isChecked) {
		// descr: switch the wifi state(on or off) when the icon has been clicked.
		mWifiManager.setWifiEnabled(isChecked);
		HiLog.d("ischecked---------:" + isChecked, false);
	}

	@Override
	public Drawable getToggleDrawable(boolean checked) {
		String theme = ColorSchemeUtils.getCurrentColor(mContext);
        // In a non-default theme only the unchecked image comes from the theme; the checked image
        // is the same for every theme.
        if(!theme.equals("default")){
            if(checked)
                return mContext.getResources().getDrawable(R.drawable.wifi_pressed);
            else
                return ColorSchemeUtils.getViewSelectorDrawable(mContext, "wifi", theme);
        }else{
            return mContext.getResources().getDrawable(checked? R.drawable.wifi_pressed :
                                                            R.drawable.wifi_bg);
        }
	}

	@Override
	public String getToggleInfo(boolean checked) {
		return checked ? mContext.getString(R.string.wifi)
				+ mContext.getString(R.string.open)
				: mContext.getString(R.string.wifi)
						+ mContext.getString(R.string.close);
	}

	@Override
	public void recycle() {
		// super.recycle() runs first and calls release(). Unregistering a receiver twice throws,
		// so recycle() must run only once.
		super.recycle();
		// descr: unregister the receiver
		mContext.unregisterReceiver(mWifiReceiver);
	}
}
