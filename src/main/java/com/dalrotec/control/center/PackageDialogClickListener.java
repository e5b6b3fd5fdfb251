/*
 * Dialog button callback that keeps, in final fields, both the MyActivity and a package name given
 * at construction, for use when a button is clicked.
 */
package com.dalrotec.control.center;

import android.content.DialogInterface;

class PackageDialogClickListener implements DialogInterface.OnClickListener {
    final MyActivity owner;
    final String pkgName;

    PackageDialogClickListener(MyActivity owner, String pkgName) {
        this.owner = owner;
        this.pkgName = pkgName;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
