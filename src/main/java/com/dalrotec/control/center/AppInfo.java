/*
 * Plain data holder for one app's name, package, activity, version and icon; print does nothing.
 */
package com.dalrotec.control.center;

import android.graphics.drawable.Drawable;

public class AppInfo {
	
	public String appName = "";
	public String packageName = "";
	public String activityName = "";
	public String versionName = "";
	public int versionCode = 0;
	public Drawable appIcon = null;
	
	public void print() {
	}

}
