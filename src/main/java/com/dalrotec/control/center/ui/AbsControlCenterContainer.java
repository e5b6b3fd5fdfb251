/*
 * An AbsoluteLayout for the control center that handles the Menu and Back keys itself. On
 * key-down, Menu calls animateCollapse on the ControlsCenter service and launches this app's
 * launch activity, while Back only collapses. Both keys are consumed on up and down; other keys go
 * through normal dispatch.
 */
package com.dalrotec.control.center.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

public class AbsControlCenterContainer extends AbsoluteLayout implements View.OnClickListener{

    /**
     * May be null; keys are then still consumed, but no collapse call is made.
     */
    ControlsCenter mService;
    Context mContext;
    public AbsControlCenterContainer(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_MENU:
            if (down) {
                // Any exception from collapsing or launching is swallowed so the key press can't
                // propagate it.
                try {
                    if (mService != null) mService.animateCollapse();
                    mContext.startActivity(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()));
                } catch (Exception e) {}
            }
            return true;
        case KeyEvent.KEYCODE_BACK:
            if (down && mService != null) {
                mService.animateCollapse();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
    }
}
