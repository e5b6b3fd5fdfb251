/*
 * Shows and sets whether the phone vibrates on ring. On API 16 and later it reads and writes the
 * vibrate_when_ringing system setting and watches it with a content observer. On older versions it
 * uses the AudioManager vibrate settings and listens for VIBRATE_SETTING_CHANGED_ACTION.
 * getSoundMode derives the checked state from that setting and the ringer mode, and onChecked
 * writes the setting and moves the ringer between silent and vibrate. sysVersion selects which
 * listener the constructor registers and which one release removes.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;
import com.dalrotec.control.center.utils.HiLog;

public class VibrationToggle extends OnOffToggle {
	private Context mContext;

	public static AudioManager mAudioManager;
	/**
	 * The SDK level is read once in the constructor and picks the API 16+ or legacy path in every
	 * method.
	 */
	int sysVersion;
	int isVibrateOn;

	// descr: Broadcast receiver which receive the intent that the vibrate setting has changed.
	private BroadcastReceiver mVibrateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// descr: When the vibration mode has been changed by other app(include
			// UI), change the
			// icon status to the current vibration mode status.
			if (AudioManager.VIBRATE_SETTING_CHANGED_ACTION.equals(action)) {
				getSoundMode();
			}
		}
	};

	/**
	 * Registered only on API 16 and later. Its Handler binds to the constructing thread's looper,
	 * so onChange runs there.
	 */
	ContentObserver mVibrateObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getSoundMode();
		}
	};

	public VibrationToggle(Context context, ControlsUI center) {
		super(context, center);
		mContext = context;
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Build.VERSION.SDK holds the SDK level as a string, so it is parsed to an int for the
		// comparisons.
		sysVersion = Integer.parseInt(Build.VERSION.SDK);
		if (sysVersion >= 16) {
			// With notifyForDescendants set to false, only changes to this exact setting URI are
			// delivered.
			Uri uri = Settings.System.getUriFor("vibrate_when_ringing"); 
			mContext.getContentResolver().registerContentObserver(uri, false,
					mVibrateObserver);
		} else {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
			mContext.registerReceiver(mVibrateReceiver, intentFilter);
		}

		// Runs after the listener is registered, so the icon starts from the current setting and
		// ringer mode.
		getSoundMode();
	}

	@Override
	public void onLongClick() {
		// descr: Jump to the sound settings UI when the icon has been long clicked.
		Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void release() {
		if (sysVersion >= 16) {
			mContext.getContentResolver().unregisterContentObserver(
					mVibrateObserver);
		} else {
			mContext.unregisterReceiver(mVibrateReceiver);
		}
	}

	@Override
	public void onChecked(boolean isChecked) {
		// descr: switch the vibration mode(turned on or turned off) when the icon
		// has been clicked.
		int mode = mAudioManager.getRingerMode();
		HiLog.d("Vibration onChecked isChecked: " + isChecked + " audio mode: "
				+ mode, false);
		if (isChecked) { // turned on vibration.
			if (sysVersion >= 16) {
				// A failed write is only logged, and the ringer-mode adjustment below still runs.
				try {
					Settings.System.putInt(mContext.getContentResolver(),
							"vibrate_when_ringing", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mAudioManager.setVibrateSetting(
						AudioManager.VIBRATE_TYPE_RINGER,
						AudioManager.VIBRATE_SETTING_ON);
				mAudioManager.setVibrateSetting(
						AudioManager.VIBRATE_TYPE_NOTIFICATION,
						AudioManager.VIBRATE_SETTING_ON);
			}

			// Turning vibration on while silent switches the ringer to vibrate. Normal ringer mode
			// is left as it is.
			if (mode == AudioManager.RINGER_MODE_SILENT) {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			}
		} else {// turned off vibration.
			if (sysVersion >= 16) {
				try {
					Settings.System.putInt(mContext.getContentResolver(),
							"vibrate_when_ringing", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mAudioManager.setVibrateSetting(
						AudioManager.VIBRATE_TYPE_RINGER,
						AudioManager.VIBRATE_SETTING_OFF);
				mAudioManager.setVibrateSetting(
						AudioManager.VIBRATE_TYPE_NOTIFICATION,
						AudioManager.VIBRATE_SETTING_OFF);
			}
			// For example, with the ringer in vibrate and the toggle unchecked, the setting
			// becomes 0 and the ringer becomes silent. getSoundMode then sees neither condition
			// and shows the toggle unchecked.
			if (mode == AudioManager.RINGER_MODE_VIBRATE) {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		}
	}

	@Override
	public Drawable getToggleDrawable(boolean checked) {
        String theme = ColorSchemeUtils.getCurrentColor(mContext);
        // For a non-default theme, the checked icon is the fixed pressed drawable and the
        // unchecked icon comes from the theme's "vabrite" selector.
        if(!theme.equals("default")){
            if(checked)
                return mContext.getResources().getDrawable(R.drawable.vabrite_pressed);
            else
                return ColorSchemeUtils.getViewSelectorDrawable(mContext, "vabrite", theme);
        }else{
            return mContext.getResources().getDrawable(checked ? R.drawable.vabrite_pressed
                    : R.drawable.vabrite_bg);
        }
		
	}

	@Override
	public String getToggleInfo(boolean checked) {
		return checked ? mContext.getString(R.string.vibrate)
				+ mContext.getString(R.string.open)
				: mContext.getString(R.string.vibrate)
						+ mContext.getString(R.string.close);
	}

	// descr: change the icon to the current status.
	public void getSoundMode() {
		// The toggle is checked if either the vibrate setting is on or the ringer is in vibrate
		// mode. For example, a setting of 0 with RINGER_MODE_VIBRATE still shows checked.
		int mode = mAudioManager.getRingerMode();
		if (sysVersion >= 16) {
			// If the setting is absent, getInt throws, the exception is logged and the checked
			// state is left unchanged.
			try {
				int isVibrateOn = Settings.System.getInt(
						mContext.getContentResolver(), "vibrate_when_ringing");
				if (isVibrateOn == 1
						|| mode == AudioManager.RINGER_MODE_VIBRATE) {
					setChecked(true);
				} else {
					setChecked(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			int vabrite = mAudioManager
					.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
			if (vabrite == AudioManager.VIBRATE_SETTING_ON
					|| mode == AudioManager.RINGER_MODE_VIBRATE) {
				setChecked(true);
			} else {
				setChecked(false);
			}
		}
	}
}
