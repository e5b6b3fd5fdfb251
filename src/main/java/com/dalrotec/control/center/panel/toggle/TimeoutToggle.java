/*
 * Keeps a panel toggle in step with the system screen-off timeout. The constructor reads the
 * setting, snaps it to one of six preset durations and registers an observer so that changes made
 * elsewhere are picked up. Each click moves to the next preset and writes it back, and a long
 * click opens display settings. The state value is the timeout in milliseconds, and setTimeout,
 * onClick and the icon and text lookups all share it. release unregisters the observer that the
 * constructor registered.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.ui.ControlsUI;

public class TimeoutToggle extends StateToggle {

	/**
	 * Durations are in milliseconds, the unit of SCREEN_OFF_TIMEOUT. Each state constant is both
	 * the state id and the exact value written to the setting.
	 */
	static final int TIMEOUT_SECOND = 1000;
	static final int TIMEOUT_STATE_15S = 15 * TIMEOUT_SECOND;
	static final int TIMEOUT_STATE_30S = 30 * TIMEOUT_SECOND;
	static final int TIMEOUT_STATE_1MIN = 60 * TIMEOUT_SECOND;
	static final int TIMEOUT_STATE_2MIN = 2 * 60 * TIMEOUT_SECOND;
	static final int TIMEOUT_STATE_5MIN = 5 * 60 * TIMEOUT_SECOND;
	static final int TIMEOUT_STATE_10MIN = 10 * 60 * TIMEOUT_SECOND;

	public TimeoutToggle(Context context, ControlsUI center) {
		super(context, center);
		int current_screenoff = 0;
		// If the setting is missing, current_screenoff stays 0, which setTimeout maps to the
		// one-minute state.
		try {
			current_screenoff = Settings.System.getInt(
					mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		setTimeout(current_screenoff);
		Uri mUriScreenOffTimeOut = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
		// With notifyForDescendants set to true, changes to URIs under this setting's URI also
		// trigger the observer.
		mContext.getContentResolver().registerContentObserver(
				mUriScreenOffTimeOut, true, mScreenTimeOutObserver);
	}

	/**
	 * Snaps a millisecond value down to the largest preset not above it. For example, 45000 lies
	 * in [30000, 60000) and becomes 30S, and 900000 becomes 10MIN. Anything below 15000, including
	 * 0 and negative values, reaches the final else and becomes 1MIN.
	 */
	void setTimeout(int timeout) {
		if (timeout >= 15 * TIMEOUT_SECOND && timeout < 30 * TIMEOUT_SECOND)
			setState(TIMEOUT_STATE_15S);
		else if (timeout >= 30 * TIMEOUT_SECOND
				&& timeout < 60 * TIMEOUT_SECOND)
			setState(TIMEOUT_STATE_30S);
		else if (timeout >= 60 * TIMEOUT_SECOND
				&& timeout < 2 * 60 * TIMEOUT_SECOND)
			setState(TIMEOUT_STATE_1MIN);
		else if (timeout >= 2 * 60 * TIMEOUT_SECOND
				&& timeout < 5 * 60 * TIMEOUT_SECOND)
			setState(TIMEOUT_STATE_2MIN);
		else if (timeout >= 5 * 60 * TIMEOUT_SECOND
				&& timeout < 10 * 60 * TIMEOUT_SECOND)
			setState(TIMEOUT_STATE_5MIN);
		else if (timeout >= 10 * 60 * TIMEOUT_SECOND)
			setState(TIMEOUT_STATE_10MIN);
		else
			setState(TIMEOUT_STATE_1MIN);
	}

	@Override
	public void onClick() {
		int timeout = 0;
		// Cycles 15s to 30s to 1min to 2min to 5min to 10min and back to 15s. The next value is
		// chosen from the current state, not from a fresh read of the setting.
		if (getState() == TIMEOUT_STATE_15S) {
			timeout = TIMEOUT_STATE_30S;
		} else if (getState() == TIMEOUT_STATE_30S) {
			timeout = TIMEOUT_STATE_1MIN;
		} else if (getState() == TIMEOUT_STATE_1MIN) {
			timeout = TIMEOUT_STATE_2MIN;
		} else if (getState() == TIMEOUT_STATE_2MIN) {
			timeout = TIMEOUT_STATE_5MIN;
		} else if (getState() == TIMEOUT_STATE_5MIN) {
			timeout = TIMEOUT_STATE_10MIN;
		} else if (getState() == TIMEOUT_STATE_10MIN) {
			timeout = TIMEOUT_STATE_15S;
		}
		// The local state is set first and then the setting is written. The observer then fires
		// and setTimeout snaps the same preset value, so the state is unchanged.
		setState(timeout);
		Settings.System.putInt(mContext.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, timeout);
	}

	@Override
	public void onLongClick() {
		Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void release() {
		// Pairs with the registration in the constructor. Without it the observer keeps receiving
		// changes for this toggle.
		mContext.getContentResolver().unregisterContentObserver(
				mScreenTimeOutObserver);
	}

	@Override
	public int getState() {
		// Returns the inherited mState field directly.
		return mState;
	}

	@Override
	public Drawable getStateDrawable(int state) {
		int resId = 0;
		switch (state) {
		case TIMEOUT_STATE_15S:
			resId = R.drawable.ezui_screen_on_time_15;
			break;
		case TIMEOUT_STATE_30S:
			resId = R.drawable.ezui_screen_on_time_30;
			break;
		case TIMEOUT_STATE_1MIN:
			resId = R.drawable.ezui_screen_on_time_60;
			break;
		case TIMEOUT_STATE_2MIN:
			resId = R.drawable.ezui_screen_on_time_120;
			break;
		case TIMEOUT_STATE_5MIN:
			resId = R.drawable.ezui_screen_on_time_300;
			break;
		case TIMEOUT_STATE_10MIN:
			resId = R.drawable.ezui_screen_on_time_600;
			break;
		// Unknown states fall back to the one-minute icon, matching the fallback in setTimeout.
		default:
			resId = R.drawable.ezui_screen_on_time_60;
			break;
		}
		return mContext.getResources().getDrawable(resId);
	}

	@Override
	public String getStateInfo(int state) {
		String info = null;
		// Text is the shared screen-off label followed by a per-duration suffix. A state outside
		// the six presets leaves info as null.
		switch (state) {
		case TIMEOUT_STATE_15S:
			info = mContext.getString(R.string.screen_off_time)
					+ mContext.getString(R.string.screen_off_time_second_15);
			break;
		case TIMEOUT_STATE_30S:
			info = mContext.getString(R.string.screen_off_time)
					+ mContext.getString(R.string.screen_off_time_second_30);
			break;
		case TIMEOUT_STATE_1MIN:
			info = mContext.getString(R.string.screen_off_time)
					+ mContext.getString(R.string.screen_off_time_second_60);
			break;
		case TIMEOUT_STATE_2MIN:
			info = mContext.getString(R.string.screen_off_time)
					+ mContext.getString(R.string.screen_off_time_second_120);
			break;
		case TIMEOUT_STATE_5MIN:
			info = mContext.getString(R.string.screen_off_time)
					+ mContext.getString(R.string.screen_off_time_second_300);
			break;
		case TIMEOUT_STATE_10MIN:
			info = mContext.getString(R.string.screen_off_time)
					+ mContext.getString(R.string.screen_off_time_second_600);
			break;
		default:
			break;
		}
		return info;
	}

	/**
	 * Assigned during field initialization, before the constructor body registers it. Handler()
	 * binds to the constructing thread's looper, so onChange runs on that thread.
	 */
	ContentObserver mScreenTimeOutObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Re-reads the setting instead of using selfChange. A missing setting yields 0, which
			// again maps to 1MIN.
			int current_screenoff = 0;
			try {
				current_screenoff = Settings.System.getInt(
						mContext.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT);
			} catch (SettingNotFoundException e) {
				e.printStackTrace();
			}
			setTimeout(current_screenoff);
		}
	};
}
