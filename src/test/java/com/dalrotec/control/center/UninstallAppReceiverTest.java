/*
 * Checks that a package-removed broadcast clears the quick-launch slots of that package from the
 * settings_pkg preferences. A slot holding the bare package name is cleared, and so is one holding
 * package:activity. A slot of another package whose name only starts with the same text is left
 * alone, as is any slot when the removal carries the replacing flag of an update.
 */
package com.dalrotec.control.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UninstallAppReceiverTest {

    @Test
    public void clearsSlotsOfRemovedPackageWithOrWithoutActivity() {
        SharedPreferences slots = RuntimeEnvironment.getApplication().getSharedPreferences("settings_pkg", 0);
        // com.foobar shares the text com.foo with the removed package, so preference_08 surviving
        // shows that the match is on the whole package name, not a prefix.
        slots.edit().putString("preference_04", "com.foo:com.foo.Main").putString("preference_07", "com.foo")
                .putString("preference_08", "com.foobar:com.foobar.Main").commit();
        new UninstallAppReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_REMOVED).setData(Uri.parse("package:com.foo")));
        assertFalse(slots.contains("preference_04"));
        assertFalse(slots.contains("preference_07"));
        assertEquals("com.foobar:com.foobar.Main", slots.getString("preference_08", ""));

        // An update removes the old version with the replacing flag: the slot stays.
        new UninstallAppReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_REMOVED).setData(Uri.parse("package:com.foobar"))
                        .putExtra(Intent.EXTRA_REPLACING, true));
        assertEquals("com.foobar:com.foobar.Main", slots.getString("preference_08", ""));
    }
}
