/*
 * Watches the system screen-off timeout setting, which Android stores in milliseconds. On each
 * change it reads the value and posts it to the given Handler as message what=5 with the value in
 * obj. The constructor takes the Handler first and the Context second, the opposite order to the
 * brightness observers.
 */
package com.dalrotec.control.center.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

/**
 * 观察屏幕待机时间改变
 */
public class ScreenOffTimeObserver extends ContentObserver {
    private  Context mContext;
    private   Handler mHandler;
    private String TAG = "beyond";
    private static int MSG_SCREEN_OFF_TIME = 5;
    public ScreenOffTimeObserver(Handler handler,Context context) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Log.i(TAG, "-------------the screen_off_time has changed-------------");
		super.onChange(selfChange);
		
		try {   
	          // If the setting is absent, SettingNotFoundException skips the message entirely.
	          int screen_off_time = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);   
	          Log.i(TAG, " screen_off_time -----> "+screen_off_time);
	          mHandler.obtainMessage(MSG_SCREEN_OFF_TIME, Integer.valueOf(screen_off_time)).sendToTarget();
	      } catch (Settings.SettingNotFoundException e) {   
	          e.printStackTrace();   
	      }
		
	}
}
