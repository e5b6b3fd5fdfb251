/*
 * Constants shared across the utils package: the preferences key holding the last seen version
 * code, and two notification ids.
 */
package com.dalrotec.control.center.utils;

@SuppressWarnings("unused")
public final class HiCtrlConst {

	public static final String SHARED_PREFERENCES_KEY_OLD_VERSION_CODE = "SHARED_PREFERENCES_KEY_OLD_VERSION_CODE";

	public static final int NOTIFY_ID_CHECK_OLD_VERSION = 100;
	public static final int NOTIFY_ID_HIDE_ARROW_INDICTE = 101;


}
