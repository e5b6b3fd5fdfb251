/*
 * Application subclass that holds app-wide constants such as the log tag and two package names,
 * plus a static pro-key flag. getApplication returns the static sControlsApp while holding the
 * class lock.
 */
package com.dalrotec.control.center;

import android.app.Application;

public class ControlsApplication extends Application {

	public final static String LOG_TAG = "pop";
	
	public final static String PACKAGE_NAME_PRO_KEY = "com.easyandroid.ios7.control.center.pro";
	public final static String PACKAGE_NAME_VERSION_14 = "com.easyandroid.hi.controls";
	
	public static boolean IS_PRO_KEY_INSTALLED = true;
	
	static {
		// This runs after the field initializer, so the flag starts false, not true.
		IS_PRO_KEY_INSTALLED = false;
	}
	
	private static ControlsApplication sControlsApp = null;
	
	public void onCreate() {
		super.onCreate();
	}
	
	public static synchronized ControlsApplication getApplication() {
		return sControlsApp;
	}

	private static void setControlsApp(ControlsApplication controlsApp) {
	}

	private boolean isControlsProKeyInstalled() {
		return false;
	}
}
