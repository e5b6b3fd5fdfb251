/*
 * Settings screen for sizing and placing a touch area and for switching four on/off options, all
 * backed by the "control_center_settings" preferences. The two seek bars and the three gravity
 * views broadcast the full gravity, width and height each time one of them changes, so listeners
 * can follow along live. Those three values are written to preferences only in save(), which
 * onPause calls. The four toggles write their preference as soon as they change, and the two arrow
 * toggles also broadcast the new state. onResume and onPause broadcast true and false for
 * "atSetting", marking the span while this screen is in front.
 */
package com.dalrotec.control.center.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.ToggleButton;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.service.ControlsService;
import com.dalrotec.control.center.utils.HiLog;
import com.dalrotec.control.center.widget.HiCtrlSettingsToggleItemView;

/**
 * Handles clicks for the three gravity views; the seek bars and toggles use their own anonymous
 * listeners.
 */
public class ControlPanelSettings extends Activity implements OnClickListener {
    /**
     * Tap targets for the three gravity choices; their clicks go to onClick.
     */
    View mTouchableGravityLeft;
    View mTouchableGravityCenter;
    View mTouchableGravityRight;
    /**
     * Shown state of the gravity choice; refreshIndicator checks exactly one of these for each of
     * the three known gravity values.
     */
    ToggleButton mTouchableGravityLeftIndicator;
    ToggleButton mTouchableGravityCenterIndicator;
    ToggleButton mTouchableGravityRightIndicator;
    SeekBar mTouchableWidth;
    SeekBar mTouchableHeight;
    Button mFinish;
    HiCtrlSettingsToggleItemView mArrowIndicator;
    HiCtrlSettingsToggleItemView mArrowClickEffect;
    HiCtrlSettingsToggleItemView mTouchVibration;
    HiCtrlSettingsToggleItemView mKeyguardEnabled;

    /**
     * Opened in onCreate before any listener is attached or fired; every read and write on this
     * screen goes through it.
     */
    SharedPreferences mSettings;

    /**
     * Offsets between seek bar progress and stored values: width is stored as progress + 10 and
     * height as progress + 5, so progress 0 is the smallest size. For example, a stored width of
     * 100 puts the bar at 90.
     */
    static final int DISGUISE_WIDTH_MIN_PERCENT = 10;
    static final int DISGUISE_MIN_HEIGHT = 5;

    /**
     * Gravity last chosen, sent with every seek bar broadcast and saved in save(); onCreate
     * replaces it from preferences through refreshIndicator.
     */
    int mCurrentGravity = Gravity.CENTER_HORIZONTAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_ctrl_panel_settings);

        mSettings = getSharedPreferences("control_center_settings", Context.MODE_PRIVATE);

        mTouchableWidth = (SeekBar)findViewById(R.id.settingsTouchableWidth);

        // This listener reads mTouchableHeight, which is assigned only further down. The first
        // setProgress call comes after both bars are found, so the field is set by then. Setting
        // the saved progress later in onCreate can also fire it, since fromUser is ignored.
        mTouchableWidth.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar,
                    int progress, boolean fromUser) {
                // Sends the whole state, not just the width: height comes from the other bar and
                // gravity from mCurrentGravity, each with its minimum added back.
                Intent intent = new Intent("com.easyandroid.hi.action.TOUCHABLE_SETTINGS");
                intent.putExtra("gravity", mCurrentGravity);
                intent.putExtra("width", progress + DISGUISE_WIDTH_MIN_PERCENT);
                intent.putExtra("height",  mTouchableHeight.getProgress() + DISGUISE_MIN_HEIGHT);
                sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });



        mTouchableHeight = (SeekBar)findViewById(R.id.settingsTouchableHeight);

        // Mirror of the width listener, with the width read from the other bar.
        mTouchableHeight.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar,
                    int progress, boolean fromUser) {
                Intent intent = new Intent("com.easyandroid.hi.action.TOUCHABLE_SETTINGS");
                intent.putExtra("gravity", mCurrentGravity);
                intent.putExtra("width", mTouchableWidth.getProgress() + DISGUISE_WIDTH_MIN_PERCENT);
                intent.putExtra("height", progress + DISGUISE_MIN_HEIGHT);
                sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        mTouchableGravityLeft = findViewById(R.id.settingsGravityLeft);
        mTouchableGravityCenter = findViewById(R.id.settingsGravityCenter);
        mTouchableGravityRight = findViewById(R.id.settingsGravityRight);

        mTouchableGravityLeft.setOnClickListener(this);
        mTouchableGravityCenter.setOnClickListener(this);
        mTouchableGravityRight.setOnClickListener(this);

        mTouchableGravityLeftIndicator = (ToggleButton)findViewById(R.id.settingsGravityLeftIndicator);
        mTouchableGravityCenterIndicator = (ToggleButton)findViewById(R.id.settingsGravityCenterIndicator);
        mTouchableGravityRightIndicator = (ToggleButton)findViewById(R.id.settingsGravityRightIndicator);

        // Restores gravity before the two setProgress calls so that any broadcast they trigger
        // already carries the saved gravity. Defaults are center, width 100 (progress 90) and
        // height 22 (progress 17).
        refreshIndicator(mSettings.getInt("disguise_gravity", Gravity.CENTER_HORIZONTAL));
        mTouchableWidth.setProgress(mSettings.getInt("disguise_width", 100) - DISGUISE_WIDTH_MIN_PERCENT);
        mTouchableHeight.setProgress(mSettings.getInt("disguise_height", 22) - DISGUISE_MIN_HEIGHT);
        mArrowIndicator = (HiCtrlSettingsToggleItemView)findViewById(R.id.arrow_enabled);
        mArrowIndicator.setLeftText(getResources().getString(R.string.title_controls_indicator));
        // Each of the four toggles defaults to on when no value is stored.
        mArrowIndicator.setToggleState(mSettings.getBoolean("settings_arrow_enabled", true));
        mArrowIndicator.setToggleListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // commit writes synchronously, so the preference is already stored when the
                // broadcast goes out.
                mSettings.edit().putBoolean("settings_arrow_enabled", isChecked).commit();
                Intent intent = new Intent("com.easyandroid.hi.action.ARROW_INDICATOR_ENABLED");
                intent.putExtra("arrow_enabled", isChecked);
                sendBroadcast(intent);
            }
        });
        mArrowClickEffect = (HiCtrlSettingsToggleItemView)findViewById(R.id.settingsArrowEffect);
        mArrowClickEffect.setLeftText(getResources().getString(R.string.title_arrow_click_to_expand));
        mArrowClickEffect.setToggleState(mSettings.getBoolean("settings_arrow_click_effect_enabled", true));
        mArrowClickEffect.setToggleListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                mSettings.edit().putBoolean("settings_arrow_click_effect_enabled", isChecked).commit();
                Intent intent = new Intent("com.easyandroid.hi.action.ARROW_EFFECT_ENABLED");
                intent.putExtra("arrow_effect_enabled", isChecked);
                sendBroadcast(intent);
            }
        });
        mTouchVibration = (HiCtrlSettingsToggleItemView)findViewById(R.id.settingsTouchVibration);
        mTouchVibration.setLeftText(getResources().getString(R.string.title_touch_vibration));
        mTouchVibration.setToggleState(mSettings.getBoolean("touch_vibration", true));
        mTouchVibration.setToggleListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // The vibration and keyguard toggles only persist their value; no broadcast is
                // sent for either.
                mSettings.edit().putBoolean("touch_vibration", isChecked).commit();
            }
        });
        mKeyguardEnabled = (HiCtrlSettingsToggleItemView)findViewById(R.id.settingsKeyguardEnabled);
        mKeyguardEnabled.setLeftText(getResources().getString(R.string.title_keyguard_enabled));
        mKeyguardEnabled.setToggleState(mSettings.getBoolean("settings_keyguard_enabled", true));
        mKeyguardEnabled.setToggleListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                mSettings.edit().putBoolean("settings_keyguard_enabled", isChecked).commit();
            }
        });

        mFinish = (Button)findViewById(R.id.panel_settings_back);
        mFinish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The back button and the Back key both finish with the same slide animation;
                // onPause then saves the bars and gravity.
                finish();
                overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
            }

        });
    }

    /**
     * Stores the values in the same shifted form the broadcasts use, so the subtraction in
     * onCreate restores the same bar positions. For example, width progress 40 is stored as 50.
     * Each value is committed in its own edit. The log line prints the raw progress values, not
     * the shifted ones.
     */
    void save() {
        HiLog.d("width: " + mTouchableWidth.getProgress()
                + " height: " + mTouchableHeight.getProgress()
                + " gravity: " + mCurrentGravity, false);
        mSettings.edit().putInt("disguise_width", mTouchableWidth.getProgress() + DISGUISE_WIDTH_MIN_PERCENT).commit();
        mSettings.edit().putInt("disguise_height", mTouchableHeight.getProgress() + DISGUISE_MIN_HEIGHT).commit();
        mSettings.edit().putInt("disguise_gravity", mCurrentGravity).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the settings screen as in front; onPause sends the matching false.
        Intent intent = new Intent("com.easyandroid.hi.action.TOUCHABLE_AT_SETTING");
        intent.putExtra("atSetting", true);
        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving comes before the false broadcast, so the stored values are current when it is
        // sent.
        save();
        Intent intent = new Intent("com.easyandroid.hi.action.TOUCHABLE_AT_SETTING");
        intent.putExtra("atSetting", false);
        sendBroadcast(intent);
    }

    /**
     * Records the gravity, checks the matching indicator and clears the other two. A value other
     * than LEFT, CENTER_HORIZONTAL or RIGHT is still stored in mCurrentGravity but leaves the
     * indicators as they were.
     */
    void refreshIndicator(int gravity) {
        mCurrentGravity = gravity;
        if (Gravity.LEFT == gravity) {
            mTouchableGravityLeftIndicator.setChecked(true);
            mTouchableGravityCenterIndicator.setChecked(false);
            mTouchableGravityRightIndicator.setChecked(false);
        } else if (Gravity.CENTER_HORIZONTAL == gravity) {
            mTouchableGravityLeftIndicator.setChecked(false);
            mTouchableGravityCenterIndicator.setChecked(true);
            mTouchableGravityRightIndicator.setChecked(false);
        } else if (Gravity.RIGHT == gravity) {
            mTouchableGravityLeftIndicator.setChecked(false);
            mTouchableGravityCenterIndicator.setChecked(false);
            mTouchableGravityRightIndicator.setChecked(true);
        }
    }

    /**
     * Scans the running services for ControlsService by class name; returns true on the first
     * match and false if none is found.
     */
    boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ControlsService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
        }
        return false;
    };

    @Override
    public void onClick(View v) {
        // Width and height come from the bars as they stand, and only gravity changes here. Only
        // the three gravity views register this listener, so one of the cases always matches.
        Intent intent = new Intent("com.easyandroid.hi.action.TOUCHABLE_SETTINGS");
        intent.putExtra("height",  mTouchableHeight.getProgress() + DISGUISE_MIN_HEIGHT);
        intent.putExtra("width", mTouchableWidth.getProgress() + DISGUISE_WIDTH_MIN_PERCENT);
        switch (v.getId()) {
        case R.id.settingsGravityLeft:
            intent.putExtra("gravity", Gravity.LEFT);
            // refreshIndicator also updates mCurrentGravity, which later seek bar broadcasts and
            // save() pick up.
            refreshIndicator(Gravity.LEFT);
            break;
        case R.id.settingsGravityCenter:
            intent.putExtra("gravity", Gravity.CENTER_HORIZONTAL);
            refreshIndicator(Gravity.CENTER_HORIZONTAL);
            break;
        case R.id.settingsGravityRight:
            intent.putExtra("gravity", Gravity.RIGHT);
            refreshIndicator(Gravity.RIGHT);
            break;
        }
        sendBroadcast(intent);
    }

}
