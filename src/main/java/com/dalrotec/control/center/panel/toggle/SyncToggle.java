package com.dalrotec.control.center.panel.toggle;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;

/**
 * On/off toggle for the master auto-sync setting. It listens for sync changes from construction
 * until recycle() runs.
 */
public class SyncToggle extends OnOffToggle {

	// descr: Broadcast receiver which receive the intent that the sync
	// status(auto sync data) has changed.
	private BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The handler ignores the intent's extras and re-reads the master sync setting, so the
			// icon always ends on the stored value.
			String action = intent.getAction();

			// descr: When the sync status(auto sync data) has been changed, change the
			// icon status to the current status(turned on or turned off).
			if ("com.android.sync.SYNC_CONN_STATUS_CHANGED".equals(action))
				setChecked(ContentResolver.getMasterSyncAutomatically());
		}
	};

	public SyncToggle(Context context, ControlsUI center) {
		super(context, center);

		// descr: change the icon to the current status.
		if (ContentResolver.getMasterSyncAutomatically())
			setChecked(true);
		else
			setChecked(false);

		// descr: register the receiver(mSyncReceiver) to receive the message that
		// the sync status(auto sync data) has changed.
		IntentFilter filter = new IntentFilter("com.android.sync.SYNC_CONN_STATUS_CHANGED");
		// Registered after the initial read, so the icon starts from the stored value and then
		// follows later changes.
		mContext.registerReceiver(mSyncReceiver, filter);
	}

	@Override
	public void onLongClick() {
		// descr: Jump to the sync settings UI when the icon has been long clicked.
		Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Empty: the receiver is removed in recycle(), not here.
	 */
	@Override
	public void release() {
	}

	@Override
	public void onChecked(boolean isChecked) {
		// descr: switch the sync status(turned on or turned
		// off) when the icon has been clicked.
		ContentResolver.setMasterSyncAutomatically(isChecked);

	}

	@Override
	public Drawable getToggleDrawable(boolean checked) {
        String theme = ColorSchemeUtils.getCurrentColor(mContext);
        // In a non-default theme only the unchecked image comes from the theme; the checked image
        // is the same for every theme.
        if(!theme.equals("default")){
            if(checked)
                return mContext.getResources().getDrawable(R.drawable.func_sync_pressed);
            else
                return ColorSchemeUtils.getViewSelectorDrawable(mContext, "func_sync", theme);
        }else{
            return mContext.getResources().getDrawable(checked ? R.drawable.func_sync_pressed
                    : R.drawable.func_sync_bg);
        }
		
	}

	@Override
	public String getToggleInfo(boolean checked) {
		return checked ? mContext.getString(R.string.accountsAndSync)
				+ mContext.getString(R.string.open)
				: mContext.getString(R.string.accountsAndSync)
						+ mContext.getString(R.string.close);
	}

	@Override
	public void recycle() {
		super.recycle();
		// Runs after super.recycle(), which calls release(). Unregistering a receiver that is
		// already removed throws, so recycle() must run only once per toggle.
		mContext.unregisterReceiver(mSyncReceiver);
	}
}
