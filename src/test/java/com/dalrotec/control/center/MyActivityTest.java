/*
 * Drives MyActivity in Robolectric through four paths. First, the settings items while the control
 * service is off. Second, the uninstall notification when an older package is installed. Third,
 * the update summary dialog after a stored version change. Fourth, the on/off toggle starting and
 * stopping ControlsService. Each test opens a fresh activity with open(), and the checks read
 * state through Robolectric shadows and the "control_center_settings" preferences.
 */
package com.dalrotec.control.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ToggleButton;

import com.dalrotec.control.center.service.ControlsService;
import com.dalrotec.control.center.utils.HiCtrlConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    Application app = RuntimeEnvironment.getApplication();

    MyActivity open() {
        // setup() runs create, start and resume, so each call returns a new, fully shown instance,
        // while preferences written by earlier opens in the same test remain.
        return Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    @Test
    public void openShowsItemsDisabledWhileServiceOff() {
        MyActivity activity = open();
        assertFalse(activity.mThemeManagerSettings.isEnabled());
        assertFalse(activity.mMusicCtrlSettings.isEnabled());
        assertTrue(activity.mUserManualSettings.isEnabled());
        assertFalse(((ToggleButton) activity.findViewById(R.id.toggle_view)).isChecked());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no older package installed, no notification is posted at all.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void oldPackageInstalledPostsUninstallNotification() {
        PackageInfo old = new PackageInfo();
        old.packageName = ControlsApplication.PACKAGE_NAME_VERSION_14;
        // Registering a package under the old package name in the shadow package manager is enough
        // for the check on open to find it.
        shadowOf(app.getPackageManager()).installPackage(old);
        open();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent is a PendingIntent; its saved intent shows that it
        // asks the system to delete that package.
        Intent delete = shadowOf(shadowOf(nm).getNotification(HiCtrlConst.NOTIFY_ID_CHECK_OLD_VERSION).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.easyandroid.hi.controls", delete.getDataString());
    }

    @Test
    public void updateSummaryShownOnlyAfterVersionChange() {
        open();
        // The first open in a test shows no dialog, since no version change is on record.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Writing 0 as the old version code makes the next open see a version change; that open
        // then stores the current code, which the assertion below expects to be 1.
        app.getSharedPreferences("control_center_settings", 0).edit()
                .putInt(HiCtrlConst.SHARED_PREFERENCES_KEY_OLD_VERSION_CODE, 0).commit();
        open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_version_summary_title), shadowOf(dialog).getTitle());
        assertEquals(1, app.getSharedPreferences("control_center_settings", 0)
                .getInt(HiCtrlConst.SHARED_PREFERENCES_KEY_OLD_VERSION_CODE, 0));
    }

    @Test
    public void toggleStartsAndStopsServiceAndItemsFollow() {
        MyActivity activity = open();
        ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.toggle_view);
        // Turning the toggle on both starts the service and saves settings_boot_enabled as true.
        toggle.performClick();
        assertEquals(ControlsService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("control_center_settings", 0).getBoolean("settings_boot_enabled", false));
        assertTrue(activity.mThemeManagerSettings.isEnabled());

        // Reopened, the screen starts the service again from the saved flag.
        MyActivity reopened = open();
        assertTrue(((ToggleButton) reopened.findViewById(R.id.toggle_view)).isChecked());
        assertTrue(reopened.mShortcutAppSettings.isEnabled());
        // getNextStartedService removes one entry from the queue on each call, so this second
        // check sees the start made by the reopened screen.
        assertEquals(ControlsService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The original activity is still used after the reopen: switching its toggle off stops the
        // service and writes false.
        toggle.performClick();
        assertEquals(ControlsService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("control_center_settings", 0).getBoolean("settings_boot_enabled", true));
        // The original activity's items turn disabled again once the toggle is off.
        assertFalse(activity.mControlPanelSettings.isEnabled());
    }
}
