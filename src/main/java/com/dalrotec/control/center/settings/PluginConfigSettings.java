/*
 * Settings screen with one sleep mode row and a back button; the row gets its label here but no
 * click handling, and both the button and the Back key close the screen with the same slide
 * animation.
 */
package com.dalrotec.control.center.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.widget.HiCtrlSettingsItemView;

public class PluginConfigSettings extends Activity {
    Button mFinish;
    HiCtrlSettingsItemView mSleepMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_ctrl_plugin_settings);
        mSleepMode = (HiCtrlSettingsItemView)findViewById(R.id.sleep_mode_cfg);
        mSleepMode.setLeftText(getResources().getString(R.string.sleep_mode));

        mFinish = (Button)findViewById(R.id.plugin_config_back);
        mFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
            }

        });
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
