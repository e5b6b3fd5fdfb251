package com.dalrotec.control.center.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalrotec.control.center.billing.BillingActivity;

public class HiUtil {
	private static final String TAG = "pop";
	static final String FIELD_STATUS_BAR_HEIGHT = "status_bar_height";
	static final String CLZ_R = "com.android.internal.R$dimen";

	/**
	 * Any exception from the package lookup, not only a missing package, makes this return false.
	 */
	public static boolean isInstalled(Context context, String pkgName) {

		boolean result = false;

		PackageManager packageManager = context.getPackageManager();

		try {
			packageManager.getPackageInfo(pkgName, 0);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Reads the internal dimen id by reflection; if the class, field or resource cannot be
	 * resolved, defaultHeight is returned unchanged.
	 */
	public static int getStatusBarHeight(Context context, int defaultHeight) {
		int height = defaultHeight;
		try {
			Class<?> dimenClass = Class.forName(CLZ_R);
			Object dimen = dimenClass.newInstance();
			// The field value is an int resource id, parsed back from its string form.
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
	 * Does nothing at present, so callers get no summary shown.
	 */
	public static void showUpdatedVersionSummary(Activity activity) {

	}
}
