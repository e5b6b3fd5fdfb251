package com.appuntils.untils;

import android.app.Activity;

/**
 * Stand-in for an outside ad starter library that can't be had here. Ads are not rebuilt:
 * run() does nothing.
 */
public class Start {

    public static void run(Activity activity, String appKey, String channel) {
    }
}
