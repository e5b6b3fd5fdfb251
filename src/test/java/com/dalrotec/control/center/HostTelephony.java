package com.dalrotec.control.center;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Host fill-in: Robolectric's TelephonyManager has no manager for the data subscription, which
 * ConnectivityManager.getMobileDataEnabled reads. A one-SIM device answers with its own.
 */
@Implements(TelephonyManager.class)
public class HostTelephony extends ShadowTelephonyManager {
    @RealObject TelephonyManager telephony;

    @Implementation
    protected TelephonyManager createForSubscriptionId(int subId) {
        // Any subscription id gets this same manager, as on a one-SIM device.
        return telephony;
    }
}
