/*
 * Dialog button callback that keeps the MyActivity passed at construction in a final field for use
 * when a button is clicked.
 */
package com.dalrotec.control.center;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final MyActivity owner;

    DialogClickListener(MyActivity owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
