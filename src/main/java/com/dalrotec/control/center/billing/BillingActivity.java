package com.dalrotec.control.center.billing;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the billing screen: billing is not rebuilt here. It shows nothing and unlocks
 * nothing; the app stays unpaid.
 */
public class BillingActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No layout is set, so the screen shows nothing and stores nothing.
        super.onCreate(savedInstanceState);
    }
}
