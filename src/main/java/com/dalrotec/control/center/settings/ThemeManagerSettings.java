/*
 * Reads the current theme and alpha through ColorSchemeUtils to set the two indicators and the
 * seek bar, then writes changes to the shared control-center settings. Each move of the seek bar
 * stores the alpha and broadcasts it at once with ACTION_THEME_SETTINGS. A theme tap goes through
 * applyTheme, which stores the theme name and restarts ControlsService. Both paths write the
 * preference before notifying the service, so anything that reads the settings afterwards sees the
 * new value.
 */
package com.dalrotec.control.center.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.service.ControlsService;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsCenter;

/**
 * Picks the panel theme, white ("default") or black, and the alpha of the panel background. The
 * alpha reaches the running panel live; a new theme is applied by restarting ControlsService.
 */
public class ThemeManagerSettings extends Activity implements View.OnClickListener {
    Button mFinish;
    SeekBar mAlpha;
    ImageView mWhiteIndicator;
    ImageView mBlackIndicator;
    SharedPreferences mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_ctrl_thememanager_settings);
        mSettings = getSharedPreferences(ControlsCenter.CONTROL_CENTER_SETTINGS, Context.MODE_PRIVATE);

        mFinish = (Button)findViewById(R.id.actionBack);
        mFinish.setOnClickListener(this);
        findViewById(R.id.settingsWhite).setOnClickListener(this);
        findViewById(R.id.settingsBlack).setOnClickListener(this);
        mWhiteIndicator = (ImageView)findViewById(R.id.settingsWhiteIndicator);
        mBlackIndicator = (ImageView)findViewById(R.id.settingsBlackIndicator);
        updateIndicators(ColorSchemeUtils.getCurrentColor(this));

        mAlpha = (SeekBar)findViewById(R.id.settingsAlpha);
        // 255 spans the whole alpha range, one step per value, from 0 (fully transparent) to 255
        // (opaque).
        mAlpha.setMax(255);
        // setProgress runs before the listener is attached, so showing the stored alpha neither
        // writes it back nor broadcasts it.
        mAlpha.setProgress(ColorSchemeUtils.getCurrentAlpha(this));
        mAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs on every step, whether from a drag or from code, since fromUser is not
                // checked. Dragging from 100 to 110 can save and broadcast up to ten times.
                mSettings.edit().putInt(ControlsCenter.SETTINGS_THEME_BACKGROUND_ALPHA, progress).commit();
                Intent intent = new Intent(ControlsCenter.ACTION_THEME_SETTINGS);
                intent.putExtra(ControlsCenter.EXTRA_ALPHA_BG, progress);
                sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionBack:
            finish();
            overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
            break;
        case R.id.settingsWhite:
            applyTheme(ColorSchemeUtils.THEME_DEFAULT);
            break;
        case R.id.settingsBlack:
            applyTheme(ColorSchemeUtils.THEME_BLACK);
            break;
        }
    }

    /**
     * Saves the theme and restarts ControlsService, which builds its views in the new theme.
     */
    void applyTheme(String theme) {
        // Tapping the theme already in use does nothing, so the service is not restarted when
        // nothing changed.
        if (theme.equals(ColorSchemeUtils.getCurrentColor(this))) {
            return;
        }
        // commit() finishes the write before stopService, so the new service instance already
        // finds the chosen theme.
        mSettings.edit().putString(ControlsCenter.SETTINGS_CURRENT_THEME, theme).commit();
        updateIndicators(theme);
        Intent intent = new Intent(this, ControlsService.class);
        // Stopping and then starting with the same intent ends the running instance and creates a
        // fresh one; if none was running, it is simply started.
        stopService(intent);
        startService(intent);
    }

    void updateIndicators(String theme) {
        // Any value other than THEME_BLACK counts as white, so an unknown stored name marks the
        // white indicator.
        boolean black = ColorSchemeUtils.THEME_BLACK.equals(theme);
        mWhiteIndicator.setImageResource(black ? R.drawable.thememanager_indicator_unfocus : R.drawable.thememanager_indicator_focus);
        mBlackIndicator.setImageResource(black ? R.drawable.thememanager_indicator_focus : R.drawable.thememanager_indicator_unfocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
        }
        return false;
    }
}
