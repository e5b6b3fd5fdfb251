/*
 * Static helpers that check whether a package is installed, read the platform status bar height by
 * reflection with a fallback, and build an intent for the billing screen. They also show a
 * one-time dialog after an update by comparing the package's version code with the one saved in
 * preferences.
 */
package com.dalrotec.control.center.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.billing.BillingActivity;

public class HiUtil {
	private static final String TAG = "pop";
	static final String FIELD_STATUS_BAR_HEIGHT = "status_bar_height";
	static final String CLZ_R = "com.android.internal.R$dimen";

	public static boolean isInstalled(Context context, String pkgName) {

		boolean result = false;

		PackageManager packageManager = context.getPackageManager();

		// getPackageInfo throws when the package is unknown, so reaching the next line means it is
		// installed; any exception leaves false.
		try {
			packageManager.getPackageInfo(pkgName, 0);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public static int getStatusBarHeight(Context context, int defaultHeight) {
		int height = defaultHeight;
		try {
			// Finds the internal dimen class, reads its status_bar_height field as a resource id
			// and converts that id to pixels; any failure along the way returns defaultHeight
			// unchanged.
			Class<?> dimenClass = Class.forName(CLZ_R);
			Object dimen = dimenClass.newInstance();
			int resId = Integer.parseInt(dimenClass.getField(FIELD_STATUS_BAR_HEIGHT).get(dimen).toString());
			height = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {

		}
		return height;
	}

	public static Intent getBillingIntent(Context mContext) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(mContext, BillingActivity.class);
		return intent;
	}


	/**
	 * After an update (a stored version code that differs from the package's), shows the update
	 * summary once in a dialog. The current version code is always stored.
	 */
	public static void showUpdatedVersionSummary(Activity activity) {
		SharedPreferences settings = activity.getSharedPreferences("control_center_settings", Context.MODE_PRIVATE);
		int versionCode;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		// Defaulting to the current code means a first run with nothing stored shows no dialog;
		// e.g. stored 5 with installed 6 shows it, and the write below stores 6 so it won't show
		// again.
		int oldVersionCode = settings.getInt(HiCtrlConst.SHARED_PREFERENCES_KEY_OLD_VERSION_CODE, versionCode);
		if (oldVersionCode != versionCode) {
			new AlertDialog.Builder(activity)
					.setTitle(R.string.update_version_summary_title)
					.setMessage(R.string.update_version_summary_content)
					.setPositiveButton(android.R.string.ok, new HiUtilNoOpClickListener())
					.show();
		}
		settings.edit().putInt(HiCtrlConst.SHARED_PREFERENCES_KEY_OLD_VERSION_CODE, versionCode).commit();
	}
}
