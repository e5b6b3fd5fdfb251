/*
 * Groups string key constants for vibration options under a nested System class.
 */
package com.dalrotec.control.center;

public class CommonSettings {
	
	public class System {
	   	public static final String VIBRATE_WHEN_RINGING = "vibrate_when_ringing";	//Ringing Vibrate
	   	public static final String VIBRATE_IN_SILENT = "vibrate_in_silent";
	}
}
