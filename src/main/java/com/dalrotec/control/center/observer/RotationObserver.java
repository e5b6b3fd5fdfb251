/*
 * Reacts to a change of the auto-rotation system setting by reading its current integer value,
 * where 1 means auto-rotation is on, and handing it, boxed, to the same handler the change is
 * delivered on.
 */
package com.dalrotec.control.center.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the auto-rotation setting and posts what 3 with its value.
 */
public class RotationObserver extends ContentObserver {
	private static final int MSG_ROTATION = 3;
	private Context mContext;
	private Handler mHandler;

	public RotationObserver(Handler handler, Context context) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		try {
			// If the setting has never been written, getInt throws and nothing is posted, so the
			// handler hears of no change.
			int rotation = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			mHandler.obtainMessage(MSG_ROTATION, Integer.valueOf(rotation)).sendToTarget();
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
}
