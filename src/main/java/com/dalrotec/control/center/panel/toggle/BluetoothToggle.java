/*
 * Shows whether the default Bluetooth adapter is on and turns it on or off when tapped. The
 * constructor registers mBluetoothReceiver for adapter state changes, then reads the current
 * state; recycle unregisters the receiver, while release does nothing. On a device without an
 * adapter the constructor sets no state and onChecked returns early.
 */
package com.dalrotec.control.center.panel.toggle;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;

public class BluetoothToggle extends OnOffToggle {

	public BluetoothToggle(Context context, ControlsUI center) {
		super(context, center);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Registering before the read means a change that happens during it still reaches the
		// receiver.
		mContext.registerReceiver(mBluetoothReceiver, intentFilter);
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			int state = bluetoothAdapter.getState();
			// CONNECTED also counts as on; every other state, including turning on or off, shows
			// as off here.
			if (state == BluetoothAdapter.STATE_ON
					|| state == BluetoothAdapter.STATE_CONNECTED) {
				setChecked(true);
			} else {
				setChecked(false);
			}
		}
	}

	@Override
	public void onLongClick() {
		Intent i = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	@Override
	public void release() {

	}

	@Override
	public void onChecked(boolean checked) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			return;
		}
		if (checked) {
			// These calls start the change; the receiver later sets the tile from the adapter's
			// reported state when ACTION_STATE_CHANGED arrives.
			bluetoothAdapter.enable();
		} else {
			bluetoothAdapter.disable();
		}
	}

	@Override
	public Drawable getToggleDrawable(boolean checked) {
		String theme = ColorSchemeUtils.getCurrentColor(mContext);
		if(!theme.equals("default")){
			return checked ? mContext.getResources().getDrawable(R.drawable.bluetooth_pressed) : ColorSchemeUtils.getViewSelectorDrawable(mContext, "bluetooth", theme);
		}else{
			return mContext.getResources().getDrawable(
					checked ? R.drawable.bluetooth_pressed : R.drawable.bluetooth_bg);
		}
	}

	@Override
	public String getToggleInfo(boolean checked) {
		return checked ? mContext.getString(R.string.bluetooth) +
				mContext.getString(R.string.open) : mContext.getString(R.string.bluetooth)
				+ mContext.getString(R.string.close);
	}

	private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {

		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// Reads the adapter's state directly rather than the intent's extras; intermediate
				// states fall to default and leave the tile unchanged.
				int bluetoothStatus = BluetoothAdapter.getDefaultAdapter().getState();
				switch (bluetoothStatus) {
				case BluetoothAdapter.STATE_DISCONNECTED:
				case BluetoothAdapter.STATE_OFF:
					setChecked(false);
					break;

				case BluetoothAdapter.STATE_CONNECTED:
				case BluetoothAdapter.STATE_ON:
					setChecked(true);
					break;
				default:
					break;
				}
			}
		};
	};
	@Override
	public void recycle() {
		super.recycle();
		// Matches the single registration in the constructor, so it must run once per instance.
		mContext.unregisterReceiver(mBluetoothReceiver);
	}
}
