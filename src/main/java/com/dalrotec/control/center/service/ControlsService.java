/*
 * Creates a ControlsCenter when the service starts, gives it this service as its context and a
 * ControlsPanel as its controls interface, then starts it. Configuration changes are passed on,
 * and stop() is called before the service goes away. onBind returns null, so the service is only
 * ever started and stopped, never bound.
 */
package com.dalrotec.control.center.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.dalrotec.control.center.ui.ControlsCenter;
import com.dalrotec.control.center.ui.ControlsPanel;

/**
 * Runs the control center: the strip at the bottom edge and the panel it slides up.
 */
public class ControlsService extends Service {

    ControlsCenter mControlsCenter;

    @Override
    public void onCreate() {
        super.onCreate();
        mControlsCenter = new ControlsCenter();
        mControlsCenter.mContext = this;
        mControlsCenter.setControlsInterface(new ControlsPanel());
        mControlsCenter.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mControlsCenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // stop() runs before super.onDestroy(), while the service is still a live context for the
        // center to tear down against.
        mControlsCenter.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
