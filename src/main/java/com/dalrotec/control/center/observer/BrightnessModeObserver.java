/*
 * Watches the system brightness-mode setting (automatic or manual). On each change notification it
 * reads the current integer value and posts it to the given Handler as message what=4 with the
 * value boxed in obj. The same Handler both runs this callback and receives the message.
 */
package com.dalrotec.control.center.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

/**
 * 观察亮度模式（自动/手动）
 */
public class BrightnessModeObserver extends ContentObserver {
	private  Context mContext;
	private   Handler mHandler;
	private String TAG = "beyond";
	private int MSG_BRIGHTNESSMODE = 4;
	
	public BrightnessModeObserver(Context context,Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		
		try {   
	          // If the setting does not exist, SettingNotFoundException is thrown and no message
	          // is sent.
	          int brightnessModeValue = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);   
	          Log.i(TAG, " brightnessValue -----> "+brightnessModeValue);
	          mHandler.obtainMessage(MSG_BRIGHTNESSMODE, Integer.valueOf(brightnessModeValue)).sendToTarget();
	      } catch (Settings.SettingNotFoundException e) {   
	          e.printStackTrace();   
	      }
		
		
	}

}
