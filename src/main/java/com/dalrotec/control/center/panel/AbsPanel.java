/*
 * Base class for control-center panels. Subclasses build and return their view in onCreate. Resume
 * and pause do nothing by default, and destroy drops the ControlsUI reference, so overriders
 * should call super.onDestroy.
 */
package com.dalrotec.control.center.panel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dalrotec.control.center.ui.ControlsUI;

abstract public class AbsPanel {
    
    protected Context mContext;
    protected ControlsUI mControlCenter;
    
    abstract public View onCreate(Context context, ControlsUI controlCenter, Bundle savedInstanceState);
    
    public void onResume(){}
    public void onPause(){}
    public void onDestroy(){
    	Log.d("RAM", "panel destroy");
    	mControlCenter = null;
    }

}
