/*
 * Activity whose creation only runs the base Activity setup and sets no content view; it declares
 * a tag and two key strings.
 */
package com.dalrotec.control.center;

import android.app.Activity;
import android.os.Bundle;

public class GameCenter extends Activity {
	
	private static final String TAG = "GameCenter";
	
	private static final String PAPAYA_KEY = "YOUR_PAPAYA_KEY";
	private static final String PAPAYA_SECRET_KEY = "YOUR_PAPAYA_SECRET_KEY";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
