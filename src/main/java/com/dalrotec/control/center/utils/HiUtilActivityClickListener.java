/*
 * Dialog click listener that holds the given activity but does nothing when a button is clicked.
 */
package com.dalrotec.control.center.utils;

import android.app.Activity;
import android.content.DialogInterface;

final class HiUtilActivityClickListener implements DialogInterface.OnClickListener {

	final Activity activity;

	HiUtilActivityClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
	}

}
