/*
 * Answers every broadcast it receives by sending a new broadcast with a fixed custom USER_PRESENT
 * action and no data or extras.
 */
package com.dalrotec.control.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserPresentReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent("com.easyandroid.hi.action.USER_PRESENT");
        context.sendBroadcast(i);
    }
}
