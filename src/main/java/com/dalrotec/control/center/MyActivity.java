/*
 * Main settings screen of the app. onCreate first checks whether a fixed older package is
 * installed and, if so, posts a notification that offers to uninstall it; only then does it load
 * the layout and bind the master switch and seven navigation rows. Turning the switch on or off
 * starts or stops ControlsService, saves the choice under settings_boot_enabled in the private
 * control_center_settings preferences, and enables or disables the dependent rows. On the next
 * launch that preference restores the switch, while the rows' starting state comes from whether
 * the service is actually running. Tapping a row opens its settings screen with a slide
 * transition.
 */
package com.dalrotec.control.center;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.appuntils.untils.Start;
import com.dalrotec.control.center.service.ControlsService;
import com.dalrotec.control.center.settings.ControlPanelSettings;
import com.dalrotec.control.center.settings.MusicPlayerSettings;
import com.dalrotec.control.center.settings.PluginConfigSettings;
import com.dalrotec.control.center.settings.ShortcutAppSettings;
import com.dalrotec.control.center.settings.ShortcutToggleSettings;
import com.dalrotec.control.center.settings.ThemeManagerSettings;
import com.dalrotec.control.center.ui.QandAActivity;
import com.dalrotec.control.center.utils.HiUtil;
import com.dalrotec.control.center.widget.HiCtrlSettingsItemView;
import com.dalrotec.control.center.widget.HiCtrlSettingsToggleItemView;

public class MyActivity extends Activity implements View.OnClickListener{
    /**
     * Same value as the literal tag used by the log call in checkOldVersion.
     */
    private static final String TAG = "pop";
    /**
     * Private preference file holding the master switch state; onCreate reads it and listener
     * writes it.
     */
    SharedPreferences mSettings;

    /**
     * Master switch row; its toggle listener is listener, which starts or stops ControlsService.
     */
    HiCtrlSettingsToggleItemView mControlCenter;
    /**
     * Navigation rows; setItemViewEnale greys out all of them except mUserManualSettings.
     */
    HiCtrlSettingsItemView mThemeManagerSettings, mControlPanelSettings, mShortcutToggleSettings,
            mShortcutAppSettings,mPluginFuncSettings,mUserManualSettings, mMusicCtrlSettings;
    Button mFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the uninstall notification is posted before this screen's
        // views exist.
        checkOldVersion();

        HiUtil.showUpdatedVersionSummary(this);

        setContentView(R.layout.hi_ctrl_settings);
        Start.run(MyActivity.this, "smart_things","ngach");

        mSettings = getSharedPreferences("control_center_settings", Context.MODE_PRIVATE);

        mControlCenter = (HiCtrlSettingsToggleItemView) findViewById(R.id.controls_center);
        mControlCenter.setLeftText(getResources().getString(R.string.title_controls_center));
        mControlCenter.setToggleListener(listener);

        mFinish = (Button) findViewById(R.id.controls_center_back);
        // The back button shares onClick with the rows and is told apart by its id,
        // controls_center_back.
        mFinish.setOnClickListener(this);

        mThemeManagerSettings = (HiCtrlSettingsItemView) findViewById(R.id.settingsThemeManager);
        mThemeManagerSettings.setLeftText(getResources().getString(R.string.title_theme_manger));
        mThemeManagerSettings.setOnClickListener(this);

        mControlPanelSettings = (HiCtrlSettingsItemView) findViewById(R.id.ctrl_panel_settings);
        mControlPanelSettings.setLeftText(getResources().getString(R.string.ctrl_panel_settings));
        mControlPanelSettings.setOnClickListener(this);

        mShortcutToggleSettings = (HiCtrlSettingsItemView) findViewById(R.id.shortcut_toggles_config);
        mShortcutToggleSettings.setLeftText(getResources().getString(R.string.shortcut_toggles));
        mShortcutToggleSettings.setOnClickListener(this);

        mShortcutAppSettings = (HiCtrlSettingsItemView) findViewById(R.id.shortcut_app_config);
        mShortcutAppSettings.setLeftText(getResources().getString(R.string.shortcut_apps));
        mShortcutAppSettings.setOnClickListener(this);

        mPluginFuncSettings = (HiCtrlSettingsItemView) findViewById(R.id.function_config);
        mPluginFuncSettings.setLeftText(getResources().getString(R.string.function_config));
        mPluginFuncSettings.setOnClickListener(this);

        mMusicCtrlSettings = (HiCtrlSettingsItemView) findViewById(R.id.music_control_cfg);
        mMusicCtrlSettings.setLeftText(getResources().getString(R.string.music_control));
        mMusicCtrlSettings.setOnClickListener(this);

        mUserManualSettings = (HiCtrlSettingsItemView) findViewById(R.id.action_user_manual);
        mUserManualSettings.setLeftText(getResources().getString(R.string.user_manual));
        mUserManualSettings.setOnClickListener(this);

        //check service running
        setItemViewEnale(isServiceRunning());

        // The switch shows the saved choice, which defaults to false on first launch, while the
        // rows show whether ControlsService is running. The two can differ: with a saved true but
        // no running service, the switch is on and six rows are disabled.
        boolean isEnabled = mSettings.getBoolean("settings_boot_enabled", false);
        mControlCenter.setToggleState(isEnabled);
    }


    /**
     * When a fixed older package is installed, posts a notification whose tap opens the system
     * uninstall screen for that package.
     */
    private void checkOldVersion(){
        boolean isInstallVersion14 = HiUtil.isInstalled(this, "com.easyandroid.hi.controls");
        Log.d("pop","isInstallVersion14:" + isInstallVersion14);
        if(isInstallVersion14){
            //post a notification that offers to uninstall the old version
            NotificationManager mNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // ACTION_DELETE with a package: URI asks the system to show its uninstall confirmation
            // for that one package; the user still has to confirm.
            Uri packageURI = Uri.parse("package:com.easyandroid.hi.controls");
            Intent notifyIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            // Request code 0 and no flags, so an existing matching PendingIntent is reused as is.
            PendingIntent appIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

            Notification myNoti = new Notification();
            myNoti.icon = R.drawable.controls_center_arrow_upward;
            myNoti.tickerText = getString(R.string.app_name);
            // The notification only plays the default sound and does not vibrate or flash lights.
            myNoti.defaults = Notification.DEFAULT_SOUND;
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            myNoti.flags = Notification.FLAG_AUTO_CANCEL;
            myNoti.setLatestEventInfo(this, getString(R.string.old_version_14_installed_title),
                    getString(R.string.old_version_14_installed_msg), appIntent);

            // A fixed id of 100 means a later launch replaces a notification still shown instead
            // of adding a second one.
            mNotiManager.notify(100, myNoti);

        }
    }


    /**
     * Handles flips of the master switch. It starts or stops ControlsService, saves the new state,
     * and then enables or disables the dependent rows to match.
     */
    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Calling startService on a service that is already running does not create a
                // second instance; it delivers another start request.
                startService(new Intent(MyActivity.this, ControlsService.class));
            } else {
                stopService(new Intent(MyActivity.this, ControlsService.class));
            }
                // commit writes synchronously, so the value is stored before the rows are updated;
                // onCreate reads this key to restore the switch.
                mSettings.edit().putBoolean("settings_boot_enabled", isChecked).commit();
                // Uses the requested state rather than asking isServiceRunning, because
                // startService returns before the service is actually running.
                setItemViewEnale(isChecked);
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each settings row opens its screen and then overrides the
        // transition, which has to follow startActivity to apply to that launch. Ids not listed
        // here are ignored.
        switch (v.getId()) {
            case R.id.settingsThemeManager:
                startActivity(new Intent(MyActivity.this, ThemeManagerSettings.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.ctrl_panel_settings:
                startActivity(new Intent(MyActivity.this, ControlPanelSettings.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.shortcut_toggles_config:
                startActivity(new Intent(MyActivity.this, ShortcutToggleSettings.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.shortcut_app_config:
                startActivity(new Intent(MyActivity.this, ShortcutAppSettings.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.music_control_cfg:
                startActivity(new Intent(MyActivity.this, MusicPlayerSettings.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.function_config:
                startActivity(new Intent(MyActivity.this, PluginConfigSettings.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            // setItemViewEnale never disables this row, so the help screen opens whatever the
            // service state.
            case R.id.action_user_manual:
                startActivity(new Intent(MyActivity.this, QandAActivity.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.controls_center_back:
                // Closes only this screen; a ControlsService that was started keeps running.
                finish();
                break;
        }
    }

    /**
     * Applies one enabled state to six rows; the user manual row and the master switch are left as
     * they are.
     */
    private void setItemViewEnale(boolean isEnabled){
        mThemeManagerSettings.setViewEnable(this, isEnabled);
        mControlPanelSettings.setViewEnable(this,isEnabled);
        mShortcutToggleSettings.setViewEnable(this,isEnabled);
        mShortcutAppSettings.setViewEnable(this,isEnabled);
        mPluginFuncSettings.setViewEnable(this,isEnabled);
        mMusicCtrlSettings.setViewEnable(this,isEnabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Determines if the service is running.
     *
     * @return {@code true} if the service is running; or {@code false}
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    boolean isServiceRunning() {
        // Scans the running services (Integer.MAX_VALUE removes the limit on results) and compares
        // each class name with ControlsService, stopping at the first match. On newer Android
        // versions getRunningServices lists only the caller's own services.
        boolean isServiceRunning = false;

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo serviceInfo : activityManager
                .getRunningServices(Integer.MAX_VALUE)) {
            // serviceInfo.service is the ComponentName of a running service, and the check
            // compares fully qualified class names.
            if (ControlsService.class.getName().equals(serviceInfo.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }

        return isServiceRunning;
    }

    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

}
