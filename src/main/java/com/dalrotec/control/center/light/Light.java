/*
 * Collects device identity values from android.os.Build into a JSONObject and reports whether the
 * device model equals a fixed model string. The SDK level and manufacturer are read by reflection
 * and cached in static fields, so a failed lookup returns whatever a previous call stored (0 or
 * null before any success). isNexusS rebuilds the whole object on every call and compares only its
 * "Model" entry.
 */
package com.dalrotec.control.center.light;

import android.os.Build;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Light {

	private static int osVer = 0;
	private static String manufacturer;
	private static String OS_LEVEL = "OS_Level";
	private static String MANUFACTURER = "Manufacturer";
	private static String PRODUCT = "Product";
	private static String MODEL = "Model";
	private static String DEVICE = "Device";
	private static String BOARD = "Board";
	
	private static String NEXUS_S = "Nexus S";
	
	
	/**
	 * 获取品牌和型号
	 */
	public static JSONObject getDeviceInfo(){
		JSONObject jsonObj  = new JSONObject();
		try {
		    jsonObj.put(OS_LEVEL, getOSVersion());
		    jsonObj.put(MANUFACTURER, getManufacturer());
		    jsonObj.put(PRODUCT, Build.PRODUCT);
		    jsonObj.put(MODEL, Build.MODEL);
		    jsonObj.put(DEVICE, Build.DEVICE);
		    jsonObj.put(BOARD, Build.BOARD);
		} catch (JSONException e) {
		    e.printStackTrace();
		}
		
		return jsonObj;
	}
	
	/**
	 * 获取系统版本
	 */
	public static int getOSVersion() {
		try {
			// SDK_INT is read by reflection; if this throws, osVer keeps its earlier value, which
			// starts at 0.
			Field field = Build.VERSION.class.getDeclaredField("SDK_INT");
			osVer = field.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return osVer;
	}

	/**
	 * 获取手机厂商
	 */
	public static String getManufacturer() {
		try {
			Field field = Build.class.getField("MANUFACTURER");
			manufacturer = (String) field.get(null);
			// A null manufacturer becomes an empty string, but an exception leaves the cached
			// value, which is null until one read succeeds.
			if (manufacturer == null) {
				manufacturer = "";
			}
		} catch (Exception e) {
		}

		return manufacturer;
	}
	
	
	public static boolean isNexusS(){
		JSONObject jsonObj = Light.getDeviceInfo();
		try {
			// get throws JSONException when the "Model" key is absent, which ends in the catch and
			// returns false.
			if ((jsonObj.get(MODEL).toString()).equals(NEXUS_S)) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
