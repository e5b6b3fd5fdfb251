/*
 * Shows whether the ringer is muted, meaning vibrate or silent, and switches the ringer mode when
 * tapped. The constructor fetches the AudioManager, registers mMuteReceiver for ringer mode
 * changes and sets the initial state through getSoundMode; each broadcast runs getSoundMode again,
 * so changes made here or elsewhere both update the tile. recycle unregisters the receiver.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;
import com.dalrotec.control.center.utils.HiLog;

public class MuteToggle extends OnOffToggle {

	private Context mContext;	
	/**
	 * SDK level parsed from the string Build.VERSION.SDK; onChecked uses it to choose how to read
	 * the vibrate preference.
	 */
	int sysVersion = Integer.parseInt(Build.VERSION.SDK);	
	/**
	 * Any ringer mode change, including the ones onChecked makes, re-syncs the tile.
	 */
	private BroadcastReceiver mMuteReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
				getSoundMode();
			}
		}
	};

	/**
	 * Static, so every MuteToggle shares the manager assigned by the most recent constructor.
	 */
	public static AudioManager mAudioManager;

	public MuteToggle(Context context, ControlsUI center) {
		super(context, center);
		mContext = context;
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		mContext.registerReceiver(mMuteReceiver, intentFilter);
		// Runs after registering the receiver, so a change during this read still arrives as a
		// broadcast.
		getSoundMode();
	}

	@Override
	public void onLongClick() {
		Intent i = new Intent(Settings.ACTION_SOUND_SETTINGS);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	@Override
	public void release() {

	}

	@Override
	public void onChecked(boolean checked) {
		HiLog.d("Mute onChecked isChecked: " + checked, false);
		if (checked) {
		// From API 16 the vibrate preference comes from VIBRATE_WHEN_RINGING, read with a default
		// of 0; below that it comes from the AudioManager ringer vibrate setting.
		if(sysVersion >= 16){
			try {
				int vb = Settings.System.getInt(mContext.getContentResolver(),
						Settings.System.VIBRATE_WHEN_RINGING, 0);
				HiLog.d("onChecked isVibrateOn : " + vb, false);
				// A value of 1 selects vibrate, any other value, or none stored, selects silent.
				if (vb == 1) {
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				} else {
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Example: VIBRATE_SETTING_ON gives vibrate mode, and the broadcast that follows makes
			// getSoundMode keep the tile checked.
			int isVibrateOn = mAudioManager
					.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
			if (isVibrateOn == AudioManager.VIBRATE_SETTING_ON) {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			} else {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		}
		} else {
			// Unchecking always restores normal ringing, whatever muted mode was set before.
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
	}

	@Override
	public Drawable getToggleDrawable(boolean checked) {
		String theme = ColorSchemeUtils.getCurrentColor(mContext);
		if(!theme.equals("default")){
			return checked ? mContext.getResources().getDrawable(R.drawable.mute_pressed) 
					: ColorSchemeUtils.getViewSelectorDrawable(mContext, "mute", theme);
		}else{
			return mContext.getResources().getDrawable(
					checked ? R.drawable.mute_pressed : R.drawable.mute_bg);
		}
	}

	@Override
	public String getToggleInfo(boolean checked) {
		return checked ? mContext.getString(R.string.mute)
				+ mContext.getString(R.string.open) : mContext
				.getString(R.string.mute)
				+ mContext.getString(R.string.close);
	}

	/**
	 * Returns nothing: it maps vibrate and silent to checked and normal to unchecked, and leaves
	 * the tile alone for any other value.
	 */
	public void getSoundMode() {
		int ringerMode = mAudioManager.getRingerMode();
		switch (ringerMode) {
		case AudioManager.RINGER_MODE_VIBRATE:
		case AudioManager.RINGER_MODE_SILENT:
			setChecked(true);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			setChecked(false);
			break;
		default:
			break;
		}
	}
	@Override
	public void recycle() {
		super.recycle();
		mContext.unregisterReceiver(mMuteReceiver);
	}
}
