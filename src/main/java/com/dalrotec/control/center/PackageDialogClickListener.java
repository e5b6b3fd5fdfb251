package com.dalrotec.control.center;

import android.content.DialogInterface;

/**
 * Dialog button listener that keeps its owner and a package name. Clicking does nothing with
 * either.
 */
class PackageDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final MyActivity outer;
    final String pkgName;

    PackageDialogClickListener(MyActivity owner, String s) {
        super();
        outer = owner;
        pkgName = s;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
