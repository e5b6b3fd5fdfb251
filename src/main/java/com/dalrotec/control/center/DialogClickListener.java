package com.dalrotec.control.center;

import android.content.DialogInterface;

/**
 * Dialog button listener that keeps a reference to its owner. Clicking does nothing.
 */
class DialogClickListener implements DialogInterface.OnClickListener {
    final MyActivity outer;

    DialogClickListener(MyActivity owner) {
        super();
        outer = owner;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
