/*
 * Reacts to a change of the airplane mode system setting by reading its current integer value and
 * handing it, boxed, to the handler passed in. That handler is also given to the superclass, so
 * onChange runs on the handler's thread, and the message goes to the same handler.
 */
package com.dalrotec.control.center.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the airplane mode setting and posts what 1 with its value.
 */
public class AirplaneObserver extends ContentObserver {
	private static final int MSG_AIRPLANE = 1;
	private Context mContext;
	private Handler mHandler;

	public AirplaneObserver(Handler handler, Context context) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		try {
			// If the setting has never been written, getInt throws and nothing is posted, so the
			// handler hears of no change at all.
			int airplane = Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON);
			mHandler.obtainMessage(MSG_AIRPLANE, Integer.valueOf(airplane)).sendToTarget();
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
}
