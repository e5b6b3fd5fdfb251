/*
 * Shows whether mobile data is enabled and switches it through Util when tapped. The constructor
 * registers mDataConnectionReceiver for connectivity changes, fetches the telephony and
 * connectivity managers and sets the initial state; the receiver re-derives it the same way on
 * each broadcast. Without a SIM the tile shows off whatever the data setting says. A long press
 * opens the phone settings screen, falling back to the data roaming settings.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;
import com.dalrotec.control.center.utils.Util;

public class DataConnectionToggle extends OnOffToggle {

	/**
	 * Both managers are fetched once in the constructor and reused by the receiver and onChecked.
	 */
	private ConnectivityManager mConnectivityManager;
	private TelephonyManager mTelephonyManager;

	public DataConnectionToggle(Context context, ControlsUI center) {
		super(context, center);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver reads mTelephonyManager and mConnectivityManager, which are assigned just
		// below.
		mContext.registerReceiver(mDataConnectionReceiver, intentFilter);
		mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			setChecked(false);
		} else {
			setChecked(mConnectivityManager.getMobileDataEnabled());
		}
	}

	@Override
	public void onLongClick() {
		// The explicit phone settings component may not exist on a device; startActivity then
		// throws and the catch opens the data roaming settings screen instead.
		try {
			Intent i = new Intent();
			ComponentName cn = new ComponentName("com.android.phone",
					"com.android.phone.Settings");
			i.setComponent(cn);
			i.setAction("android.intent.action.VIEW");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);

		} catch (Exception e) {
			try {
				Intent i = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} catch (Exception e1) {
				// If neither screen can be started the error is only printed and nothing opens.
				e1.printStackTrace();
			}

		}
	}

	@Override
	public void release() {

	}

	@Override
	public void onChecked(boolean checked) {
		// Both branches pass the same value as checked to Util.setMobileData.
		if (checked) {
			Util.setMobileData(true, mConnectivityManager);
		} else {
			Util.setMobileData(false, mConnectivityManager);
		}
	}

	@Override
	public Drawable getToggleDrawable(boolean checked) {
		String theme = ColorSchemeUtils.getCurrentColor(mContext);
		if(!theme.equals("default")){
			return checked ? mContext.getResources().getDrawable(R.drawable.data_connection_pressed) 
					: ColorSchemeUtils.getViewSelectorDrawable(mContext, "data_connection", theme);
		}else{
			return mContext.getResources().getDrawable(
					checked ? R.drawable.data_connection_pressed : R.drawable.data_connection_bg);
		}
	}

	@Override
	public String getToggleInfo(boolean checked) {
		return checked ? mContext.getString(R.string.network) +
				mContext.getString(R.string.open) : mContext.getString(R.string.network)
				+ mContext.getString(R.string.close);
	}

	/**
	 * Fires on every connectivity change, not only on mobile data ones, and re-checks the SIM
	 * before reading the data setting.
	 */
	private BroadcastReceiver mDataConnectionReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {
				if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
					setChecked(false);
				} else {
					setChecked(mConnectivityManager.getMobileDataEnabled());
				}
			}
		}

	};
	@Override
	public void recycle() {
		super.recycle();
		// Matches the registration in the constructor; recycle must run once per instance.
		mContext.unregisterReceiver(mDataConnectionReceiver);
	}

}
