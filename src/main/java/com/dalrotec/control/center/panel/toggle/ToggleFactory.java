/*
 * Builds a new toggle for an integer type id and passes the context and panel through. Each call
 * creates a fresh object. Several of the shown constructors, such as TimeoutToggle and
 * VibrationToggle, register observers or receivers immediately. Their unregistration happens only
 * through recycle or release on the returned toggle.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.Context;

import com.dalrotec.control.center.ui.ControlsUI;

public class ToggleFactory {

	/**
	 * Ids run from 0 to 9, plus -1 for the more-settings entry. Here they serve only as switch
	 * keys.
	 */
	public static final int TOGGLE_AIR_PLANE = 0;
	public static final int TOGGLE_WIFI = 1;
	public static final int TOGGLE_MUTE = 2;
	public static final int TOGGLE_DATA_CONNECTION = 3;
	public static final int TOGGLE_ROTATION = 4;
	public static final int TOGGLE_BRIGHT_SCREEN = 5;
	public static final int TOGGLE_VIBRATION = 6;
	public static final int TOGGLE_BLUETOOTH = 7;
	public static final int TOGGLE_GPS = 8;
	public static final int TOGGLE_SYNC = 9;
	public static final int TOGGLE_MORE_SETTINGS = -1;

	public static Toggle createToggle(Context context, ControlsUI center,
			int type) {
		Toggle toggle = null;
		// There is no default branch, so any id not listed leaves toggle null and null is
		// returned.
		switch (type) {
		case TOGGLE_AIR_PLANE:
			toggle = new AirPlaneToggle(context, center);
			break;
		case TOGGLE_WIFI:
			toggle = new WIFIToggle(context, center);
			break;
		case TOGGLE_MUTE:
			toggle = new MuteToggle(context, center);
			break;
		case TOGGLE_DATA_CONNECTION:
			toggle = new DataConnectionToggle(context, center);
			break;
		case TOGGLE_ROTATION:
			toggle = new RotationToggle(context, center);
			break;
		case TOGGLE_BRIGHT_SCREEN:
			// Id 5 builds the screen-off timeout cycler, not a brightness control.
			toggle = new TimeoutToggle(context, center);
			break;
		case TOGGLE_VIBRATION:
			toggle = new VibrationToggle(context, center);
			break;
		case TOGGLE_BLUETOOTH:
			toggle = new BluetoothToggle(context, center);
			break;
		case TOGGLE_GPS:
			toggle = new GPSToggle(context, center);
			break;
		case TOGGLE_SYNC:
			toggle = new SyncToggle(context, center);
			break;
		case TOGGLE_MORE_SETTINGS:
			toggle = new MoreToggle(context, center);
			break;
		}
		return toggle;
	}

}
