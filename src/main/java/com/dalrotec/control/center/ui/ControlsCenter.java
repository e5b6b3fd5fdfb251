/*
 * Runs a pull-up control panel as two overlay windows: a thin strip at the bottom of the screen
 * and, above it when opened, a full-screen dimmed window that holds the panel, a date header and a
 * handle. Touches on the strip go through interceptTouchEvent, which records velocity, drags the
 * panel with the finger and, on release, calls performFling to pick an expand or collapse
 * acceleration. The motion then runs as fixed-time frames: the handler posts MSG_ANIMATE,
 * doAnimation advances the position with incrementAnim, and the loop ends in performExpand or
 * performCollapse. Settings come from a private SharedPreferences file and from broadcasts, and
 * either can resize, move or re-layer the windows. start must run before any other method, because
 * it creates the preferences, the window manager, the views and the window params that the rest
 * reads; stop removes the windows and undoes the registrations.
 */
package com.dalrotec.control.center.ui;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotec.control.center.Manifest;
import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.utils.HiLog;
import com.dalrotec.control.center.utils.HiUtil;

import java.util.Date;

/**
 * mContext and mContainer come from ControlsUI. setControlsInterface fills mContainer, and it has
 * to be set before start, because makeControlsCenterView builds the panel content and computes
 * mCtrlHeight only when mContainer is non-null.
 */
public class ControlsCenter extends ControlsUI {

    public static final String INTENT_NOTIFICATION = "com.dalrotec.control.center";
    public static final String SETTINGS_KEYGUARD_ENABLED = "settings_keyguard_enabled";
    public static final String SETTINGS_BOOT_ENABLED = "settings_boot_enabled";
    public static final String SETTINGS_MUSIC_PLAYER = "music_player";
    public static final String SETTINGS_PROMPT_ENABLED = "settings_prompt_enabled";
    public static final String SETTINGS_TOUCH_VIBRATION = "touch_vibration";
    public static final String SETTINGS_ARROW_ENABLED = "settings_arrow_enabled";
    public static final String SETTINGS_ARROW_EFFECT_ENABLED = "settings_arrow_click_effect_enabled";
    public static final String SETTINGS_THEME_BACKGROUND_ALPHA = "alpa_bg";
    public static final String SETTINGS_CURRENT_THEME = "current_theme";

    public static final String SETTINGS_DISGUISE_GRAVITY = "disguise_gravity";
    public static final String SETTINGS_DISGUISE_HEIGHT = "disguise_height";
    public static final String SETTINGS_DISGUISE_WIDTH = "disguise_width";

    public static final String ACTION_TOUCHABLE_AT_SETTING = "com.easyandroid.hi.action.TOUCHABLE_AT_SETTING";
    public static final String ACTION_TOUCHABLE_SETTINGS = "com.easyandroid.hi.action.TOUCHABLE_SETTINGS";
    public static final String ACTION_ARROW_INDICATOR_ENABLED = "com.easyandroid.hi.action.ARROW_INDICATOR_ENABLED";
    public static final String ACTION_ARROW_EFFECT_ENABLED = "com.easyandroid.hi.action.ARROW_EFFECT_ENABLED";
    public static final String ACTION_USER_PRESENT = "com.easyandroid.hi.action.USER_PRESENT";
    public static final String ACTION_THEME_SETTINGS = "com.easyandroid.hi.action.THEME_SETTINGS";

    public static final String EXTRA_AT_SETTING = "atSetting";
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_ALPHA_BG = "alpha";
    public static final String EXTRA_GRAVITY = "gravity";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_ARROW_ENABLED = "arrow_enabled";
    public static final String EXTRA_ARROW_EFFECT_ENABLED = "arrow_effect_enabled";
   public static final String EXTRA_SHOW = "show";
   
    public static final String TOGGLES_SORT = "toggles_sort";
    /**
     * Ten comma-separated indices, 0 to 9, in ascending order.
     */
    public static final String TOGGLES_DEF_SORT = "0,1,2,3,4,5,6,7,8,9";

    public static final String CONTROL_CENTER_SETTINGS = "control_center_settings";
    public static final String CHECK_DATE = "check_date";

    /**
     * Drawable alpha runs from 0 to 255, so 166 is about 65% opacity.
     */
    public static final int DEFAULT_ALPHA_BG = 166;
    /**
     * Sentinel for updateExpandedViewPos meaning fully open. It is replaced by heightPixels -
     * mCtrlHeight before any use, so it never reaches the layout.
     */
    static final int EXPANDED_FULL_OPEN = -10001;
    private static final float PANEL_WEIGHT = 0.75f;
    /**
     * Width percent stored the first time the panel is revealed. It matches the 0.3f factor used
     * in makeControlsVisible.
     */
    private static final int DEFAULT_DISGUISE_WIDTH_PERCENT = 30;
    /**
     * Given in units that are multiplied by scaledDensity, so at a scaledDensity of 3 it becomes
     * 66 px, before any prompt height is added.
     */
    private static final int DEFAULT_DISGUISE_HEIGHT = 22;
    private static final int MSG_ANIMATE = 100;
    private static final int MSG_ANIMATE_REVEAL = 101;
    private static final int MSG_OPEN_NOTIFICATION_PANEL = 1000;
    private static final int MSG_CLOSE_NOTIFICATION_PANEL = 1001;
    /**
     * Frame duration in milliseconds, about 60 frames per second.
     */
    static final int ANIM_FRAME_DURATION = (1000 / 60);
    WindowManager mWM;
    DisguiseView mDisguiseView;
    LinearLayout mDateContainer;
    TextView mDate;
    AbsControlCenterContainer mCtrlCenterContainer;
    FrameLayout mCtrlContainer;
    CtrlHandle mCtrlHandle;
    WindowManager.LayoutParams mWMParams;
    WindowManager.LayoutParams mCtrlCenterParams;
    /**
     * Refilled in start and onConfigurationChanged. All pixel sizes and the fling end points are
     * measured against heightPixels.
     */
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    Vibrator mVibrator;
    ControlsCenterView mCtrlCenterView;
    /**
     * Set only by performExpand and performCollapse, so it stays false while a reveal animation is
     * still running.
     */
    boolean mExpanded;
    /**
     * True while the MSG_ANIMATE frame loop runs. doAnimation clears it at either end of the
     * motion, and prepareTracking clears it when a new touch interrupts.
     */
    boolean mAnimating;
    private boolean mTracking;
    boolean mAnimatingReveal = false;
    VelocityTracker mVelocityTracker;
    SharedPreferences mSettings;
    /**
     * Panel height in px. In portrait it is the content height plus the handle. Fully open, the
     * panel top sits at heightPixels - mCtrlHeight.
     */
    int mCtrlHeight;
    private float mExpandAccelPx; // px/s/s
    private float mCollapseAccelPx; // px/s/s
    /**
     * Screen y of the panel top during animation. Because y grows downward, a positive mAnimVel or
     * mAnimAccel moves the panel up, toward open.
     */
    float mAnimY;
    float mAnimVel; // px/s
    float mAnimAccel; // px/s/s
    /**
     * mAnimLastTime is the time of the last physics step, used as the elapsed time.
     * mCurAnimationTime is the next frame slot, advanced by whole frame steps so that frames stay
     * on a fixed grid.
     */
    long mAnimLastTime;
    long mCurAnimationTime;
    private float mSelfExpandVelocityPx; // px/s
    private float mSelfCollapseVelocityPx; // px/s
    private float mFlingExpandMinVelocityPx; // px/s
    private float mFlingCollapseMinVelocityPx; // px/s
    private float mCollapseMinDisplayFraction;
    private float mExpandMinDisplayFraction;
    private float mFlingGestureMaxXVelocityPx; // px/s
    TelephonyManager mTelephonyManager;
    private String mDateFormat;
    Handler mHandler = new H();
    boolean mIsFirstExpand = true;
    // Held here, because preferences keep their listeners only weakly.
    SharedPreferences.OnSharedPreferenceChangeListener mSettingsChangedListener = new OnSettingsChangedListener();
    /**
     * A ringing call closes an open panel with the normal collapse animation.
     */
    PhoneStateListener mCallStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state == TelephonyManager.CALL_STATE_RINGING && mExpanded) {
                animateCollapse();
            }
        }
    };
    /**
     * Runs on the main thread. Every action it handles is one listed in the filter that start
     * registers.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            HiLog.d("Control center receive action: " + action, false);
            if (ACTION_ARROW_INDICATOR_ENABLED.equals(action)) {
                boolean enabled = intent.getBooleanExtra(EXTRA_ARROW_ENABLED, false);
                mDisguiseView.setArrowIndicatorEnabled(enabled);
                mSettings.edit().putBoolean(SETTINGS_ARROW_ENABLED, enabled).commit();
            } else if (ACTION_TOUCHABLE_AT_SETTING.equals(action)) {
                boolean atSetting = intent.getBooleanExtra(EXTRA_AT_SETTING, false);
                // While the settings screen is active, the strip gets a visible background so its
                // bounds can be seen; otherwise the colour 0 makes it transparent.
                mDisguiseView.setBackgroundColor(atSetting ? mContext.getResources().getColor(R.color.ctrl_disguise_bg) : 0);
            } else if (ACTION_TOUCHABLE_SETTINGS.equals(action)) {
                disguiseSettings(intent);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen off hides the panel at once, with no animation.
                performCollapse();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                updateViewLayout();
            } else if (ACTION_USER_PRESENT.equals(action)) {
                updateViewLayout();
            } else if (ACTION_ARROW_EFFECT_ENABLED.equals(action)) {
                boolean enabled = intent.getBooleanExtra(EXTRA_ARROW_EFFECT_ENABLED, false);
                if (null != mDisguiseView) {
                    mDisguiseView.setArrowEffectEnabled(enabled);
                }
            } else if (ACTION_THEME_SETTINGS.equals(action)) {
                int alpha = intent.getIntExtra(EXTRA_ALPHA_BG, DEFAULT_ALPHA_BG);
                // Changes only the panel background's opacity. The theme drawable set in start is
                // kept.
                mCtrlCenterView.getBackground().setAlpha(alpha);
            } else if (INTENT_NOTIFICATION.equals(action)) {
                boolean show = intent.getBooleanExtra(EXTRA_SHOW, false);
                if (show) {
                    NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    mDisguiseView.setVisibility(View.VISIBLE);
                    manager.cancel(101);
                }
            }
        }
    };


    /**
     * Runs on screen-on and user-present. When the keyguard option is off it does nothing.
     * Otherwise it removes the panel window and re-adds the strip with a window type that matches
     * whether the keyguard is showing now.
     */
    void updateViewLayout() {
        HiLog.d("update view layout.", false);
        if (!mSettings.getBoolean(SETTINGS_KEYGUARD_ENABLED, true)) {
            return;
        }
        if (mCtrlCenterContainer != null && mCtrlCenterContainer.getParent() != null) {
            mWM.removeView(mCtrlCenterContainer);
        }
        if (mDisguiseView != null && mWMParams != null) {
            mWMParams.type = isKeyguard() ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // The strip is removed and added again with the new params rather than updated in
            // place. This assumes the strip is attached at this point, as it is after start.
            mWM.removeView(mDisguiseView);
            mWM.addView(mDisguiseView, mWMParams);
            HiLog.d("1.Disguise params type. " + mWMParams.type, false);
        }
    }

    void disguiseSettings(Intent intent) {
        // The width extra is a percent of the screen width, 100 by default. For example, 1080 * 30
        // / 100 = 324 px; integer division drops any fraction.
        int width = mDisplayMetrics.widthPixels * intent.getIntExtra(EXTRA_WIDTH, 100) / 100;
        mWMParams.width = width;

        int height = (int) (intent.getIntExtra(EXTRA_HEIGHT, DEFAULT_DISGUISE_HEIGHT) * mDisplayMetrics.scaledDensity);
        // The prompt area adds its own height only while the prompt setting is on, the same rule
        // start uses.
        height += mSettings.getBoolean(SETTINGS_PROMPT_ENABLED, true) ? mDisguiseView.getPromptHeight() : 0;
        mWMParams.height = height;

        final int newGravity = intent.getIntExtra(EXTRA_GRAVITY, Gravity.CENTER_HORIZONTAL);
        HiLog.d("Gravity settings:" + newGravity, false);
        HiLog.d("Gravity origin:" + mWMParams.gravity, false);
        // LEFT and RIGHT both contain the CENTER_HORIZONTAL bit, so they must be tested first.
        // Testing center first would match them and clear only part of their bits. Vertical bits
        // such as BOTTOM are left alone; for example BOTTOM|CENTER_HORIZONTAL becomes BOTTOM, then
        // BOTTOM|RIGHT.
        if ((mWMParams.gravity & Gravity.LEFT) == Gravity.LEFT) {
            mWMParams.gravity &= ~Gravity.LEFT;
            HiLog.d("Gravity left:" + mWMParams.gravity, false);
        } else if ((mWMParams.gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            mWMParams.gravity &= ~Gravity.RIGHT;
            HiLog.d("Gravity right:" + mWMParams.gravity, false);
        } else if ((mWMParams.gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            mWMParams.gravity &= ~Gravity.CENTER_HORIZONTAL;
            HiLog.d("Gravity center:" + mWMParams.gravity, false);
        }
        mWMParams.gravity |= newGravity;
        HiLog.d("Gravity after:" + mWMParams.gravity, false);

        mWM.updateViewLayout(mDisguiseView, mWMParams);
    }

    @Override
    public void start() {
        // Mode 0 is Context.MODE_PRIVATE.
        mSettings = mContext.getSharedPreferences(CONTROL_CENTER_SETTINGS, 0);

        mSettings.registerOnSharedPreferenceChangeListener(mSettingsChangedListener);

        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // The metrics must be filled before makeControlsCenterView, which reads heightPixels to
        // work out mCtrlHeight.
        mWM.getDefaultDisplay().getMetrics(mDisplayMetrics);
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        loadDimens();
        makeControlsCenterView();
        DisguiseView disguise = (DisguiseView) LayoutInflater.from(mContext).inflate(R.layout.hi_ctrl_disguise, null);
        // Back reference used by the strip's touch handling; stop sets it to null.
        disguise.mService = this;
        disguise.setPromptEnabled(mSettings.getBoolean(SETTINGS_PROMPT_ENABLED, true));
        disguise.setArrowIndicatorEnabled(mSettings.getBoolean(SETTINGS_ARROW_ENABLED, true));
        disguise.setArrowEffectEnabled(mSettings.getBoolean(SETTINGS_ARROW_EFFECT_ENABLED, true));
        mDisguiseView = disguise;
        HiLog.d(mDisplayMetrics.toString(), false);
        mWMParams = new WindowManager.LayoutParams();

        // TYPE_SYSTEM_ERROR, a higher layer, is used only when the keyguard is showing and the
        // keyguard option is on. Every other case gets TYPE_SYSTEM_ALERT.
        mWMParams.type = isKeyguard() ? (mSettings.getBoolean(SETTINGS_KEYGUARD_ENABLED, true)) ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
       
       mWMParams.format = PixelFormat.RGBA_8888;
        // The strip never takes focus, so key input stays with the app below. Touches outside it
        // pass through, and FLAG_WATCH_OUTSIDE_TOUCH reports them as ACTION_OUTSIDE, which
        // handleOutsideTouchEvent counts.
        mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mWMParams.gravity = Gravity.BOTTOM;

        // The stored horizontal gravity is combined with BOTTOM, so the strip always hugs the
        // bottom edge.
        mWMParams.gravity |= mSettings.getInt(SETTINGS_DISGUISE_GRAVITY, Gravity.CENTER_HORIZONTAL);
        int height = mSettings.getInt(SETTINGS_DISGUISE_HEIGHT, DEFAULT_DISGUISE_HEIGHT);
        // A stored WRAP_CONTENT (-2) is kept as a layout flag. Any other value is scaled from
        // units to px.
        if (height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            height *= mDisplayMetrics.scaledDensity;
        }
        height += mSettings.getBoolean(SETTINGS_PROMPT_ENABLED, true) ? disguise.getPromptHeight() : 0;
        mWMParams.height = height;

        // A stored width is a percent of the screen, while MATCH_PARENT (-1) is passed through.
        // For example, 30 on a 1080 px screen gives 324 px.
        int width = mSettings.getInt(SETTINGS_DISGUISE_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
        if (width != ViewGroup.LayoutParams.MATCH_PARENT) {
            width = mDisplayMetrics.widthPixels * width / 100;
        }
        mWMParams.width = width;
        mWMParams.setTitle("ControlsCenterDisguise");

        mWMParams.packageName = mContext.getPackageName();
        mWM.addView(disguise, mWMParams);

        IntentFilter filter = new IntentFilter();

        filter.addAction(ACTION_ARROW_INDICATOR_ENABLED);
        filter.addAction(ACTION_ARROW_EFFECT_ENABLED);
        filter.addAction(ACTION_TOUCHABLE_AT_SETTING);
        filter.addAction(ACTION_TOUCHABLE_SETTINGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ACTION_USER_PRESENT);
        filter.addAction(ACTION_THEME_SETTINGS);
        filter.addAction(INTENT_NOTIFICATION);

        // From API 33 on, a receiver registered at runtime must state whether it is exported; here
        // it takes only broadcasts from this app or the system. Below 33 a signature permission
        // does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED, null);
        }

        // A drawable id of 0 means the theme has no background, and the one from the layout is
        // kept.
        String theme = ColorSchemeUtils.getCurrentColor(mContext);
        int drawableId = ColorSchemeUtils.getBackgroundDrawableId(mContext, theme);
        if (drawableId != 0) {
            mCtrlCenterView.setBackgroundResource(drawableId);
        }
        int currentAlpha = ColorSchemeUtils.getCurrentAlpha(mContext);
        mCtrlCenterView.getBackground().setAlpha(currentAlpha);
    }

    @Override
    public void stop() {
        // Each window is removed only if it is still attached, and the back references are cleared
        // so the views no longer call into this object.
        if (mDisguiseView != null && mDisguiseView.getParent() != null) {
            mWM.removeView(mDisguiseView);
            mDisguiseView.mService = null;
        }
        if (mCtrlCenterContainer != null && mCtrlCenterContainer.getParent() != null) {
            mWM.removeView(mCtrlCenterContainer);
            mCtrlCenterView.mService = null;
        }
        if (mCtrlCenterView != null) {
            mCtrlCenterView.mService = null;
        }
        if (mCtrlHandle != null) {
            mCtrlHandle.mService = null;
        }
        // Lets the panel content release what it created in onCreate.
        if (mContainer != null) {
            mContainer.onDestroy();
        }
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        // Both listeners registered in start are dropped here. stop therefore needs start to have
        // run, since mSettings and mTelephonyManager are read without a null check.
        mSettings.unregisterOnSharedPreferenceChangeListener(mSettingsChangedListener);
        mTelephonyManager.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void setControlsInterface(ControlsInterface ui) {
        mContainer = ui;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The strip's size is recomputed from the new metrics with the same rules as start,
        // because its px width and height depend on the screen width and density.
        mWM.getDefaultDisplay().getMetrics(mDisplayMetrics);
        int height = mSettings.getInt(SETTINGS_DISGUISE_HEIGHT, DEFAULT_DISGUISE_HEIGHT);
        if (height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            height *= mDisplayMetrics.scaledDensity;
        }
        height += mSettings.getBoolean(SETTINGS_PROMPT_ENABLED, true) ? mDisguiseView.getPromptHeight() : 0;
        mWMParams.height = height;

        int width = mSettings.getInt(SETTINGS_DISGUISE_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
        if (width != ViewGroup.LayoutParams.MATCH_PARENT) {
            width = mDisplayMetrics.widthPixels * width / 100;
        }
        mWMParams.width = width;
        mWM.updateViewLayout(mDisguiseView, mWMParams);
        // The date header shows only in portrait. When the panel window is attached, it is reset
        // to the top.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mDateContainer.setVisibility(View.VISIBLE);
            if (mCtrlCenterContainer.getParent() != null) {
                AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mDateContainer.getLayoutParams();
                lp.y = 0;
                mDateContainer.setLayoutParams(lp);
                mDateContainer.invalidate();
            }
        } else {
            mDateContainer.setVisibility(View.GONE);
        }
        // The content is rebuilt for the new orientation. In landscape the panel takes the screen
        // height minus the status bar height, while in portrait it is the content height plus the
        // handle.
        if (mContainer != null) {
            mContainer.onDestroy();
            View container = mContainer.onCreate(mContext.getResources().getConfiguration().orientation, mContext, this);
            mCtrlHeight = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? mContainer.getPanelHeight() + mCtrlHandle.getHandleHeight(mDisplayMetrics.scaledDensity)
                    : mDisplayMetrics.heightPixels - HiUtil.getStatusBarHeight(mContext, 30);
            if (container != null) {
                mCtrlContainer.removeAllViews();
                mCtrlContainer.addView(container);
            }
        }
        // The panel window's params are made when it is first attached.
        if (mCtrlCenterParams != null) {
            HiLog.d("Control center height:(configuration changed.)" + mCtrlCenterParams.height, false);
        }
        // Resizes and re-anchors the attached panel so that its top sits at heightPixels -
        // mCtrlHeight, the fully open position.
        if (mCtrlCenterContainer.getParent() != null) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mCtrlCenterView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = mCtrlHeight;
            lp.y = mDisplayMetrics.heightPixels - mCtrlHeight;
            mCtrlCenterView.setLayoutParams(lp);
        }
    }

    /**
     * Inflates the panel container and looks up its parts, then gives the container, the panel and
     * the handle a back reference to this object. A click on the container collapses the panel.
     */
    void makeControlsCenterView() {
        mCtrlCenterContainer = (AbsControlCenterContainer) View.inflate(mContext, R.layout.hi_ctrl_center, null);
        mCtrlCenterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateCollapse();
            }
        });
        mCtrlCenterContainer.mService = this;
        mCtrlCenterView = (ControlsCenterView) mCtrlCenterContainer.findViewById(R.id.control_center);
        mCtrlCenterView.mService = this;
        mCtrlHandle = (CtrlHandle) mCtrlCenterContainer.findViewById(R.id.ctrl_handle);
        mCtrlHandle.mService = this;
        mDateContainer = (LinearLayout) mCtrlCenterContainer.findViewById(R.id.date_container);
        mDate = (TextView) mCtrlCenterContainer.findViewById(R.id.date);
        mCtrlContainer = (FrameLayout) mCtrlCenterContainer.findViewById(R.id.ctrl_container);
        if (mContainer != null) {
            View container = mContainer.onCreate(mContext.getResources().getConfiguration().orientation, mContext, this);
            mCtrlHeight = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? mContainer.getPanelHeight() + mCtrlHandle.getHandleHeight(mDisplayMetrics.scaledDensity)
                    : mDisplayMetrics.heightPixels;
            if (container != null) {
                mCtrlContainer.removeAllViews();
                mCtrlContainer.addView(container);
            }
        }
        // Drawing caches are turned off for the container, so each frame of the drag is drawn
        // directly.
        mCtrlCenterContainer.destroyDrawingCache();
        mCtrlCenterContainer.setDrawingCacheEnabled(false);
        mCtrlCenterContainer.setAlwaysDrawnWithCacheEnabled(false);
    }

    /**
     * Builds the params for a full-screen, dimmed panel window and adds the container to the
     * window manager. mCtrlCenterParams is kept, because updateExpandedViewPos and setBrightness
     * reuse it for later layout updates.
     */
    void onControlsViewAttached() {
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                isKeyguard() && (mSettings.getBoolean(SETTINGS_KEYGUARD_ENABLED, true)) ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );

        lp.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;

        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;

        lp.setTitle("ControlsCenterView");

        // 0.8 darkens what lies behind the panel window to 20% of its brightness.
        lp.dimAmount = 0.8f;
        mCtrlCenterParams = lp;
        if (mCtrlHandle != null) {
            mCtrlHandle.setMode(1);
        }
        mWM.addView(mCtrlCenterContainer, lp);
        // The panel's top is placed at the fully open position, heightPixels - mCtrlHeight.
        if (mCtrlCenterContainer.getParent() != null) {
            AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) mCtrlCenterView.getLayoutParams();
            alp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            alp.height = mCtrlHeight;
            alp.y = mDisplayMetrics.heightPixels - mCtrlHeight;
            mCtrlCenterView.setLayoutParams(alp);
        }
        ViewGroup.LayoutParams params = mDateContainer.getLayoutParams();
        // The date header fills the space above the open panel plus the status bar height. For
        // example, 1920 - 800 + 60 = 1180 px when the status bar is 60 px tall.
        params.height = getDisplayMetrics().heightPixels - mCtrlHeight + HiUtil.getStatusBarHeight(mContext, 30);
        mDateContainer.setLayoutParams(params);
        HiLog.d("2.Control center view params type. " + lp.type, false);
    }

    /**
     * True while the keyguard restricts input. It decides which window type the strip and the
     * panel get.
     */
    boolean isKeyguard() {
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();

    }

    /**
     * Returns 0 until the strip has been measured. Both the drag threshold and the fully open end
     * test read this value.
     */
    int getDisguiseViewHeight() {
        return mDisguiseView.getMeasuredHeight();
    }

    /**
     * Restores the strip to its stored height with the arrow shown, and undoes miniDisguiseView.
     */
    private void fullDisguiseView() {
        mDisguiseView.setArrowIndicatorEnabled(true);
        int height = mSettings.getInt(SETTINGS_DISGUISE_HEIGHT, DEFAULT_DISGUISE_HEIGHT);
        if (height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            height *= mDisplayMetrics.scaledDensity;
        }
        height += mSettings.getBoolean(SETTINGS_PROMPT_ENABLED, true) ? mDisguiseView.getPromptHeight() : 0;
        mWMParams.height = height;
        mWM.updateViewLayout(mDisguiseView, mWMParams);
    }

    /**
     * Shrinks the strip to 1 px, so that touches in the area reach the app below.
     */
    private void miniDisguiseView() {
        mDisguiseView.setArrowIndicatorEnabled(false);
        mWMParams.height = 1;
        mWM.updateViewLayout(mDisguiseView, mWMParams);
    }

    /**
     * Counts outside touches that come close together; mClearOutsideTouchTimesRunnable resets it.
     */
    private int mOutsideTouchTimes = 0;

    private Runnable mClearOutsideTouchTimesRunnable = new Runnable() {
        @Override
        public void run() {
            mOutsideTouchTimes = 0;
        }
    };

    private Runnable mShowDisguiseViewRunnable = new Runnable() {
        @Override
        public void run() {
            fullDisguiseView();
        }
    };

    /**
     * From the third outside touch in a burst, the strip is shrunk and restored after min(n*500,
     * 3000) ms: 1500 ms at n=3, and the cap from n=6. Each touch restarts the reset timer at
     * min(n*20 + 250, 500) ms, for example 310 ms at n=3, capped from n=13. Quick repeated taps
     * therefore keep the strip out of the way for longer.
     */
    @SuppressWarnings({"ConstantConditions", "UnusedDeclaration", "StatementWithEmptyBody"})
    private void handleOutsideTouchEvent(MotionEvent event) {
        HiLog.d("ACTION_OUTSIDE times: " + mOutsideTouchTimes, false);
        ++mOutsideTouchTimes;
        if (mOutsideTouchTimes > 2) {
            miniDisguiseView();
            mHandler.removeCallbacks(mShowDisguiseViewRunnable);
            mHandler.postDelayed(mShowDisguiseViewRunnable, Math.min(mOutsideTouchTimes * 500, 3000));
        }
        mHandler.removeCallbacks(mClearOutsideTouchTimesRunnable);
        mHandler.postDelayed(mClearOutsideTouchTimesRunnable, Math.min(mOutsideTouchTimes * 20 + 250, 500));
    }

    /**
     * Always returns false, so the event still reaches the view. This method only tracks the
     * gesture and moves the panel.
     */
    boolean interceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        int disguiseHeight = getDisguiseViewHeight();
        int y = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new velocity tracker, stops any running animation, and puts
                // the panel top at the finger.
                prepareTracking(y, false);
                trackMovement(event);
                break;
            // A cancel is finished the same way as a release, so the panel never stays half open.
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    // Put ctrl center center as per the threshold of expanding controls center
                    // and velocity of finger
                    trackMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Screen y grows downward, while performFling takes an upward (expanding)
                    // velocity as positive, so the sign of the vertical part is flipped.
                    float yVel = mVelocityTracker.getYVelocity();
                    boolean negative = yVel > 0;
                    float xVel = mVelocityTracker.getXVelocity();
                    if (xVel < 0) {
                        xVel = -xVel;
                    }
                    if (xVel > mFlingGestureMaxXVelocityPx) {
                        xVel = mFlingGestureMaxXVelocityPx;
                    }
                    // The sideways speed is capped, then combined with the vertical speed into one
                    // magnitude that takes the sign of the vertical part. A mostly horizontal
                    // swipe still counts as a fling, but only up to the cap.
                    float vel = (float) Math.hypot(yVel, xVel);
                    if (negative) {
                        vel = -vel;
                    }
                    HiLog.d("Cancel Y:" + y, false);
                    performFling(y, vel, false);
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                handleOutsideTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    trackMovement(event);
                    // The panel becomes visible only once the finger is higher above the bottom
                    // edge than the strip is tall. A small jitter on the strip does not open it.
                    if (mDisplayMetrics.heightPixels - y > disguiseHeight) {
                        makeControlsVisible();
                    }
                    updateExpandedViewPos(y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTracking) {
                    // Put ctrl center center as per the threshold of expanding controls center
                    // and velocity of finger
                    trackMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Screen y grows downward, while performFling takes an upward (expanding)
                    // velocity as positive, so the sign of the vertical part is flipped.
                    float yVel = mVelocityTracker.getYVelocity();
                    boolean negative = yVel > 0;
                    float xVel = mVelocityTracker.getXVelocity();
                    if (xVel < 0) {
                        xVel = -xVel;
                    }
                    if (xVel > mFlingGestureMaxXVelocityPx) {
                        xVel = mFlingGestureMaxXVelocityPx;
                    }
                    float vel = (float) Math.hypot(yVel, xVel);
                    if (negative) {
                        vel = -vel;
                    }
                    HiLog.d("Cancel Y:" + y, false);
                    performFling(y, vel, false);
                }
                break;
            default:
                if (mTracking) {
                    trackMovement(event);
                }
                break;
        }
        return false;
    }

    /**
     * Picks the acceleration from the current state, the release position and the velocity. When
     * open, the panel stays open if the upward velocity beats mFlingCollapseMinVelocityPx, or if
     * the visible part exceeds mCtrlHeight * (1 - mExpandMinDisplayFraction) and the finger is not
     * moving down fast. For example, with heightPixels 1920, mCtrlHeight 800 and a fraction of
     * 0.25, a release at y=1200 shows 720 px, which is over the 600 px limit. When always is true,
     * an open panel collapses and a closed one expands.
     */
    void performFling(int y, float vel, boolean always) {
        mAnimatingReveal = false;
        mAnimY = y;
        mAnimVel = vel;
        HiLog.d("Fling[animY: " + mAnimY + " animVel:" + mAnimVel + "]", false);
        if (mExpanded) {
            HiLog.d("Collapse[FlingCollapseMinVelocityPx: " + mFlingCollapseMinVelocityPx
                    + " heightPixels - y:" + mDisplayMetrics.heightPixels + " ctrlHeight*: " + mCtrlHeight * (1f - mExpandMinDisplayFraction)
                    + " FlingExpandMinVelocityPx: " + mFlingExpandMinVelocityPx + "]", false);
            // Collapse the window
            if (!always &&
                    ((vel > mFlingCollapseMinVelocityPx) ||
                    (mDisplayMetrics.heightPixels - y > mCtrlHeight * (1f - mExpandMinDisplayFraction) && vel > (-mFlingExpandMinVelocityPx)))) {
                mAnimAccel = mExpandAccelPx;
                if (vel < 0) {
                    mAnimVel = 0;
                }
            } else {
                mAnimAccel = -mCollapseAccelPx;
                if (vel > 0) {
                    mAnimVel = 0;
                }
            }
        } else {
            // Closed case: expand on a fast upward fling or past the same visible threshold. If
            // the finger was moving against the chosen direction, the motion starts from rest,
            // because mAnimVel is zeroed.
            HiLog.d("Expand[FlingCollapseMinVelocityPx: " + mFlingCollapseMinVelocityPx
                    + " heightPixels - y:" + mDisplayMetrics.heightPixels + " ctrlHeight*: " + mCtrlHeight * (1f - mExpandMinDisplayFraction)
                    + " FlingExpandMinVelocityPx: " + mFlingExpandMinVelocityPx + "]", false);
            // Expand the window
            if (always ||
                    (vel > mFlingExpandMinVelocityPx) ||
                    (mDisplayMetrics.heightPixels - y > mCtrlHeight * (1f - mExpandMinDisplayFraction) && vel > (-mFlingCollapseMinVelocityPx))) {
                mAnimAccel = mExpandAccelPx;
                if (vel < 0) {
                    mAnimVel = 0;
                }
            } else {
                mAnimAccel = -mCollapseAccelPx;
                HiLog.d("collapse anim accel[" + mAnimAccel + "]", false);
                if (vel > 0) {
                    mAnimVel = 0;
                }
            }
        }
        // The first frame is due one frame step from now. Pending frames are removed first, so two
        // loops never run at once.
        long now = SystemClock.uptimeMillis();
        mAnimLastTime = now;
        mCurAnimationTime = now + ANIM_FRAME_DURATION;
        mAnimating = true;
        mHandler.removeMessages(MSG_ANIMATE);
        mHandler.removeMessages(MSG_ANIMATE_REVEAL);
        mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_ANIMATE), mCurAnimationTime);
        // Releases the velocity tracker, so prepareTracking must have run before any call here.
        stopTracking();
    }

    /**
     * Hides the panel at once and restores the arrow as the settings say. The content is paused
     * before mExpanded is cleared.
     */
    void performCollapse() {
        mCtrlCenterContainer.setVisibility(View.GONE);
        mDisguiseView.setArrowIndicatorEnabled(mSettings.getBoolean(SETTINGS_ARROW_ENABLED, true));
        if (mContainer != null) {
            mContainer.onPause();
        }
        mExpanded = false;
    }

    /**
     * mIsFirstExpand is true only for the first resume after start, which lets the content do
     * one-time setup.
     */
    void performExpand() {
        updateExpandedViewPos(EXPANDED_FULL_OPEN);
        if (mContainer != null) {
            mContainer.onResume(mIsFirstExpand);
            mIsFirstExpand = false;
        }
        mExpanded = true;
    }

    /**
     * Runs only when the panel is not already visible. The first time it runs with the prompt on,
     * it turns the prompt off, shrinks the strip to its stored height and 30% of the width, and
     * saves that width.
     */
    private void makeControlsVisible() {
        if (mCtrlCenterContainer.getVisibility() != View.VISIBLE) {
            mCtrlCenterContainer.setVisibility(View.VISIBLE);

            mDisguiseView.setArrowIndicatorEnabled(false);
            if (mSettings.getBoolean(SETTINGS_PROMPT_ENABLED, true)) {
                mDisguiseView.setPromptEnabled(false);
                int height = (int) (mSettings.getInt(SETTINGS_DISGUISE_HEIGHT, DEFAULT_DISGUISE_HEIGHT) * mDisplayMetrics.scaledDensity);
                mWMParams.height = height;
                mWMParams.width = (int) (mDisplayMetrics.widthPixels * 0.3f);
                mSettings.edit().putInt(SETTINGS_DISGUISE_WIDTH, DEFAULT_DISGUISE_WIDTH_PERCENT).commit();
                mWM.updateViewLayout(mDisguiseView, mWMParams);
            }
            // Saving false means the prompt branch above never runs again, even after a restart.
            mSettings.edit().putBoolean(SETTINGS_PROMPT_ENABLED, false).commit();
        }
    }

    private void trackMovement(MotionEvent event) {
        // Add movement to velocity tracker using raw screen X and Y coordinates instead
        // of window coordinates because the window frame may be moving at the same time.
        float deltaX = event.getRawX() - event.getX();
        float deltaY = event.getRawY() - event.getY();
        event.offsetLocation(deltaX, deltaY);
        mVelocityTracker.addMovement(event);
        // The event is shifted back, so the caller and later handlers see the original
        // coordinates.
        event.offsetLocation(-deltaX, -deltaY);
    }

    void loadDimens() {
        final Resources res = mContext.getResources();

        mSelfExpandVelocityPx = res.getDimension(R.dimen.self_expand_velocity);
        mSelfCollapseVelocityPx = res.getDimension(R.dimen.self_collapse_velocity);
        mFlingExpandMinVelocityPx = res.getDimension(R.dimen.fling_expand_min_velocity);
        mFlingCollapseMinVelocityPx = res.getDimension(R.dimen.fling_collapse_min_velocity);

        // getFraction with base and parent base of 1 returns a plain ratio; for example, 25% gives
        // 0.25.
        mCollapseMinDisplayFraction = res.getFraction(R.dimen.collapse_min_display_fraction, 1, 1);
        mExpandMinDisplayFraction = res.getFraction(R.dimen.expand_min_display_fraction, 1, 1);

        mExpandAccelPx = res.getDimension(R.dimen.expand_accel);
        mCollapseAccelPx = res.getDimension(R.dimen.collapse_accel);

        mFlingGestureMaxXVelocityPx = res.getDimension(R.dimen.fling_gesture_max_x_velocity);
    }

    boolean isTracking() {
        return mTracking;
    }

    /**
     * Every call obtains a new velocity tracker, which stopTracking recycles. With opening true,
     * it sets up an upward reveal from the strip height. Otherwise, as on a press, it stops any
     * animation, moves the panel to y and gives haptic feedback.
     */
    void prepareTracking(int y, boolean opening) {
        mTracking = true;
        mVelocityTracker = VelocityTracker.obtain();
        if (opening) {
            mAnimAccel = mExpandAccelPx;
            mAnimVel = mFlingExpandMinVelocityPx;
            mAnimY = getDisguiseViewHeight();
            updateExpandedViewPos((int) mAnimY);
            mAnimating = true;
            mAnimatingReveal = true;
            mHandler.removeMessages(MSG_ANIMATE);
            mHandler.removeMessages(MSG_ANIMATE_REVEAL);
            long now = SystemClock.uptimeMillis();
            mAnimLastTime = now;
            mCurAnimationTime = now + ANIM_FRAME_DURATION;
            mAnimating = true;
            mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_ANIMATE_REVEAL), mCurAnimationTime);
        } else {
            // A touch during the animation stops the frame loop, so the finger takes over the
            // panel at once.
            if (mAnimating) {
                mAnimating = false;
                mHandler.removeMessages(MSG_ANIMATE);
            }
            updateExpandedViewPos(y);

            // A 30 ms pulse, given only while touch vibration is on, which is the default.
            if (mSettings.getBoolean(SETTINGS_TOUCH_VIBRATION, true)) {
                mVibrator.vibrate(30);
            }
        }
        updateDate();
    }

    /**
     * The format comes from a string resource, so the date follows the device language, for
     * example a full weekday, month and day with no year.
     */
    private void updateDate() {
        mDateFormat = mContext.getString(R.string.full_wday_month_day_no_year);
        Date now = new Date();
        mDate.setText(DateFormat.format(mDateFormat, now));
        Log.d("date", "now------:" + now);
    }

    /**
     * Clamps the panel top so that it never rises above the fully open position, and shows the
     * downward arrow when it is there. For example, with heightPixels 1920 and mCtrlHeight 800,
     * any pos of 1120 or less becomes 1120. Layout is touched only while the panel window is
     * attached.
     */
    void updateExpandedViewPos(int expandedPosition) {
        int pos;
        if (expandedPosition == EXPANDED_FULL_OPEN) {
            pos = mDisplayMetrics.heightPixels - mCtrlHeight;
        } else {
            pos = expandedPosition;
        }
        if (pos <= mDisplayMetrics.heightPixels - mCtrlHeight) {
            pos = mDisplayMetrics.heightPixels - mCtrlHeight;
            mCtrlHandle.setHandleArrow(R.drawable.controls_panel_arrow_downward);
        } else {
            mCtrlHandle.setHandleArrow(R.drawable.controls_panel_indicator);
        }
        if (mCtrlCenterContainer.getParent() != null) {
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mDateContainer.getLayoutParams();
            // The date header moves with the panel in proportion. With a 600 px header, a 60 px
            // status bar and pos 1120, y = 600 * (600 - 60 - 1120) / 800 = -435, using integer
            // division.
            lp.y = mDateContainer.getHeight() * (mDateContainer.getHeight() - HiUtil.getStatusBarHeight(mContext, 30) - pos) / mCtrlHeight;
            mDateContainer.setLayoutParams(lp);
            mDateContainer.invalidate();
            lp = (AbsoluteLayout.LayoutParams) mCtrlCenterView.getLayoutParams();
            lp.y = pos;
            mCtrlCenterView.setLayoutParams(lp);
            mCtrlCenterContainer.invalidate();
        }
        if (mCtrlCenterContainer != null && mCtrlCenterContainer.getParent() != null) {
            mWM.updateViewLayout(mCtrlCenterContainer, mCtrlCenterParams);
        }
    }

    /**
     * The tracker must not be null here. Any path that ends tracking must start from
     * prepareTracking.
     */
    void stopTracking() {
        mTracking = false;
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * One constant-acceleration step, where y falls as v and a grow. For example, y=1500, v=1000
     * px/s, a=2000 px/s/s and 16 ms give y ≈ 1500 - 16 - 0.256 = 1483.7 and v = 1032 px/s.
     */
    void incrementAnim() {
        final long now = SystemClock.uptimeMillis();
        final float t = (now - mAnimLastTime) / 1000f; // ms -> s
        final float y = mAnimY;
        final float v = mAnimVel; // px/s
        final float a = mAnimAccel; // px/s/s
        HiLog.d("increment anim[animY: " + y + " animVel:" + v + " animAccel:" + a + "  vt: " + (v * t) + " att:" + (0.5f * a * t * t), false);
        mAnimY = y - (v * t) - (0.5f * a * t * t); // px
        mAnimVel = v + (a * t); // px/s
        mAnimLastTime = now; // ms
    }

    /**
     * Runs once per MSG_ANIMATE frame. Each frame either ends the motion or schedules the next
     * frame.
     */
    void doAnimation() {
        if (mAnimating) {
            HiLog.d("No increment AnimY:" + mAnimY, false);
            incrementAnim();
            HiLog.d("doAnimation[ animY:" + mAnimY + "Disguise Height" + getDisguiseViewHeight() + " mDisplayMetrics.heightPixels - 1: " + (mDisplayMetrics.heightPixels - 1) + "]", false);
            // Expansion ends only when mAnimY passes above the strip's height from the top. Before
            // then, the clamp in updateExpandedViewPos holds the panel at the fully open position.
            // Collapse ends when the top reaches the last pixel row.
            if (mAnimY < getDisguiseViewHeight()) {
                mAnimating = false;
                HiLog.d("Full open", false);
                updateExpandedViewPos(EXPANDED_FULL_OPEN);
                performExpand();
            } else if (mAnimY >= (mDisplayMetrics.heightPixels - 1)) {
                mAnimating = false;
                HiLog.d("collapse....", false);
                updateExpandedViewPos(mDisplayMetrics.heightPixels);
                performCollapse();
            } else {
                HiLog.d("update expanded view pos:" + (int) mAnimY, false);
                updateExpandedViewPos((int) mAnimY);
                // The next frame is due at a fixed step after the previous slot, not after now, so
                // the frame schedule does not drift.
                mCurAnimationTime += ANIM_FRAME_DURATION;
                mHandler.sendMessageAtTime(mHandler.obtainMessage(MSG_ANIMATE), mCurAnimationTime);
            }
        }
    }

    /**
     * Opens the panel without a touch, starting from y = mCtrlHeight with the fixed self-expand
     * velocity. Because always is true, performFling picks expansion whatever the position.
     */
    public void animateExpand() {
        if (!mExpanded) {
            HiLog.d("perform animate expand.", false);
            makeControlsVisible();
            prepareTracking(mCtrlHeight, true);
            performFling(mCtrlHeight, mSelfExpandVelocityPx, true);
        }
    }

    public void animateCollapse() {
        animateCollapse(0.5f);
    }

    /**
     * Starts from the current animated position, or from one pixel below the fully open top. The
     * velocity is negative, which means downward; for example, a multiplier of 0.5 halves the
     * self-collapse speed.
     */
    public void animateCollapse(float velocityMultiplier) {
        if (mExpanded) {
            int y;
            if (mAnimating) {
                y = (int) mAnimY;
            } else {
                y = mDisplayMetrics.heightPixels - mCtrlHeight - 1;
            }
            mExpanded = true;
            prepareTracking(y, false);
            performFling(y, -mSelfCollapseVelocityPx * velocityMultiplier, true);
        }
    }

    @Override
    public void point(String prompt) {
        mCtrlHandle.prompt(prompt);
    }

    @Override
    public void disable() {
        animateCollapse();
    }

    @Override
    public void expand() {
        animateExpand();
    }

    /**
     * Overrides the screen brightness only while the panel window is showing. Before the first
     * attach there are no params, so nothing is stored.
     */
    @Override
    public void setBrightness(float brightness) {
        if (mCtrlCenterParams != null && mCtrlCenterContainer != null) {
            mCtrlCenterParams.screenBrightness = brightness;
            if (mCtrlCenterContainer.getParent() != null) {
                mWM.updateViewLayout(mCtrlCenterContainer, mCtrlCenterParams);
            }
        }
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return mDisplayMetrics;
    }


    /**
     * Acts only while the keyguard is showing and the required type differs from the current one.
     * It removes both windows and re-adds the strip with the new type, while the panel window
     * stays detached until it is added again.
     */
    private void handleKeyguardEnabledSettings(boolean enabled) {
        if (isKeyguard()) {
            final int type = enabled ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            if (type != mWMParams.type) {
                if (mDisguiseView != null && mDisguiseView.getParent() != null) {
                    mWM.removeView(mDisguiseView);
                }
                if (mCtrlCenterContainer != null && mCtrlCenterContainer.getParent() != null) {
                    mWM.removeView(mCtrlCenterContainer);
                }
                mWMParams.type = type;
                mWM.addView(mDisguiseView, mWMParams);
            }
        }
    }

    /**
     * Reacts only to the keyguard option. Other keys are written elsewhere and read when they are
     * needed.
     */
    final class OnSettingsChangedListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (SETTINGS_KEYGUARD_ENABLED.equals(key)) {
                HiLog.d("keyguard enabled changed:" + sharedPreferences.getBoolean(SETTINGS_KEYGUARD_ENABLED, true), false);
                handleKeyguardEnabledSettings(sharedPreferences.getBoolean(SETTINGS_KEYGUARD_ENABLED, true));
            }
        }
    }

    /**
     * Runs on the thread whose Looper the handler was created on. MSG_ANIMATE drives doAnimation,
     * and any other code reaching it has no effect.
     */
    private class H extends Handler {

        public void handleMessage(Message m) {
            switch (m.what) {
                case MSG_ANIMATE:
                    doAnimation();
                    break;
                default:
                    break;
            }
        }
    }

}
