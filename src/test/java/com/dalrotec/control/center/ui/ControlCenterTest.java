/*
 * Robolectric tests of the control center as hosted by ControlsService. Each test starts the
 * service and takes the two windows it adds through WindowManagerGlobal: the strip first, the
 * panel second. It reaches the ControlsCenter through the strip's mService field. Tests send
 * gestures, clicks and broadcasts, then move the paused main looper forward with idle() so
 * animations and posted handlers finish. They then check panel visibility, mExpanded, window
 * params, system settings, recorded broadcasts and started activities. Several tests destroy the
 * service and build a new one to check what a restart keeps.
 */
package com.dalrotec.control.center.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrotec.control.center.AppInfo;
import com.dalrotec.control.center.R;
import com.dalrotec.control.center.ShowAppActivity;
import com.dalrotec.control.center.UninstallAppReceiver;
import com.dalrotec.control.center.UserPresentReceiver;
import com.dalrotec.control.center.service.ControlsService;
import com.dalrotec.control.center.widget.VerticalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The control center as ControlsService runs it: the strip, the panel and what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {

    Application app = RuntimeEnvironment.getApplication();
    ServiceController<ControlsService> service;
    DisguiseView strip;
    AbsControlCenterContainer panel;
    ControlsCenter center;

    @Before
    public void startService() {
        // create() runs onCreate. idle(0) then runs the work it posted without moving the clock
        // forward.
        service = Robolectric.buildService(ControlsService.class).create();
        idle(0);
        // The window order is relied on: index 0 is the strip and index 1 the panel. If the
        // service adds its windows in another order, these casts fail.
        strip = (DisguiseView) WindowManagerGlobal.getInstance().getWindowViews().get(0);
        panel = (AbsControlCenterContainer) WindowManagerGlobal.getInstance().getWindowViews().get(1);
        center = strip.mService;
    }

    static void idle(long millis) {
        // idleFor moves the looper clock forward by millis and runs every task due by then, so 0
        // runs only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void touch(int action, long downTime, long time, int y) {
        // Every event lands at x=100 on the strip and is recycled once dispatched, since nothing
        // keeps it.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 100, y, 0);
        strip.dispatchTouchEvent(event);
        event.recycle();
    }

    void swipeUp() {
        long t = SystemClock.uptimeMillis();
        // Five samples 16 ms apart climb from y=460 to y=150, a fast upward drag. The up at 80 ms
        // ends the swipe, and two seconds let the expand animation finish.
        int[] ys = {460, 420, 350, 250, 150};
        for (int i = 0; i < ys.length; i++) {
            touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, t, t + i * 16, ys[i]);
        }
        touch(MotionEvent.ACTION_UP, t, t + 80, 150);
        idle(2000);
    }

    void expand() {
        // Expands through the center's own animation instead of a gesture, then waits out the
        // animation.
        center.animateExpand();
        idle(2000);
    }

    View toggle(int page, int index) {
        ViewPager pager = (ViewPager) panel.findViewById(R.id.TogglePager);
        // Each pager child is a page of toggle tiles in order. The tests use page 0 index 1 as
        // Wi-Fi, index 2 as mute, index 4 as rotation, and page 1 index 0 as the timeout toggle.
        return ((ViewGroup) pager.getChildAt(page)).getChildAt(index);
    }

    String prompt() {
        return ((TextView) panel.findViewById(R.id.opr_prompt)).getText().toString();
    }

    @Test
    public void swipeUpOnStripExpandsAndBackCollapses() {
        assertEquals(View.GONE, panel.getVisibility());
        swipeUp();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(center.mExpanded);

        // Back is sent straight to the panel's view, not through an activity.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(2000);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(center.mExpanded);
    }

    @Test
    public void flingChoosesDirectionFromStateVelocityAndPosition() {
        // Flings call prepareTracking and then performFling on the center directly. The sign of
        // mAnimAccel shows the direction chosen: positive expands, negative collapses.
        int bottom = center.mDisplayMetrics.heightPixels;
        // Collapsed: a fast upward fling expands, a slow release low on the screen collapses.
        center.prepareTracking(bottom, false);
        // While collapsed, velocity 5000 expands. Velocity 0 at 10 px above the bottom collapses,
        // because the position is still low.
        center.performFling(bottom - 10, 5000, false);
        assertTrue(center.mAnimAccel > 0);
        center.prepareTracking(bottom, false);
        center.performFling(bottom - 10, 0, false);
        assertTrue(center.mAnimAccel < 0);
        // always=true forces the expand.
        center.prepareTracking(bottom, false);
        // Even a velocity of -5000 expands when the last argument, always, is true.
        center.performFling(bottom - 10, -5000, true);
        assertTrue(center.mAnimAccel > 0);

        // Expanded: a fast downward fling collapses, a slow release high on the screen stays open.
        center.mExpanded = true;
        center.prepareTracking(0, false);
        // Once expanded, -5000 collapses. Velocity 0 at y=0 stays open, because the position is
        // high.
        center.performFling(0, -5000, false);
        assertTrue(center.mAnimAccel < 0);
        center.prepareTracking(0, false);
        center.performFling(0, 0, false);
        assertTrue(center.mAnimAccel > 0);
    }

    @Test
    public void arrowTapExpandsOnlyWhenEnabled() {
        View arrow = strip.findViewById(R.id.ctrl_opr_indicator);
        // The arrow effect is turned off on the view directly, then turned back on through the
        // broadcast a settings screen would send.
        center.mDisguiseView.setArrowEffectEnabled(false);
        arrow.performClick();
        idle(2000);
        assertFalse(center.mExpanded);

        app.sendBroadcast(new Intent(ControlsCenter.ACTION_ARROW_EFFECT_ENABLED)
                .putExtra(ControlsCenter.EXTRA_ARROW_EFFECT_ENABLED, true));
        idle(0);
        arrow.performClick();
        idle(2000);
        assertTrue(center.mExpanded);
    }

    @Test
    public void longPressHidesStripUntilNotificationBroadcast() {
        strip.findViewById(R.id.ctrl_opr_indicator).performLongClick();
        assertEquals(View.GONE, strip.getVisibility());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Hiding the strip posts notification 101. Its content PendingIntent holds the broadcast
        // that brings the strip back, and the test sends that intent itself.
        Intent back = shadowOf(shadowOf(nm).getNotification(101).contentIntent).getSavedIntent();

        app.sendBroadcast(back);
        idle(0);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Showing the strip again is expected to cancel the notification.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void repeatedOutsideTouchesShrinkStripForAWhile() {
        int height = center.mWMParams.height;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            touch(MotionEvent.ACTION_OUTSIDE, t, t, 0);
        }
        // Three outside touches in a row shrink the strip window to a height of 1. After 1.5
        // seconds the saved height is back.
        assertEquals(1, center.mWMParams.height);
        idle(1500);
        assertEquals(height, center.mWMParams.height);
    }

    @Test
    public void userPresentIsRelayedAndStripAddedAgain() {
        new UserPresentReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        idle(0);
        // The receiver relays the system user-present event as ControlsCenter's own action, the
        // first broadcast recorded.
        assertEquals(ControlsCenter.ACTION_USER_PRESENT, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertNotNull(strip.getParent());
        // The strip is attached again without adding a window, so there are still two.
        assertEquals(2, WindowManagerGlobal.getInstance().getWindowViews().size());
    }

    @Test
    public void keyguardSettingPutsStripAboveTheLockScreen() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        // Preferences hold their listeners weakly.
        System.gc();
        app.getSharedPreferences("control_center_settings", 0).edit()
                .putBoolean(ControlsCenter.SETTINGS_KEYGUARD_ENABLED, true).commit();
        // With the keyguard in restricted input mode and the keyguard setting on, the strip's
        // window type becomes TYPE_SYSTEM_ERROR, a type the platform places above the lock screen.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, center.mWMParams.type);
    }

    @Test
    public void incomingCallAndScreenOffCollapse() {
        expand();
        // The phone-state listener is called directly with RINGING, and the number argument plays
        // no part in the assertion.
        center.mCallStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
        idle(2000);
        assertFalse(center.mExpanded);

        expand();
        // Only idle(0) follows, so screen-off is expected to hide the panel without waiting out an
        // animation.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void togglesChangeTheirSettingsAndReport() {
        expand();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wasOn = wifi.isWifiEnabled();
        toggle(0, 1).performClick();
        assertEquals(!wasOn, wifi.isWifiEnabled());
        // The prompt joins the toggle's name with open or close, chosen by the new state. Turning
        // Wi-Fi on from off shows wifi followed by open.
        assertEquals(app.getString(R.string.wifi) + app.getString(wasOn ? R.string.close : R.string.open), prompt());

        // Rotation lock on writes auto-rotation off.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // idle(0) lets the toggle see the new rotation setting before the click.
        idle(0);
        toggle(0, 4).performClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(app.getString(R.string.rotate) + app.getString(R.string.open), prompt());

        // Mute with no vibrate-when-ringing setting silences the ringer.
        toggle(0, 2).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    @Test
    public void savedToggleOrderRefillsThePages() {
        expand();
        app.getSharedPreferences("control_center_settings", 0).edit()
                .putString(ControlsCenter.TOGGLES_SORT, "1,0,2,3,4,5,6,7,8,9").commit();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wasOn = wifi.isWifiEnabled();
        toggle(0, 0).performClick();
        assertEquals(!wasOn, wifi.isWifiEnabled());
    }

    @Test
    public void themeAlphaAndBlackThemeReachThePanel() {
        app.sendBroadcast(new Intent(ControlsCenter.ACTION_THEME_SETTINGS).putExtra(ControlsCenter.EXTRA_ALPHA_BG, 100));
        idle(0);
        // Alpha 100 reaches the control_center background drawable unchanged.
        assertEquals(100, panel.findViewById(R.id.control_center).getBackground().getAlpha());

        app.getSharedPreferences("control_center_settings", 0).edit().putString("current_theme", "black").commit();
        // The theme is only checked after the service is destroyed and a new one is built, because
        // the black background is looked for on the rebuilt panel.
        service.destroy();
        Robolectric.buildService(ControlsService.class).create();
        idle(0);
        View rebuilt = WindowManagerGlobal.getInstance().getWindowViews().get(1).findViewById(R.id.control_center);
        assertEquals(R.drawable.control_center_bg_black, shadowOf(rebuilt.getBackground()).getCreatedFromResId());
    }

    @Test
    public void timeoutToggleCyclesThroughItsSteps() {
        expand();
        View timeout = toggle(1, 0);
        // Each click moves to the next step in the cycle. From the default of 60000 the next step
        // is 120000, and after 600000 it wraps to 15000.
        int[] steps = {120000, 300000, 600000, 15000, 30000, 60000};
        // No stored timeout shows as one minute.
        for (int step : steps) {
            timeout.performClick();
            assertEquals(step, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        }
    }

    @Test
    public void toggleLongPressOpensSystemPageAndCollapses() {
        expand();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wasOn = wifi.isWifiEnabled();
        // The finger is held on the Wi-Fi tile, then lifted.
        View tile = toggle(0, 1);
        long t = SystemClock.uptimeMillis();
        // The finger is held past the long-press timeout plus a 200 ms margin, so the up is not
        // taken as a click. Wi-Fi keeps its state, the Wi-Fi settings page opens and the panel
        // collapses.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        tile.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle(2000);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(wasOn, wifi.isWifiEnabled());
        assertFalse(center.mExpanded);
    }

    @Test
    public void brightnessSliderAndAutoButtonWriteSettings() {
        expand();
        SeekBar slider = (SeekBar) panel.findViewById(R.id.brigthness);
        slider.setProgress(100);
        // Progress 100 is written as brightness 115, so the slider value is mapped, not stored as
        // it is. The window's screenBrightness gets the same value over 255, about 0.451.
        assertEquals(115, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(115 / 255f, center.mCtrlCenterParams.screenBrightness, 0.001f);
        idle(0);

        // The mode is set to manual first, so the click must switch it to automatic and mark the
        // button selected.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        View auto = panel.findViewById(R.id.auto_brightness);
        auto.performClick();
        idle(0);
        assertTrue(auto.isSelected());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void flashButtonTurnsTorchOnAndOff() throws Exception {
        expand();
        View flash = panel.findViewById(R.id.flash);
        flash.performClick();
        assertTrue(flash.isSelected());
        flash.performClick();
        assertFalse(flash.isSelected());

        // Left on, the torch goes off with the control center and frees the camera.
        flash.performClick();
        // The camera is read by reflection from ControlsPanel's mCamera field, which expects
        // center.mContainer to be a ControlsPanel.
        Field field = ControlsPanel.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(center.mContainer);
        // Destroying the service while the torch is on must release the camera.
        service.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void quickLaunchSlotStoresPickedAppUntilItIsRemoved() {
        // An app installed without an icon of its own: the host gives it an adaptive icon.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        // The activity is given a MAIN and LAUNCHER filter, so it shows up in the app picker's
        // list.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        expand();
        // The quick-launch pages live in the pager alone, not also in their layout parent.
        assertEquals(0, ((ViewGroup) ((ViewGroup) panel.findViewById(R.id.bottom_control_scroll)).getChildAt(0)).getChildCount());
        // A long press on quick-launch slot add2 opens ShowAppActivity to pick an app. The pick
        // for this slot is stored under preference_05.
        panel.findViewById(R.id.add2).performLongClick();
        idle(2000);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowAppActivity.class.getName(), pick.getComponent().getClassName());

        ShowAppActivity list = Robolectric.buildActivity(ShowAppActivity.class, pick).setup().get();
        ListView apps = (ListView) list.findViewById(R.id.listview);
        int row = 0;
        // The row is found by scanning for the package, since its position in the list is not
        // fixed.
        while (!"com.example.notes".equals(((AppInfo) apps.getItemAtPosition(row)).packageName)) {
            row++;
        }
        Drawable before = ((ImageView) panel.findViewById(R.id.add2)).getDrawable();
        shadowOf(apps).performItemClick(row);
        idle(2000);
        String slot = app.getSharedPreferences("settings_pkg", 0).getString("preference_05", "");
        assertEquals("com.example.notes:com.example.notes.Main", slot);
        // assertNotSame only checks that the slot now shows a different drawable object than
        // before the pick.
        assertNotSame(before, ((ImageView) panel.findViewById(R.id.add2)).getDrawable());
        assertTrue(list.isFinishing());
        // Picking closes the picker and leaves the panel expanded.
        assertTrue(center.mExpanded);

        // The saved slot is shown again when the control center starts anew.
        service.destroy();
        Robolectric.buildService(ControlsService.class).create();
        idle(0);
        // A pick made after the control center started anew has no slot waiting for it.
        ShowAppActivity late = Robolectric.buildActivity(ShowAppActivity.class, pick).setup().get();
        shadowOf((ListView) late.findViewById(R.id.listview)).performItemClick(row);
        idle(2000);
        // The late pick leaves the stored slot as it was.
        assertEquals(slot, app.getSharedPreferences("settings_pkg", 0).getString("preference_05", ""));

        new UninstallAppReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED)
                .setData(android.net.Uri.parse("package:com.example.notes")));
        // Removing the package clears its slot from settings_pkg.
        assertFalse(app.getSharedPreferences("settings_pkg", 0).contains("preference_05"));
    }

    @Test
    public void musicButtonsSendMediaKeysToChosenPlayer() {
        // An installed player whose adaptive icon is made of colour layers, with no size of its own.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.player",
                new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.BLUE)));
        // The saved player is a JSON string with the app label, the package and the receiver
        // class. The test sets the package's application icon so the panel can show an icon for
        // the player.
        app.getSharedPreferences("control_center_settings", 0).edit().putString("music_player",
                "{\"app\":\"Player\",\"pkg\":\"com.example.player\",\"name\":\"com.example.MediaReceiver\"}").commit();
        // idle(0) lets the preference change reach the center before the panel is expanded.
        idle(0);
        expand();
        assertEquals("Player", ((TextView) panel.findViewById(R.id.player)).getText().toString());
        assertNotNull(((ImageView) panel.findViewById(R.id.player_icon)).getDrawable());
        panel.findViewById(R.id.next).performClick();
        Intent down = null;
        // The first media-button broadcast recorded is expected to be the key-down, addressed to
        // the saved receiver class.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) {
                down = sent;
                break;
            }
        }
        assertNotNull(down);
        assertEquals("com.example.MediaReceiver", down.getComponent().getClassName());
        KeyEvent key = down.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, key.getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, key.getAction());
    }

    @Test
    public void monitorShowsBatteryLevelAndOpensBatteryPage() {
        // The battery intent is sent sticky, with level 42 and scale 100, before the panel opens,
        // and it is expected to show as 42%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
        idle(0);
        expand();
        assertEquals("42%", ((TextView) panel.findViewById(R.id.batteryMonitor)).getText().toString());
        // The expanded panel, its monitor bars included, draws.
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
        panel.findViewById(R.id.battery).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void rotationBeforeThePanelWindowIsAttachedRebuildsIt() {
        service.destroy();
        // The qualifiers switch to landscape before the new service is made, and
        // onConfigurationChanged arrives before the looper has run anything posted by onCreate.
        RuntimeEnvironment.setQualifiers("+land");
        // Started, then turned before the main thread lays out its windows.
        ControlsService fresh = Robolectric.buildService(ControlsService.class).get();
        fresh.onCreate();
        fresh.onConfigurationChanged(app.getResources().getConfiguration());
        idle(0);
        View pager = WindowManagerGlobal.getInstance().getWindowViews().get(1).findViewById(R.id.TogglePager);
        // In landscape the rebuilt panel is expected to hold a VerticalViewPager for its toggles.
        assertTrue(pager instanceof VerticalViewPager);
    }

    @Test
    public void rotationRebuildsPanelWithVerticalTogglePager() {
        RuntimeEnvironment.setQualifiers("+land");
        service.get().onConfigurationChanged(app.getResources().getConfiguration());
        idle(0);
        assertTrue(panel.findViewById(R.id.TogglePager) instanceof VerticalViewPager);
        // Landscape also shows the quick-launch scroll view.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.bottom_control_scroll).getVisibility());

        // A fling up turns the toggles to the second page, whose last toggle then shows whole;
        // the quick-launch list and the monitor lie inside the window too.
        expand();
        ViewGroup pager = (ViewGroup) panel.findViewById(R.id.TogglePager);
        long t = SystemClock.uptimeMillis();
        int[] ys = {200, 150, 100, 50};
        for (int i = 0; i < ys.length; i++) {
            // Four samples 10 ms apart, from y=200 to y=50 at x=20, make a quick upward fling,
            // with the last sample as the up.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 20, ys[i], 0));
        }
        // The fifth tile of page 1 is checked along with add5 and the monitor.
        // getGlobalVisibleRect must return true, and the visible rect must be as tall as the view,
        // so none of them is cut off.
        View last = ((ViewGroup) pager.getChildAt(1)).getChildAt(4);
        for (View part : new View[] {last, panel.findViewById(R.id.add5), panel.findViewById(R.id.monitor)}) {
            Rect shown = new Rect();
            assertTrue(part.getGlobalVisibleRect(shown));
            assertEquals(part.getHeight(), shown.height());
        }
    }
}
