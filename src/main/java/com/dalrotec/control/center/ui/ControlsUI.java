/*
 * The contract between a controls host and its panel content. Hosts implement ControlsUI for
 * lifecycle, display metrics, brightness and expansion; content implements ControlsInterface,
 * which builds the panel view and receives pause, resume and destroy calls.
 */
package com.dalrotec.control.center.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

public abstract class ControlsUI {

    public Context mContext;
    ControlsInterface mContainer;
    
    public abstract DisplayMetrics getDisplayMetrics();
    public abstract void setControlsInterface(ControlsInterface controlsInterface);
    public abstract void start();
    public abstract void stop();
    public abstract void point(String item);
    public abstract void onConfigurationChanged(Configuration newConfig);
    public abstract void expand();
    public abstract void setBrightness(float value);
    public abstract void disable();

    public interface ControlsInterface {
        public View onCreate(int type,Context context,ControlsUI ui);
        public int getPanelHeight();
        public void onPause();
        public void onResume(boolean isFinging);
        public void onDestroy();
    }
}
