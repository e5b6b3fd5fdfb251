package com.dalrotec.control.center;

import android.content.DialogInterface;

/**
 * Dialog button listener that keeps its owner and a package name. Clicking does nothing with
 * either.
 */
class PackageDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final MyActivity$3 outer;
    final String pkgName;

    PackageDialogClickListener(MyActivity$3 owner, String s) {
        super();
        outer = owner;
        pkgName = s;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
