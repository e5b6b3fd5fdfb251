/*
 * Button listener with an empty onClick, so its button just closes the dialog.
 */
package com.dalrotec.control.center.utils;

import android.content.DialogInterface;

final class HiUtilNoOpClickListener implements DialogInterface.OnClickListener {
	HiUtilNoOpClickListener() {
	}

	public void onClick(DialogInterface dialog, int whichButton) {
	}

}
