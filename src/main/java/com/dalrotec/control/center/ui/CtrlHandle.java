/*
 * A drag handle that shows either an arrow image or a short text prompt. prompt swaps the arrow
 * for text and posts a timeout to mHandler; after 3000 ms dismissPrompt animates the text and
 * restores the arrow when the animation ends. Touch interception is left to the ControlsCenter
 * service, and the handle itself consumes every touch. The arrow is tinted for the theme saved in
 * shared preferences.
 */
package com.dalrotec.control.center.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;

public class CtrlHandle extends FrameLayout{

    /**
     * Bit values 1 and 2, but setMode only tests equality with MODE_ARROW, so any other value
     * selects the prompt.
     */
    public static final int MODE_ARROW = 1;
    public static final int MODE_PROMPT = 1 << 1;
    
    static final int MSG_TIME_OUT = 1;
    
    TextView mOprPrompt;
    ImageView mHandleArrow;
    ControlsCenter mService;
    int mArrowRes;
    
    /**
     * Built with the constructing thread's Looper, so the timeout and dismissPrompt run on that
     * thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_TIME_OUT:
                // time's up. dismiss prompt
                dismissPrompt();
                break;

            default:
                break;
            }
        }
    };
    
    public CtrlHandle(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mOprPrompt = (TextView) findViewById(R.id.opr_prompt);
        mHandleArrow = (ImageView) findViewById(R.id.handle_arrow);
    }

    //consume all touch events, forwarding those other than ACTION_DOWN to the service
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            if (mService != null)
                mService.interceptTouchEvent(event);
        }
        // Returning true even for ACTION_DOWN claims the gesture, so later moves and the up event
        // arrive here and are forwarded.
        return true;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mService == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // When the service chooses to intercept, the rest of the gesture is delivered to
        // onTouchEvent above.
        return mService.interceptTouchEvent(ev) ? true : super.onInterceptTouchEvent(ev);
    }
    
    public void prompt(String info) {
        // Dropping any pending timeout first restarts the 3-second countdown when prompts arrive
        // back to back.
        mHandler.removeMessages(MSG_TIME_OUT);
        mHandleArrow.setVisibility(View.INVISIBLE);
        mOprPrompt.setText(info);
        mOprPrompt.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 3000);
    }
    
    public void dismissPrompt() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_alpha);
        anim.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The arrow comes back only once the animation ends, so prompt and arrow never
                // show together.
                mOprPrompt.setVisibility(View.INVISIBLE);
                mHandleArrow.setVisibility(View.VISIBLE);
            }
        });
        mOprPrompt.startAnimation(anim);
    }

    public void setHandleArrow(int resId){
        // Skips re-tinting when the same resource is asked for again. The theme is read with the
        // same preference file and key that ColorSchemeUtils.getCurrentColor uses.
        if(mArrowRes != resId){
            mArrowRes = resId;
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("control_center_settings", 0);
            String color = sharedPreferences.getString("current_theme", "default");
            ColorSchemeUtils.setImageBitmap(getContext(), mHandleArrow, resId, color);
        }
    }
    
    public int getHandleHeight(float dip) {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.controls_panel_arrow_downward);
        // dip is the density scale: a 30 px arrow at density 2.0 gives 30 + 24 = 54 px.
        int height = bitmap.getHeight() + (int) (12 * dip);
        return height;
    }
    
    // mode = MODE_ARROW or MODE_PROMPT;
    public void setMode(int mode) {
        // Exactly one view is visible; the other is GONE rather than INVISIBLE, so it takes no
        // layout space.
        mOprPrompt.setVisibility(MODE_ARROW == mode ? View.GONE : View.VISIBLE);
        mHandleArrow.setVisibility(MODE_ARROW != mode ? View.GONE : View.VISIBLE);
    }

}
