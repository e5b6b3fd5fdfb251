/*
 * Watches the system screen brightness setting. On each change notification it reads the current
 * integer value and posts it to the given Handler as message what=2 with the value boxed in obj.
 * The same Handler runs this callback and receives the message.
 */
package com.dalrotec.control.center.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

/**
 * 观察亮度改变
 */
public class BrightnessObserver extends ContentObserver {
    private  Context mContext;
    private   Handler mHandler;
    private String TAG = "beyond";
    private int MSG_BRIGHTNESS = 2;
    public BrightnessObserver(Context context,Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		try {   
	          // A missing setting throws SettingNotFoundException, so nothing is posted for that
	          // change.
	          int brightnessValue = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);   
	          Log.i(TAG, " brightnessValue -----> "+brightnessValue);
	          mHandler.obtainMessage(MSG_BRIGHTNESS, Integer.valueOf(brightnessValue)).sendToTarget();
	      } catch (Settings.SettingNotFoundException e) {   
	          e.printStackTrace();   
	      }
		
	}
	
}
