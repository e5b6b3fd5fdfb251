/*
 * Writes to the Android log under one tag, but only when the caller passes a true flag, usually
 * one of the constant switches below.
 */
package com.dalrotec.control.center.utils;

import android.util.Log;

public class HiLog {

	final static String TAG = "ControlCenter";
	public final static boolean CONTROL_PANEL_DEBUG = false;
	public final static boolean MUSIC_PLAYER = true;
	public final static boolean CTRL_DEBUG = false;
	public final static boolean ANIM_DEBUG = false;
	public final static boolean UI_DEBUG = false;

	public static void d(String info, boolean debug) {
		if (debug)
			Log.d(TAG, info);
	}

	/**
	 * Logs the full stack trace as one error entry.
	 */
	public static void e(Exception e, boolean debug) {
		if (debug)
			Log.e(TAG, Log.getStackTraceString(e));
	}
}
