/*
 * Robolectric tests for the settings screens. They cover the touch strip's gravity and size, the
 * theme and background alpha, toggle order dragged in a list, the quick-launch reset, the
 * function-config screen and the music player picker built on SingleChoice. Screens talk to the
 * running control center through broadcasts, which lastBroadcast reads back from the shadow
 * application. Values are kept in the control_center_settings preferences held in the settings
 * field. touch() sends real events at window coordinates and then idles the main looper, so posted
 * handlers run before the asserts.
 */
package com.dalrotec.control.center.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.service.ControlsService;
import com.dalrotec.control.center.ui.ControlsCenter;
import com.dalrotec.control.center.widget.SingleChoice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty in every
     * test.
     */
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences settings = app.getSharedPreferences("control_center_settings", 0);

    /**
     * Returns the newest broadcast with the given action by scanning the recorded list from the
     * end, so a later send of the same action wins. It fails the test if no such broadcast was
     * sent.
     */
    Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    @Test
    public void touchableStripSettingsAreSentLiveAndSavedOnLeaving() {
        ActivityController<ControlPanelSettings> screen = Robolectric.buildActivity(ControlPanelSettings.class).setup();
        ControlPanelSettings activity = screen.get();
        // Opening the screen is expected to send atSetting true. Pausing it sends false, which is
        // checked at the end of the test.
        assertTrue(lastBroadcast(ControlsCenter.ACTION_TOUCHABLE_AT_SETTING).getBooleanExtra("atSetting", false));

        activity.findViewById(R.id.settingsGravityLeft).performClick();
        Intent touchable = lastBroadcast(ControlsCenter.ACTION_TOUCHABLE_SETTINGS);
        assertEquals(Gravity.LEFT, touchable.getIntExtra("gravity", 0));
        // With nothing stored, the strip size sent is the default: width 100 and height 22.
        assertEquals(100, touchable.getIntExtra("width", 0));
        assertEquals(22, touchable.getIntExtra("height", 0));
        // The three gravity indicators act as one group, so only the chosen one is checked.
        assertTrue(((ToggleButton) activity.findViewById(R.id.settingsGravityLeftIndicator)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.settingsGravityCenterIndicator)).isChecked());

        ((SeekBar) activity.findViewById(R.id.settingsTouchableWidth)).setProgress(40);
        // Progress 40 is sent as a width of 50, so the seek bar value is not the width itself.
        assertEquals(50, lastBroadcast(ControlsCenter.ACTION_TOUCHABLE_SETTINGS).getIntExtra("width", 0));

        // The arrow row's toggle is saved and sent at once.
        activity.findViewById(R.id.arrow_enabled).findViewById(R.id.toggle_view).performClick();
        assertFalse(lastBroadcast(ControlsCenter.ACTION_ARROW_INDICATOR_ENABLED).getBooleanExtra("arrow_enabled", true));
        assertFalse(settings.getBoolean("settings_arrow_enabled", true));

        // The lock-screen row, the last one, is reached by scrolling, then a tap at its place.
        View lockScreen = activity.findViewById(R.id.settingsKeyguardEnabled).findViewById(R.id.toggle_view);
        // The ScrollView is the grandparent of the keyguard row, so a change in layout nesting
        // breaks this cast.
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.settingsKeyguardEnabled).getParent().getParent();
        // ScrollView clamps scrollTo to its largest offset, so scrolling by the whole content
        // height brings the last row into view.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        int[] place = new int[2];
        lockScreen.getLocationInWindow(place);
        touch(activity, MotionEvent.ACTION_DOWN, place[0] + lockScreen.getWidth() / 2, place[1] + lockScreen.getHeight() / 2);
        touch(activity, MotionEvent.ACTION_UP, place[0] + lockScreen.getWidth() / 2, place[1] + lockScreen.getHeight() / 2);
        assertFalse(settings.getBoolean("settings_keyguard_enabled", true));

        // The disguise_ keys are checked only after pause(), where the screen saves what it has so
        // far only broadcast.
        screen.pause();
        assertEquals(Gravity.LEFT, settings.getInt("disguise_gravity", 0));
        assertEquals(50, settings.getInt("disguise_width", 0));
        assertEquals(22, settings.getInt("disguise_height", 0));
        assertFalse(lastBroadcast(ControlsCenter.ACTION_TOUCHABLE_AT_SETTING).getBooleanExtra("atSetting", true));
    }

    @Test
    public void unknownStoredGravityChecksNoIndicatorAndIsSentAsStored() {
        // Gravity.TOP matches none of the three indicators, so none is checked. The stored value
        // is still sent unchanged when another control sends a broadcast.
        settings.edit().putInt("disguise_gravity", Gravity.TOP).commit();
        ControlPanelSettings activity = Robolectric.buildActivity(ControlPanelSettings.class).setup().get();
        for (int id : new int[] {R.id.settingsGravityLeftIndicator, R.id.settingsGravityCenterIndicator,
                R.id.settingsGravityRightIndicator}) {
            assertFalse(((ToggleButton) activity.findViewById(id)).isChecked());
        }
        ((SeekBar) activity.findViewById(R.id.settingsTouchableHeight)).setProgress(10);
        assertEquals(Gravity.TOP, lastBroadcast(ControlsCenter.ACTION_TOUCHABLE_SETTINGS).getIntExtra("gravity", 0));
    }

    @Test
    public void themeAndAlphaAreSavedSentAndRestartTheCenter() {
        ThemeManagerSettings activity = Robolectric.buildActivity(ThemeManagerSettings.class).setup().get();
        ((SeekBar) activity.findViewById(R.id.settingsAlpha)).setProgress(200);
        // The alpha progress is sent and saved as it is, with no scaling, under the key alpa_bg.
        assertEquals(200, lastBroadcast(ControlsCenter.ACTION_THEME_SETTINGS).getIntExtra(ControlsCenter.EXTRA_ALPHA_BG, 0));
        assertEquals(200, settings.getInt("alpa_bg", 0));

        activity.findViewById(R.id.settingsBlack).performClick();
        assertEquals("black", settings.getString("current_theme", ""));
        // Choosing a theme is expected to restart ControlsService, so both a stop and a start must
        // be recorded.
        assertEquals(ControlsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ControlsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A touch at window coordinates x, y, as the finger gives it to the activity's window. */
    static void touch(Activity activity, int action, int x, int y) {
        // Down time and event time are both the current uptime. The event goes in at the decor
        // view so it travels the whole view tree, and the idle afterwards runs what the touch
        // posted.
        long t = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggedToggleOrderIsSavedAndResetRestoresDefault() {
        ShortcutToggleSettings activity = Robolectric.buildActivity(ShortcutToggleSettings.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.drag_list);
        // Before any drag, the first row shows the first entry of toggles_array, which is the
        // default order.
        assertEquals(app.getResources().getStringArray(R.array.toggles_array)[0],
                ((TextView) list.getChildAt(0).findViewById(R.id.toggle_title)).getText().toString());

        // The first row's handle is dragged down over the third row.
        int[] from = new int[2];
        View handle = list.getChildAt(0).findViewById(R.id.drag_handle);
        handle.getLocationInWindow(from);
        // x is the handle's centre, so the drag starts on the handle. The move toward the middle
        // of the third row is split into four equal steps.
        int x = from[0] + handle.getWidth() / 2;
        int[] target = new int[2];
        list.getChildAt(2).getLocationInWindow(target);
        int toY = target[1] + list.getChildAt(2).getHeight() / 2;
        touch(activity, MotionEvent.ACTION_DOWN, x, from[1] + handle.getHeight() / 2);
        for (int step = 1; step <= 4; step++) {
            // For example, with the handle top at y=20 and toY=180, the moves land at 60, 100, 140
            // and 180.
            touch(activity, MotionEvent.ACTION_MOVE, x, from[1] + (toY - from[1]) * step / 4);
        }
        touch(activity, MotionEvent.ACTION_UP, x, toY);
        // Dropping item 0 at position 2 moves items 1 and 2 up, giving 1,2,0 followed by the
        // untouched 3 to 9 in the comma-separated order string.
        assertEquals("1,2,0,3,4,5,6,7,8,9", settings.getString(ControlsCenter.TOGGLES_SORT, ""));

        activity.findViewById(R.id.shortcut_toggle_reset).performClick();
        // Reset stores TOGGLES_DEF_SORT under the order key.
        assertEquals(ControlsCenter.TOGGLES_DEF_SORT, settings.getString(ControlsCenter.TOGGLES_SORT, ""));
    }

    @Test
    public void confirmedResetClearsQuickLaunchSlots() {
        SharedPreferences slots = app.getSharedPreferences("settings_pkg", 0);
        slots.edit().putString("preference_05", "com.foo:com.foo.Main").commit();
        ShortcutAppSettings activity = Robolectric.buildActivity(ShortcutAppSettings.class).setup().get();
        View reset = activity.findViewById(R.id.reset_shortcut);
        // With preference_05 set the reset is enabled. Once the slots are cleared it is expected
        // to turn disabled.
        assertTrue(reset.isEnabled());

        reset.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reset runs only from the confirmation dialog's positive button. The idle that
        // follows runs the work the click posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(slots.contains("preference_05"));
        assertFalse(reset.isEnabled());
        // A start of ControlsService is expected after the slots are cleared.
        assertEquals(ControlsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void functionConfigShowsSleepModeAndGoesBack() {
        PluginConfigSettings activity = Robolectric.buildActivity(PluginConfigSettings.class).setup().get();
        assertEquals(app.getString(R.string.sleep_mode),
                ((TextView) activity.findViewById(R.id.sleep_mode_cfg).findViewById(R.id.left_txt)).getText().toString());
        activity.findViewById(R.id.plugin_config_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A receiver of this app's package, shown with the given icon, or the default icon for 0. */
    void addMediaButtonReceiver(String label, String name, int icon) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = name;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = app.getPackageName();
        info.nonLocalizedLabel = label;
        info.iconResourceId = icon;
        // The hi_music drawable is registered for the package, so a receiver naming it as
        // iconResourceId can load it through the package manager.
        shadowOf(app.getPackageManager()).addDrawableResolution(app.getPackageName(), R.drawable.hi_music,
                app.getResources().getDrawable(R.drawable.hi_music));
        // Each call adds one more ACTION_MEDIA_BUTTON resolution, so calls pile up within a test.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), info);
    }

    /**
     * Builds a fresh MusicPlayerSettings and idles the looper before returning its SingleChoice,
     * so rows filled in by posted work are present.
     */
    SingleChoice openMusicPlayers() {
        MusicPlayerSettings activity = Robolectric.buildActivity(MusicPlayerSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (SingleChoice) activity.findViewById(R.id.music_player_choice);
    }

    @Test
    public void musicPlayerPickIsSavedAndPreselected() throws Exception {
        addMediaButtonReceiver("First", "com.example.FirstReceiver", R.drawable.hi_music);
        // With no icon of its own, the second shows the host's default, an adaptive icon.
        addMediaButtonReceiver("Second", "com.example.SecondReceiver", 0);
        SingleChoice choice = openMusicPlayers();
        assertEquals(2, choice.getChoiceCount());
        assertEquals("Second", ((TextView) choice.getChildChoiceAt(1).findViewById(R.id.name)).getText().toString());

        choice.getChildChoiceAt(1).performClick();
        // The choice is stored as a JSON object string, with the label under app and the receiver
        // class under name.
        JSONObject saved = new JSONObject(settings.getString("music_player", ""));
        assertEquals("Second", saved.getString("app"));
        assertEquals("com.example.SecondReceiver", saved.getString("name"));

        // Reopened, the saved player's package picks its row (the last one of that package).
        assertTrue(openMusicPlayers().getChildChoiceAt(1).isSelected());

        // A player removed while the screen is away: on return the one left is picked.
        ActivityController<MusicPlayerSettings> screen = Robolectric.buildActivity(MusicPlayerSettings.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // While the screen is paused, every resolution for the package is removed and only First
        // is added back. Resume must then rebuild the list from the package manager.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), app.getPackageName());
        addMediaButtonReceiver("First", "com.example.FirstReceiver", R.drawable.hi_music);
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        choice = (SingleChoice) screen.get().findViewById(R.id.music_player_choice);
        assertEquals(1, choice.getChoiceCount());
        // Both receivers belong to the app's own package, so the saved package still matches
        // First, the only row left, and that row is selected.
        assertTrue(choice.getChildChoiceAt(0).isSelected());
    }

    @Test
    public void musicPlayerWithNoOrBrokenSavedChoiceSelectsNothing() {
        addMediaButtonReceiver("First", "com.example.FirstReceiver", R.drawable.hi_music);
        // Both an empty string and JSON that cannot be parsed are expected to leave the only row
        // unselected rather than fail.
        for (String saved : new String[] {"", "{broken"}) {
            settings.edit().putString("music_player", saved).commit();
            SingleChoice choice = openMusicPlayers();
            assertEquals(1, choice.getChoiceCount());
            assertFalse(choice.getChildChoiceAt(0).isSelected());
        }
    }

    @Test
    public void singleChoiceMapsChoicesBetweenDividers() {
        addMediaButtonReceiver("First", "com.example.FirstReceiver", R.drawable.hi_music);
        addMediaButtonReceiver("Second", "com.example.SecondReceiver", R.drawable.hi_music);
        SingleChoice choice = openMusicPlayers();
        // divider, choice 0, divider, choice 1, divider
        assertEquals(5, choice.getChildCount());
        // Dividers take the even child positions, so choice i is child 2*i+1, and choice 1 is
        // child 3.
        assertTrue(choice.getChildChoiceAt(1) == choice.getChildAt(3));
        choice.setCurrentChoice(0);
        // Setting a second choice clears the first, so at most one row is selected.
        choice.setCurrentChoice(1);
        assertFalse(choice.getChildChoiceAt(0).isSelected());
        assertTrue(choice.getChildChoiceAt(1).isSelected());
        // Out of range is ignored.
        choice.setCurrentChoice(2);
        assertTrue(choice.getChildChoiceAt(1).isSelected());
    }
}
