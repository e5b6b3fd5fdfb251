/*
 * A LinearLayout for the control center panel that calls animateCollapse on its service on Back
 * and on a fast downward fling. Back is consumed on both up and down but acts only on down.
 * onInterceptTouchEvent feeds every touch to a GestureDetector. Its listener records the largest
 * single scroll step on each axis since the last down, and on fling checks whether the gesture was
 * mainly vertical and fast enough.
 */
package com.dalrotec.control.center.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dalrotec.control.center.R;

public class ControlsCenterView extends LinearLayout{

    ControlsCenter mService;
    GestureDetector mGesture = null;
    /**
     * Loaded from a dimension resource and used in onFling as the downward y-velocity threshold.
     */
    float mFlingGestureMaxXVelocityPx;
    
    public ControlsCenterView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureListener());
        mFlingGestureMaxXVelocityPx = getResources().getDimension(R.dimen.fling_gesture_max_x_velocity);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (down) {
                    if (mService != null) mService.animateCollapse();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
    }
    
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        float mScrollX = 0.0f;  // largest scroll step in x
        float mScrollY = 0.0f;  // and y

        @Override
        public boolean onDown(MotionEvent e) {
            // Cleared on each down so the maxima cover only the current gesture.
            mScrollX = 0;
            mScrollY = 0;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return super.onSingleTapUp(event);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mScrollX = Math.max(Math.abs(mScrollX), Math.abs(distanceX));
            mScrollY = Math.max(Math.abs(mScrollY), Math.abs(distanceY));
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            // Example: scroll steps of at most 3 px in x and 20 px in y give mScrollY 20 >
            // mScrollX 3, so only the velocity check remains; a positive velocityY means moving
            // down the screen.
            if (!mService.isTracking()
                    // the fling must have occurred mostly in the y-axis...
                    && (mScrollY > mScrollX)
                    // ...and fast enough downward
                    && (velocityY > mFlingGestureMaxXVelocityPx)) {
                
                if (mService != null) mService.animateCollapse();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return super.onDoubleTap(event);
        }
        
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Passing the detector's result back means children lose the gesture whenever the detector
        // reports an event as handled; otherwise events still reach children while the detector
        // watches them.
        return mGesture.onTouchEvent(event);
    }
}
