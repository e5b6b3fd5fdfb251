package com.dalrotec.control.center;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Host fill-in: Robolectric hands an observer that wants descendants every uri whose path starts
 * with its own, so settings/system/screen_brightness also hears screen_brightness_mode. A device
 * matches by path segments: the observer hears its own uri and the uris below it.
 */
@Implements(ContentResolver.class)
public class HostContentResolver extends ShadowContentResolver {

    @Implementation
    protected void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        // The exact uri is heard, without any prefix matching.
        super.registerContentObserver(uri, false, observer);
        if (notifyForDescendants) {
            // The trailing slash limits prefix matching to whole path segments: screen_brightness/
            // does not match screen_brightness_mode.
            super.registerContentObserver(Uri.parse(uri + "/"), true, observer);
        }
    }
}
