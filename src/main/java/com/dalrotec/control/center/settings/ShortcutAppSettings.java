/*
 * Screen for resetting the user's shortcut choices, which are stored as strings under
 * preference_00 to preference_09 in the "settings_pkg" preferences. The reset row is enabled only
 * while at least one of those ten values is non-empty. Tapping it asks for confirmation. On OK,
 * the whole preferences file is cleared, ControlsService is stopped and started again, and the
 * row's enabled state is recomputed.
 */
package com.dalrotec.control.center.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.service.ControlsService;
import com.dalrotec.control.center.widget.HiCtrlSettingsItemView;

public class ShortcutAppSettings extends Activity implements View.OnClickListener {
    Button mFinish;
    HiCtrlSettingsItemView mResetShortcut;
    SharedPreferences mShortcutSettingsPref;

    /**
     * Positive-button handler for the reset dialog; the negative button has no listener, so
     * cancelling changes nothing.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // clear() removes every key in settings_pkg, not just the ten checked by
            // isShortcutCustom, and commit finishes before the service restarts.
            mShortcutSettingsPref.edit().clear().commit();
            Intent intent = new Intent(ShortcutAppSettings.this, ControlsService.class);
            // Stopping and then starting with an equal Intent restarts ControlsService.
            stopService(intent);
            intent = new Intent(ShortcutAppSettings.this, ControlsService.class);
            startService(intent);
            dialog.dismiss();
            // After clearing, all ten values read as empty, so this disables the row.
            mResetShortcut.setViewEnable(ShortcutAppSettings.this, isShortcutCustom());
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_ctrl_shortcut_app_settings);

        mShortcutSettingsPref = getSharedPreferences("settings_pkg", Context.MODE_PRIVATE);
        mFinish = (Button)findViewById(R.id.shortcut_app_back);
        mFinish.setOnClickListener(this);
        mResetShortcut = (HiCtrlSettingsItemView)findViewById(R.id.reset_shortcut);
        mResetShortcut.setLeftText(getResources().getString(R.string.shortcut_reset));
        mResetShortcut.setOnClickListener(this);
        // The row starts enabled only when a custom shortcut exists, and its right image is
        // hidden.
        mResetShortcut.setViewEnable(this, isShortcutCustom());
        mResetShortcut.setRightImgVisisble(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The back button and the reset row both route here and are told apart by view id.
        switch (v.getId()) {
        case R.id.shortcut_app_back:
            finish();
            overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
            break;
        case R.id.reset_shortcut:
            new AlertDialog.Builder(ShortcutAppSettings.this)
            .setTitle(getResources().getString(R.string.shortcut_reset))
            .setIcon(android.R.drawable.ic_dialog_info)
            .setMessage(getResources().getString(
                    R.string.shortcut_reset_confirm))
                    .setPositiveButton(getResources()
                            .getString(R.string.shortcut_reset_confirm_ok),
                            listener)
                            .setNegativeButton(getResources().getString(
                                    R.string.shortcut_reset_confirm_cancel), null)
                                    .show();
            break;
        }
    }

    /**
     * True when any of preference_00 through preference_09 holds a non-empty string; a missing key
     * counts as empty through the "" default. For example, only preference_03 set gives true,
     * while after a reset all ten are missing and the result is false.
     */
    public boolean isShortcutCustom() {
        if (!mShortcutSettingsPref.getString("preference_00", "").equals("") ||
                !mShortcutSettingsPref.getString("preference_01", "").equals("") ||
                !mShortcutSettingsPref.getString("preference_02", "").equals("") ||
                !mShortcutSettingsPref.getString("preference_03", "").equals("") ||
                !mShortcutSettingsPref.getString("preference_04", "").equals("") ||
                !mShortcutSettingsPref.getString("preference_05", "").equals("") ||
                !mShortcutSettingsPref.getString("preference_06", "").equals("") ||
                !mShortcutSettingsPref.getString("preference_07", "").equals("") ||
                !mShortcutSettingsPref.getString("preference_08", "").equals("") ||
                !mShortcutSettingsPref.getString("preference_09", "").equals("")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
        }
        return false;
    };
}
