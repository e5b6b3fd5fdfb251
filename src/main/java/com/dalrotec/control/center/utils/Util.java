/*
 * Static wrappers over device controls: mobile data through reflection on the connectivity
 * service, Wi-Fi and network state checks, airplane mode, brightness mode, ringer and vibrate
 * settings, and the screen-off timeout. A chooser also maps that timeout to an icon. Most settings
 * calls catch their exceptions, so a failed read falls back to 0 and a failed write only prints a
 * stack trace.
 */
package com.dalrotec.control.center.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;

import com.dalrotec.control.center.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Util {

	// 设置数据网络
	public static void setMobileData(boolean enabled, ConnectivityManager cm) {
		// Reads ConnectivityManager's private mService object and calls its
		// setMobileDataEnabled(boolean) method by reflection; each kind of failure is printed and
		// swallowed, so the caller gets no sign that the call did not go through.
		try {
			Field iConMgrField = Class.forName(cm.getClass().getName())
					.getDeclaredField("mService");
			iConMgrField.setAccessible(true);
			Object iConMgr = iConMgrField.get(cm);
			Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());
			Method setMobileDataEnabledMethod = iConMgrClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConMgr, enabled);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	public static boolean openWifi(WifiManager wifi) {
		// Returns Wi-Fi's current enabled state without changing it.
		if (wifi.isWifiEnabled()) {
			return true;
		} else if (!wifi.isWifiEnabled()) {
			return false;
		}
		return false;
	}

	/**
	 * 判断网络连接状态
	 * 
	 * @param state
	 *            网络状态
	 * @return true连接false未连接
	 */
	public static boolean openNetWork(State state) {
		// Only CONNECTED and CONNECTING count as connected; every other state, and null, falls
		// through to false.
		if (state == State.CONNECTED || state == State.CONNECTING) {
			return true;
		} else if (state == State.DISCONNECTED) {

		} else if (state == State.DISCONNECTING) {
			return false;
		}
		return false;
	}

	/**
	 * 设置飞行模式状态
	 * 
	 * @param context
	 *            上下文
	 * @param enabling
	 *            飞行模式状态，true开，反之为关
	 */
	@SuppressWarnings("deprecation")
	public static void setAirplaneModeOn(Context context, boolean enabling) {
		// The setting is written before the broadcast goes out, so a receiver that reads it back
		// sees the new value; the extra carries the same flag as a boolean.
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, enabling ? 1 : 0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", enabling);
		context.sendBroadcast(intent);
	}

	/**
	 * 获取飞行模式状态
	 * 
	 * @param context
	 *            上下文
	 * @return 飞行模式
	 */
	@SuppressWarnings("deprecation")
	public static boolean getAirplaneMode(Context context) {
		int isAirplaneMode = Settings.System.getInt(
				context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0);
		// A missing setting defaults to 0, and only exactly 1 counts as on.
		return (isAirplaneMode == 1) ? true : false;
	}

	public static int getScreenMode(Context context) // 获取屏幕的亮度模式
	{
		int screenMode = 0;
		try {
			// Without a default this getInt throws when the setting is absent; the catch then
			// returns 0.
			screenMode = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenMode;
	}

	public static void setScreenMode(int mode, Context context) // 设置屏幕的亮度模式
	{
		try {
			// Any exception from the write is printed and ignored, so the mode may stay as it was.
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, mode); // 0为手动调整，1为自动调整
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置系统音量
	public static void setSouond(boolean sound, boolean vibrate,
			AudioManager mAm) {
		Log.d("beyond", "sound-----------:" + sound + "vibrate-------------:"+vibrate);
		// The four branches cover every combination of the two flags, so exactly one runs. Each
		// sets the ringer mode, then applies the same vibrate on or off to both the ringer and
		// notification types; e.g. sound false with vibrate true gives RINGER_MODE_VIBRATE with
		// vibration on.
		if (sound && vibrate) {// 声音和振动都开启
			mAm.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAm.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			mAm.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_ON);
		} else if (!sound && vibrate) {// 静音，振动
			mAm.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			mAm.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_ON);
			mAm.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_ON);
		} else if (sound && !vibrate) {// 有声音，无振动
			mAm.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mAm.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			mAm.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_OFF);
		} else if (!sound && !vibrate) {// 静音
			mAm.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			mAm.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					AudioManager.VIBRATE_SETTING_OFF);
			mAm.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
					AudioManager.VIBRATE_SETTING_OFF);
		}

	}

	public static int getScreenOffTime(Context context) // 获取手机休眠时间(毫秒)
	{
		int screenOffTime = 0;
		try {
			// Any failure, including a missing setting, leaves 0.
			screenOffTime = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
			Log.d("screenOffTime", "screenOffTime:" + screenOffTime);
		} catch (Exception e) {
		}
		return screenOffTime;
	}

	public static void setScreenOffTime(int mt, Context context) // 设置手机休眠时间(毫秒)
	{
		/**
		 * 15000 15秒 30000 30秒 60000 1分钟 120000 2分钟 300000 5分钟 600000 10分钟
		 * */
		try {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, mt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setScreenOffTimeBg(ImageView bg, Context mContext) {

		// Each test reads the timeout from settings again. The ranges are half-open, e.g. 45000
		// picks the 30 icon and 700000 the 600 icon; anything under 15000, including 0 from a
		// failed read, leaves the image as it was.
		if ((Util.getScreenOffTime(mContext) >= 15000)
				&& (Util.getScreenOffTime(mContext) < 30000)) {
			bg.setImageResource(R.drawable.ezui_dev_screen_off_time_15);
		} else if ((Util.getScreenOffTime(mContext) >= 30000)
				&& (Util.getScreenOffTime(mContext) < 60000)) {
			bg.setImageResource(R.drawable.ezui_dev_screen_off_time_30);
		} else if ((Util.getScreenOffTime(mContext) >= 60000)
				&& (Util.getScreenOffTime(mContext) < 120000)) {

			bg.setImageResource(R.drawable.ezui_dev_screen_off_time_60);
		} else if ((Util.getScreenOffTime(mContext) >= 120000)
				&& (Util.getScreenOffTime(mContext) < 300000)) {

			bg.setImageResource(R.drawable.ezui_dev_screen_off_time_120);
		} else if ((Util.getScreenOffTime(mContext) >= 300000)
				&& (Util.getScreenOffTime(mContext) < 600000)) {

			bg.setImageResource(R.drawable.ezui_dev_screen_off_time_300);
		} else if (Util.getScreenOffTime(mContext) >= 600000) {
			bg.setImageResource(R.drawable.ezui_dev_screen_off_time_600);
		}
	}

}
