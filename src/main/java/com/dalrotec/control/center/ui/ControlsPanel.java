/*
 * Builds and runs the main control center view: a brightness slider with an auto-brightness
 * button, a camera torch, configurable quick launch icons, a two-page bottom control pager, and
 * three hosted sub-panels for toggles, music and notifications. ControlsUI drives the lifecycle:
 * onCreate, then onResume and onPause, then onDestroy, and each step is forwarded to the
 * sub-panels in mPanelList. Quick launch choices live in the settings_pkg preferences as
 * package:class strings under the preference_0x keys. A long press, or a tap on an empty slot,
 * opens ShowAppActivity and records the slot in mPreferenceKey; the pick broadcast that follows is
 * stored there and the icon is redrawn. System setting observers and the media-mount receiver post
 * to mHandler, which keeps the slider and the auto-brightness button in step with the system
 * values.
 */
package com.dalrotec.control.center.ui;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrotec.control.center.AppInfo;
import com.dalrotec.control.center.ControlsApplication;
import com.dalrotec.control.center.Manifest;
import com.dalrotec.control.center.R;
import com.dalrotec.control.center.ShowAppActivity;
import com.dalrotec.control.center.light.Light;
import com.dalrotec.control.center.observer.AirplaneObserver;
import com.dalrotec.control.center.observer.BrightnessModeObserver;
import com.dalrotec.control.center.observer.BrightnessObserver;
import com.dalrotec.control.center.observer.RotationObserver;
import com.dalrotec.control.center.observer.ScreenOffTimeObserver;
import com.dalrotec.control.center.panel.AbsPanel;
import com.dalrotec.control.center.panel.MusicPlayerPanel;
import com.dalrotec.control.center.panel.NotificationPanel;
import com.dalrotec.control.center.panel.TogglePanel;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.utils.BitmapUtils;
import com.dalrotec.control.center.utils.HiLog;
import com.dalrotec.control.center.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view of the control center.
 */
public class ControlsPanel implements ControlsUI.ControlsInterface, View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Seek bar position 0 stands for a stored brightness of 15. Every read subtracts this offset
     * and every write adds it back, so a system value of 128 shows as progress 113 and is written
     * back as 128.
     */
    private static int MIN_SCREEN_BRIGTHNESS = 15;

    /**
     * Divisor that turns a stored brightness into the 0 to 1 window fraction passed to
     * mCenter.setBrightness; for example, 128 / 255 gives about 0.502.
     */
    private static final int MAXIMUM_BACKLIGHT = 255;

    // Message Ids
    private static final int MSG_AIRPLANE = 1;

    /**
     * mHandler switches on these ids. Only MSG_BRIGHTNESS, MSG_BRIGHTNESSMODE and
     * MSG_RELOAD_SHORTCUT have their own cases, so the other ids reach its default branch and
     * change nothing.
     */
    private static final int MSG_BRIGHTNESS = 2;

    private static final int MSG_ROTATION = 3;

    private static final int MSG_BRIGHTNESSMODE = 4;

    private static final int MSG_SCREEN_OFF_TIME = 5;

    private static final int MSG_GET_CPUINFO = 6;

    /**
     * Posted by mSdBroadcastReceiver 9000 ms after storage is mounted, and handled by redrawing
     * every quick launch icon.
     */
    private static final int MSG_RELOAD_SHORTCUT = 7;

    /**
     * Extra keys read from the pick broadcast; the two values are joined as package:class before
     * they are stored in the slot.
     */
    static final String EXTRA_PACKAGE_NAME = "package_name";

    static final String EXTRA_CLASS_NAME = "activity_name";

    // Camera types and classNames
    static final String Native_Camera = "com.android.camera";

    /**
     * startCamera tries the class constants in a fixed order. The class passed in is tried first,
     * except for the com.android.camera package, where CameraEntry takes its place.
     */
    static final String Native_Camera_Class = "com.android.camera.Camera";

    /**
     * The second attempt in startCamera uses this class name with the com.android.gallery3d
     * package, not with the caller's package.
     */
    static final String NexusS_Camera_Class = "com.android.camera.CameraLauncher";

    static final String LG_Camera = "com.google.android.gallery3d";

    static final String LG_Camera_Class = "com.android.camera.CameraLauncher";

    static final String SAMSUNG_Camera = "com.sec.android.app.camera";

    static final String SAMSUNG_Camera_Class = "com.sec.android.app.camera.Camera";

    /**
     * For the com.android.camera package, startCamera uses this class on its first attempt instead
     * of the class it was given.
     */
    static final String HTC_Camera_Class = "com.android.camera.CameraEntry";

    static final String MIUI_Camera = "com.miui.camera";

    static final String MIUI_Camera_Class = "com.miui.camera.Camera";

    static final String SONY_Xpira_Camera_Class = "com.sonyericsson.android.camera.CameraActivity";

    static final String SONY_Xpira_Camera = "com.sonyericsson.android.camera";

    // Calculation types and classNames
    static final String Native_Calculator = "com.android.calculator2";

    /**
     * startCalculator launches this package and class when the other calculator package constant
     * is not among the installed system packages.
     */
    static final String Native_Calculator_Class = "com.android.calculator2.Calculator";

    static final String SAMSUNG_Calculator = "com.sec.android.app.popupcalculator";

    static final String SAMSUNG_Calculator_Class = "com.sec.android.app.popupcalculator.Calculator";

    // Clock types and classNames
    static final String LG_Clock = "com.google.android.deskclock";

    /**
     * onClick checks the clock package constants against mAppList in the order they are declared,
     * and launches the first one found by package name through startApp.
     */
    static final String SAMSUNG_Clock = "com.sec.android.app.clockpackage";

    static final String HTC_Clock = "com.htc.android.worldclock";

    static final String SONY_Xpira_Clock = "com.sonyericsson.organizer";

    // SharedPreference file name
    public static final String SHOW_PREFERENCE = "showtext";

    /**
     * MyLongClick writes true under this key in the showtext preferences whenever a quick launch
     * icon is long pressed.
     */
    public static final String BEFORE_LONGCLICK = "before_longclick";

    // QuickLaunch Name
    public static final String SETTINGS_PACKAGES = "settings_pkg";

    /**
     * Slot keys in the settings_pkg preferences, each holding package:class. Slot 0 is the torch,
     * 1 the clock, 2 the calculator, 3 the camera and 7 the more button; 4, 5, 6, 8 and 9 are the
     * add1 to add5 icons.
     */
    public static final String SETTINGS_PREFERENCE_0 = "preference_00";

    public static final String SETTINGS_PREFERENCE_1 = "preference_01";

    public static final String SETTINGS_PREFERENCE_2 = "preference_02";

    public static final String SETTINGS_PREFERENCE_3 = "preference_03";

    public static final String SETTINGS_PREFERENCE_4 = "preference_04";

    public static final String SETTINGS_PREFERENCE_5 = "preference_05";

    public static final String SETTINGS_PREFERENCE_6 = "preference_06";

    public static final String SETTINGS_PREFERENCE_7 = "preference_07";

    public static final String SETTINGS_PREFERENCE_8 = "preference_08";

    public static final String SETTINGS_PREFERENCE_9 = "preference_09";

    // Accelerometer rotation values
    static final int ACCELEROMETER_ROTATION_DISABLED = 0;

    static final int ACCELEROMETER_ROTATION_ENABLED = 1;

    Context mContext;

    private AppInfo mAppInfo;

    private PackageInfo mPackageInfo;

    /**
     * Camera held open while the torch is lit. It is released when the torch goes off, when
     * startCamera launches a camera app, and in onDestroy.
     */
    private Camera mCamera;

    private Camera.Parameters mParams;

    /**
     * The flash click reads this to decide whether to turn the torch on or off, so it has to
     * follow the real torch state.
     */
    private boolean mIsFlash = false;

    ControlsUI mCenter;

    private HorizontalScrollView mFuncScrollViewH;

    private ScrollView mFuncScrollViewV;

    ImageView mFlash;

    ImageView mAutoBrightness;

    ImageView mMore;

    private SurfaceView surfaceView;

    private Vibrator mVibrator;

    private SeekBar mBrightnessAdjustment;

    private BrightnessObserver mBrightnessObserver;

    private RotationObserver mRotationObserver;

    private BrightnessModeObserver mBrightnessModeObserver;

    private ScreenOffTimeObserver mScreenOffTimeObserver;

    private AirplaneObserver mAirplaneObserver;

    View mView;
    
    public static final int JELLY_BEAN=17;

    /**
     * Battery percentage text built from the first battery broadcast after each onResume, such as
     * "90%".
     */
    String mBatteryString = "";

    /**
     * Set after a battery broadcast has been read. onResume and initView clear it, so one new
     * reading is taken per resume.
     */
    boolean mBatteryUpdated = false;

    String mCpuString = "";

    int mCpuCheckCount = 0;

    long mCpuIdle;

    long mCpuTotal;

    ImageView mPhoto, mClock, mComputer;

    ImageView mAdd1, mAdd2, mAdd3, mAdd4, mAdd5;

    /**
     * Maps each slot key to its icon view. initView fills it, and the pick receiver uses it to
     * find the view to redraw.
     */
    HashMap<String, ImageView> mQuickLaunchMap = new HashMap<String, ImageView>();

    /**
     * Drawable ids by slot position. An empty slot is drawn from mDefaultQuickLaunchName at the
     * same position, so index i here must line up with index i there.
     */
    int[] mDefaultQuickLaunch = new int[] {
            R.drawable.clock_bg, R.drawable.computer_bg, R.drawable.photo_bg, R.drawable.systemset_bg,
            R.drawable.add_bg, R.drawable.control_setting_bg
    };

    ViewGroup mTogglePanel;

    ViewGroup mMusicPlayerPanel;

    ViewGroup mNotificationPanel;

    /**
     * Sub-panels in creation order: toggle, music player, notifications. onResume, onPause and
     * onDestroy call each of them in that order.
     */
    ArrayList<AbsPanel> mPanelList = new ArrayList<AbsPanel>();

    private SharedPreferences mSharedPreferences;

    SharedPreferences mThemeColorSP;

    /**
     * Theme color read once in onCreate. Quick launch backgrounds and applyView both use it, so a
     * theme change made later is not picked up by this instance.
     */
    String mCurrentThemeColor;

    /**
     * Whether the keyguard is currently restricting input.
     */
    boolean isKeyguard() {
        // Asks KeyguardManager on every call rather than caching it, so the answer matches the
        // current lock state.
        KeyguardManager mKeyguardManager = (KeyguardManager)mContext
                .getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Reloads the quick launch icons when the settings change.
     */
    SharedPreferences.OnSharedPreferenceChangeListener mSettignsChangedListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        // Any key change in settings_pkg redraws every slot, not only the changed one. The field
        // keeps a strong reference because SharedPreferences holds its listeners weakly, and a
        // listener stored only in a local variable could be collected.
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            replaceDefaultQuickLaunchIcon();
        }
    };

    /**
     * Runs on the main thread, registered in onCreate and unregistered in onDestroy. Of the
     * actions it is registered for, it acts only on the pick action and on battery changes; the
     * rest are just logged.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            HiLog.d("action:" + action, false);

            // The pick is stored only in a slot that this panel sent ShowAppActivity to fill.
            if ("com.easyandroid.touch.APP".equals(action) && mPreferenceKey != null) {

                // The slot value is always written as package:class, which is the form
                // replaceQuickLaunchIcon and startApp split on ":". commit() also fires
                // mSettignsChangedListener, which redraws every slot a second time.
                String PackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
                String ActivityName = intent.getStringExtra(EXTRA_CLASS_NAME);
                mSharedPreferences.edit()
                        .putString(mPreferenceKey, PackageName + ":" + ActivityName).commit();
                // Passing position 0 has no effect here because the key is never empty.
                // mCenter.expand() reopens the control center, which the picker launch had
                // disabled.
                replaceQuickLaunchIcon(mQuickLaunchMap.get(mPreferenceKey),
                        PackageName + ":" + ActivityName, 0, 0);
                mCenter.expand();
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Only the first battery broadcast after a resume is used; later ones in the same
                // session return early.
                if (mBatteryUpdated) {
                    return;
                }

                int level = intent.getExtras().getInt("level");
                int scale = intent.getExtras().getInt("scale");

                // Integer arithmetic truncates the result: level 2 and scale 3 give 200 / 3 = 66,
                // shown as "66%".
                mBatteryString = String.valueOf((level * 100 / scale)) + "%";
                mBatteryUpdated = true;
            }
        }
    };

    /**
     * The order of steps matters. mSharedPreferences and mCurrentThemeColor must be set before
     * initView, because initView draws the quick launch icons from them.
     * adjustPanelComponentLayoutParams and applyView need the views that initView looks up.
     */
    @Override
    public View onCreate(int orientation, Context context, ControlsUI center) {
        mContext = context;
        mCenter = center;

        // Fills mAppList with system packages once. Packages installed later are not seen until a
        // new instance is created.
        getAllPackageName();

        // Mode 0 is MODE_PRIVATE. The same instance serves the click handlers, the pick receiver
        // and the change listener.
        mSharedPreferences = mContext.getSharedPreferences(SETTINGS_PACKAGES, 0);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(mSettignsChangedListener);

        mCurrentThemeColor = ColorSchemeUtils.getCurrentColor(mContext);

        // Receiver for quick launch selection and battery updates
        IntentFilter filter = new IntentFilter();
        // The volume, location provider and package-removed actions are registered but match no
        // branch in the receiver.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("com.easyandroid.touch.APP");
        filter.addAction("android.location.PROVIDERS_CHANGED");
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Only this app and the system hold the permission, so no other app can fill a slot.
        mContext.registerReceiver(this.mBroadcastReceiver, filter,
                Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED, null);

        // Media-mounted broadcasts carry a file: URI, and an IntentFilter with no data scheme does
        // not match intents that carry data, so the scheme is required for this receiver to fire.
        IntentFilter sdIntentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        sdIntentFilter.addDataScheme("file");
        mContext.registerReceiver(mSdBroadcastReceiver, sdIntentFilter);

        // Every observer is given mHandler, so setting changes come back on the thread that
        // created this panel.
        mAirplaneObserver = new AirplaneObserver(mHandler, mContext);
        mBrightnessObserver = new BrightnessObserver(mContext, mHandler);
        mRotationObserver = new RotationObserver(mHandler, mContext);
        mBrightnessModeObserver = new BrightnessModeObserver(mContext, mHandler);
        mScreenOffTimeObserver = new ScreenOffTimeObserver(mHandler, mContext);
        // The observers have to be built before this call because it registers the fields.
        registerContentObservers();

        // Vibrator and panel view
        mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Inflated with no parent. setSurfaceViewLayout later casts this root to LinearLayout and
        // adds a child to it.
        mView = LayoutInflater.from(mContext).inflate(R.layout.hi_ctrl_panel, null);
        initView(orientation);
        // Portrait sizes are scaled from the screen width. In landscape the layout's own heights
        // are kept.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            adjustPanelComponentLayoutParams();
        }

        // Set control center theme style
        applyView(mCurrentThemeColor);

        // If the setting is missing, the value stays 0, and 0 - 15 = -15 is clamped by the SeekBar
        // to progress 0.
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {

        }
        HiLog.d("brightness:" + brightness,false);
     mBrightnessAdjustment.setProgress(brightness - MIN_SCREEN_BRIGTHNESS);

        // If the mode is neither automatic nor manual, the button keeps its inflated selected
        // state.
        if (Util.getScreenMode(mContext) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            mAutoBrightness.setSelected(true);
        } else if (Util.getScreenMode(mContext) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            mAutoBrightness.setSelected(false);
        }
        // Read relate user's settings
        SharedPreferences spf = mContext.getSharedPreferences(SHOW_PREFERENCE, Context.MODE_PRIVATE);
        spf.getBoolean(BEFORE_LONGCLICK, false);

        // Each sub-panel gets the same Bundle, carrying only the orientation.
        Bundle args = new Bundle();
        args.putInt("orientation", orientation);

        mTogglePanel = (ViewGroup)mView.findViewById(R.id.func_scrollbar);
        TogglePanel toggle = new TogglePanel();
        mPanelList.add(toggle);
        // Each sub-panel is added to mPanelList before its view is inserted, so lifecycle calls
        // reach it even though its view is built later in the same step.
        mTogglePanel.addView(toggle.onCreate(mContext, mCenter, args));

        mMusicPlayerPanel = (ViewGroup)mView.findViewById(R.id.music_panel);
        MusicPlayerPanel player = new MusicPlayerPanel();
        mPanelList.add(player);
        mMusicPlayerPanel.addView(player.onCreate(mContext, mCenter, args));

        mNotificationPanel = (ViewGroup)mView.findViewById(R.id.monitor);
        NotificationPanel notifications = new NotificationPanel();
        mPanelList.add(notifications);
        // The two -1 values are MATCH_PARENT, so the notification view fills the monitor
        // container.
        mNotificationPanel.addView(notifications.onCreate(mContext, mCenter, args),
                new ViewGroup.LayoutParams(-1, -1));

        return mView;
    }

    /**
     * Draws one slot. An empty key gets the themed default named at position. Otherwise the key is
     * split into package and class; when that activity resolves, its icon is turned gray and
     * layered over the themed slot background. When nothing resolves, the view keeps its current
     * image.
     */
    void replaceQuickLaunchIcon(ImageView imageview, String key, int resid, int position) {
        if ("".equals(key)) {
            ColorSchemeUtils.setSelectorImageDrawable(mContext, imageview,
                    mDefaultQuickLaunchName[position], mCurrentThemeColor);
        } else {
            // Expects exactly the package:class form. "a.b:a.b.Main", for example, gives the
            // package "a.b" and the class "a.b.Main".
            String[] values = key.split(":");
            String packagename = values[0];
            String classname = values[1];
            Intent intent = new Intent();
            intent.setClassName(packagename, classname);
            List<ResolveInfo> mApps = mContext.getPackageManager().queryIntentActivities(intent, 0);
            // Leaving the image unchanged when nothing resolves is what lets a later
            // MSG_RELOAD_SHORTCUT draw apps that become available after storage is mounted.
            if (null != mApps && mApps.size() > 0) {
                // Grayscale app icon drawn over the quick launch background
                Bitmap bitmap = BitmapUtils.toBitmap(mApps.get(0).loadIcon(
                        mContext.getPackageManager()));
                // Scales the icon to the dimension resources so every slot shows the same icon
                // size, whatever icon size the app ships.
                bitmap = BitmapUtils.zoomBitmapSize(bitmap,
                        (int)mContext.getResources().getDimension(R.dimen.quick_launch_icon_width),
                        (int)mContext.getResources()
                                .getDimension(R.dimen.quick_launch_icon_height));

                BitmapDrawable appicn = new BitmapDrawable(bitmap);
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 0 drops all color, so each app icon is drawn in grayscale.
                colorMatrix.setSaturation(0);
                ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
                appicn.setColorFilter(colorMatrixFilter);
                // themed background
                Drawable drawable = ColorSchemeUtils.getViewSelectorDrawable(mContext,
                        "quick_launch", mCurrentThemeColor);
                // Falls back to the bundled quick_launch_bg when the theme has no quick_launch
                // drawable.
                if (drawable == null) {
                    drawable = mContext.getResources().getDrawable(R.drawable.quick_launch_bg);
                }
                Drawable[] layers = new Drawable[2];
                layers[0] = drawable;
                layers[1] = appicn;
                LayerDrawable layerDrawable = new LayerDrawable(layers);

                // Layer 0, the background, fills the whole bounds. Layer 1, the icon, is inset by
                // the same amount on all four sides, so it stays centered.
                layerDrawable.setLayerInset(0, 0, 0, 0, 0);
                int inset = (int)mContext.getResources().getDimension(R.dimen.quick_launch_icon_inset);
                layerDrawable.setLayerInset(1, inset, inset, inset, inset);
                imageview.setImageDrawable(layerDrawable);
            }
        }
    }

    @Override
    public void onResume(boolean isFirstLaunch) {
        // Forwards the resume first, then resets the per-session battery and CPU state.
        for (AbsPanel panel : mPanelList) {
            panel.onResume();
        }
        mBatteryUpdated = false;
        mCpuCheckCount = 0;
        // The CPU message is posted only when ControlsApplication reports the pro key as
        // installed.
        if (ControlsApplication.IS_PRO_KEY_INSTALLED) {
            mHandler.sendEmptyMessage(MSG_GET_CPUINFO);
        }
    }

    /**
     * On the first launch, scrolls the horizontal toggle strip forward as a hint and scrolls it
     * back half a second later through mScrollHandle.
     */
    public void onExpandFinished(boolean isFirstLaunch) {
        // The panel holds no horizontal toggle scroll view to hint at.
        if (isFirstLaunch && mFuncScrollViewH != null) {
            // For example, a 1080 px wide screen gives 1080 / 5.4 * 3 = 600 px.
            int delta = (int)(mCenter.getDisplayMetrics().widthPixels / 5.4f * 3);
            mFuncScrollViewH.smoothScrollBy(delta, 0);
            // The negative distance goes in msg.obj, so the delayed message scrolls exactly back
            // to where the strip started.
            Message msg = mScrollHandle.obtainMessage();
            msg.obj = -delta;
            mScrollHandle.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public void onPause() {
        // Only the sub-panels react to a pause. Observers and receivers stay registered until
        // onDestroy.
        for (AbsPanel panel : mPanelList) {
            panel.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Unregister the broadcast receivers
        if (mBroadcastReceiver != null) {
            // Each receiver is unregistered once. A second onDestroy would make unregisterReceiver
            // throw, because the fields are not cleared.
            mContext.unregisterReceiver(mBroadcastReceiver);
        }

        if (mSdBroadcastReceiver != null) {
            mContext.unregisterReceiver(mSdBroadcastReceiver);
        }
        // Stops the icon redraws triggered by preference changes after teardown.
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mSettignsChangedListener);

        // Release the camera, so a torch left on goes off and other apps can open the camera
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            mIsFlash = false;
        }

        // Unregister the rotation observer
        if (mRotationObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mRotationObserver);
        }

        // Unregister the airplane mode observer
        if (mAirplaneObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mAirplaneObserver);
        }
        
        // Unregister the screen brightness observer
        if (mBrightnessObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mBrightnessObserver);
        }
        
        // Unregister the brightness mode observer
        if (mBrightnessModeObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mBrightnessModeObserver);
        }
        
        // Unregister the screen off timeout observer
        if (mScreenOffTimeObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mScreenOffTimeObserver);
        }
        
        // Sub-panels are destroyed, then the list is cleared, so later lifecycle calls reach no
        // panels.
        for (AbsPanel panel : mPanelList) {
            panel.onDestroy();
        }
        mPanelList.clear();
        // mCenter is cleared last. Any code path that still uses it after this point would fail.
        mCenter = null;
    }

    @Override
    public int getPanelHeight() {
        // Adds the layout-param heights of the pager, brightness row, music, notification and
        // toggle sections, then four scaled-density pixels for the dividers. On a 1080 px portrait
        // screen that is 270 + 216 + 360 + 135 + 216 = 1197, plus 4 * 3.0 = 1209.
        int height = 0;
        ViewGroup.LayoutParams lp;

        lp = mPagerContainer.getLayoutParams();
        height += lp.height;
        HiLog.d("height: " + height, true);

        LinearLayout brightPanel = (LinearLayout)mView.findViewById(R.id.ll_seekbar_brigthness);
        lp = brightPanel.getLayoutParams();
        height += lp.height;
        HiLog.d("height: " + height, true);

        LinearLayout musicPanel = (LinearLayout)mView.findViewById(R.id.music_panel);
        lp = musicPanel.getLayoutParams();
        height += lp.height;
        HiLog.d("height: " + height, true);

        LinearLayout notificationPanel = (LinearLayout)mView.findViewById(R.id.monitor);
        lp = notificationPanel.getLayoutParams();
        height += lp.height;
        HiLog.d("height: " + height, true);

        FrameLayout togglePanel = (FrameLayout)mView.findViewById(R.id.func_scrollbar);
        lp = togglePanel.getLayoutParams();
        height += lp.height;
        HiLog.d("height: " + height, true);

        // the height of views divider
        height = (int)(height + 4 * mCenter.getDisplayMetrics().scaledDensity);
        // The sum is cast to int once, after the divider pixels are added, so a fractional density
        // adds its fraction only once.
        HiLog.d("height: " + height, true);

        return height;
    }

    /**
     * Short 30 ms haptic pulse.
     */
    private void setVibrate() {
        mVibrator.vibrate(30);
    }

    /**
     * Handles clicks on the brightness mode button, the flashlight and the quick launch icons.
     */
    @Override
    public void onClick(View v) {
        // Each quick launch button launches its stored slot first. Only an empty slot falls back
        // to the button's built-in action: a torch toggle, vendor app lookups, the system Settings
        // screen, or the picker.
        switch (v.getId()) {

            case R.id.auto_brightness:
                // Decides from the current system mode, not from the button's state, so the two
                // cannot drift apart after a change made elsewhere.
                if (Util.getScreenMode(mContext) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    mAutoBrightness.setSelected(false);
                    Util.setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, mContext);
                } else if (Util.getScreenMode(mContext) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                    mAutoBrightness.setSelected(true);
                    Util.setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, mContext);
                }
                break;

            case R.id.flash:
                // A stored app in slot 0 replaces the torch entirely.
                String flashPkcName = mSharedPreferences.getString(SETTINGS_PREFERENCE_0, "");
                if (!flashPkcName.equals("")) {
                    startApp(flashPkcName);
                    break;
                }
                // Nexus S uses its own flashlight path
                if (Light.isNexusS()) {
                    // Flash is off
                    if (!mIsFlash) {
                        turnLightOn();
                    } else if (mIsFlash) {
                        turnLightOff();
                    }
                } else {
                    // Torch path for devices not matched by the Light check: open the camera,
                    // start a preview, then set FLASH_MODE_TORCH.
                    if (!mIsFlash) {
                        try {
                            // The flag is set before the attempt so the outer catch can reset it
                            // on any failure.
                            mIsFlash = true;
                            try {
                                if (mCamera == null) {
                                    mCamera = Camera.open(); // Open the camera before use
                                }
                            } catch (Exception e) {
                                mCamera = null;
                                e.printStackTrace();
                            }
                            // If opening failed, mCamera is null here and this call throws; the
                            // outer catch turns that into the no_flash message.
                            mParams = mCamera.getParameters();// Get camera Parameter
                            if (mCamera != null) {
                                try {
                                    mCamera.startPreview();
                                    mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    mCamera.setParameters(mParams);
                                } catch (Exception e) {
                                    // The camera is released before rethrowing so it is not left
                                    // held, and the outer catch then shows the no_flash message.
                                    mCamera.release();
                                    mCamera = null;
                                    throw e;
                                }
                            }
                            mFlash.setSelected(true);
                        } catch (Exception e) {
                            mIsFlash = false;
                            mCenter.point(mContext.getString(R.string.no_flash));
                        }
                    } else if (mIsFlash) {
                        // Turning the torch off releases the camera right away, so the next
                        // turn-on opens it again.
                        try {
                            mIsFlash = false;
                            mParams = mCamera.getParameters();
                            mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            mCamera.setParameters(mParams);
                            mCamera.release();
                            mCamera = null;
                            mFlash.setSelected(false);
                        } catch (Exception e) {
                            if (mCamera != null) {
                                mCamera.release();
                                mCamera = null;
                            }
                            mFlash.setSelected(false);
                        }

                    }
                }
                break;

            case R.id.clock:
                // The default equals the plain desk clock package, so only a stored choice goes to
                // startApp.
                String clockName = mSharedPreferences.getString(SETTINGS_PREFERENCE_1,
                        "com.android.deskclock");
                if (!clockName.equals("com.android.deskclock")) {
                    startApp(clockName);
                    break;
                }
                // Only system packages are in mAppList, so a vendor clock installed as a user app
                // is skipped here.
                if (mAppList.contains(LG_Clock)) {
                    startApp(LG_Clock);
                    break;
                }
                if (mAppList.contains(SAMSUNG_Clock)) {
                    startApp(SAMSUNG_Clock);
                    break;
                }
                if (mAppList.contains(HTC_Clock)) {
                    startApp(HTC_Clock);
                    break;
                }

                if (mAppList.contains(SONY_Xpira_Clock)) {
                    startApp(SONY_Xpira_Clock);
                    break;
                }

                // Tries DeskClock first, then DeskClockTabActivity. If both fail to start, a
                // no_clock message is shown and the center stays open.
                Intent intentclock = new Intent();
                try {
                    ComponentName cn = new ComponentName("com.android.deskclock",
                            "com.android.deskclock.DeskClock");
                    intentclock.setComponent(cn);
                    intentclock.setAction("android.intent.action.VIEW");

                    intentclock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentclock);
                    mCenter.disable();
                } catch (Exception e) {
                    try {
                        ComponentName cn = new ComponentName("com.android.deskclock",
                                "com.android.deskclock.DeskClockTabActivity");
                        intentclock.setComponent(cn);
                        intentclock.setAction("android.intent.action.VIEW");

                        intentclock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intentclock);
                        mCenter.disable();
                    } catch (Exception ex) {
                        mCenter.point(mContext.getString(R.string.no_clock));
                    }
                }
                break;
            case R.id.computer:
                // Same pattern as the clock: a stored choice first, then the other calculator
                // package if it is a system package, then the native calculator.
                String calculatorName = mSharedPreferences.getString(SETTINGS_PREFERENCE_2,
                        "com.android.calculator2");
                if (!calculatorName.equals("com.android.calculator2")) {
                    startApp(calculatorName);
                    break;
                }
                if (mAppList.contains(SAMSUNG_Calculator)) {
                    startCalculator(SAMSUNG_Calculator, SAMSUNG_Calculator_Class);
                    break;
                }
                startCalculator(Native_Calculator, Native_Calculator_Class);
                break;

            case R.id.photo:
                // Without a stored choice, startCamera tries the vendor camera packages in a fixed
                // order and then the native camera.
                String cameraName = mSharedPreferences.getString(SETTINGS_PREFERENCE_3,
                        Native_Camera);
                if (cameraName != Native_Camera) {
                    startApp(cameraName);
                    break;
                }
                if (mAppList.contains(SAMSUNG_Camera)) {
                    startCamera(SAMSUNG_Camera, SAMSUNG_Camera_Class);
                    break;
                }
                if (mAppList.contains(LG_Camera)) {
                    startCamera(LG_Camera, LG_Camera_Class);
                    break;
                }
                if (mAppList.contains(SONY_Xpira_Camera)) {
                    startCamera(SONY_Xpira_Camera, SONY_Xpira_Camera_Class);
                    break;
                }
                if (mAppList.contains(MIUI_Camera)) {
                    startCamera(MIUI_Camera, MIUI_Camera_Class);
                    break;
                }

                startCamera(Native_Camera, Native_Camera_Class);
                break;

            case R.id.more:
                // Without a stored choice, opens the system Settings screen. If that fails to
                // start, nothing happens and the center stays open.
                String morePackageName = mSharedPreferences.getString(SETTINGS_PREFERENCE_7, "");
                if (morePackageName != "") {
                    startApp(morePackageName);
                    break;
                }
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    mCenter.disable();
                } catch (Exception e) {

                }
                break;

            case R.id.add1:
                // An empty add1 slot opens this app's own launch activity, not the picker.
                String d1 = mSharedPreferences.getString(SETTINGS_PREFERENCE_4, "");
                if (!d1.equals("")) {
                    startApp(d1);
                    break;
                }
                // getLaunchIntentForPackage on the app's own package name opens its launcher
                // activity.
                startApp(mContext.getPackageName());
                break;

            case R.id.add2:
                String d2 = mSharedPreferences.getString(SETTINGS_PREFERENCE_5, "");
                if (!d2.equals("")) {
                    startApp(d2);
                    break;
                }
                // The slot key is recorded when the picker opens, so the later pick broadcast
                // knows which slot to fill. disable() closes the center while the picker is shown.
                clickFavAdd(mContext);
                mPreferenceKey = SETTINGS_PREFERENCE_5;
                mCenter.disable();
                break;

            case R.id.add3:
                String d3 = mSharedPreferences.getString(SETTINGS_PREFERENCE_6, "");
                if (!d3.equals("")) {
                    startApp(d3);
                    break;
                }
                clickFavAdd(mContext);
                mPreferenceKey = SETTINGS_PREFERENCE_6;
                mCenter.disable();
                break;

            case R.id.add4:
                String d4 = mSharedPreferences.getString(SETTINGS_PREFERENCE_8, "");
                if (!d4.equals("")) {
                    startApp(d4);
                    break;
                }
                clickFavAdd(mContext);
                mPreferenceKey = SETTINGS_PREFERENCE_8;
                mCenter.disable();
                break;

            case R.id.add5:
                String d5 = mSharedPreferences.getString(SETTINGS_PREFERENCE_9, "");
                if (!d5.equals("")) {
                    startApp(d5);
                    break;
                }
                clickFavAdd(mContext);
                mPreferenceKey = SETTINGS_PREFERENCE_9;
                mCenter.disable();
                break;

            default:
                break;
        }
    }

    /**
     * layout of SurfaceView
     */
    private void setSurfaceViewLayout() {

        // A 1x1 px SurfaceView appended as the last child of the root. turnLightOn uses its holder
        // as the camera preview display.
        surfaceView = new SurfaceView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 1);
        ((LinearLayout)mView).addView(surfaceView, ((LinearLayout)mView).getChildCount(), params);
        surfaceHolder = surfaceView.getHolder();
    }

    private SurfaceHolder surfaceHolder;

    /**
     * Turns on the flashlight on Nexus S devices.
     */
    private void turnLightOn() {
        // Torch path for devices matched by the Light check. It is the same as the other path,
        // except that the preview display is set to surfaceHolder after torch mode is applied.
        mIsFlash = true;
        try {
            if (mCamera == null) {
                mCamera = Camera.open(); // Open the camera before use
            }
        } catch (Exception e) {
            // If the camera cannot be opened, the flag is reset and the torch stays off without
            // any message.
            mCamera = null;
            e.printStackTrace();
            mIsFlash = false;
        }
        if (mCamera != null) {
            mParams = mCamera.getParameters();// Get camera Parameter
            try {
                mCamera.startPreview();
                mParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mParams);
                // surfaceHolder exists only when initView ran setSurfaceViewLayout, which is the
                // same Light check that routes clicks here.
                mCamera.setPreviewDisplay(surfaceHolder);

            } catch (Exception e) {
                // On failure the camera is released and the flag cleared, so the next click tries
                // to turn the torch on again.
                mCamera.release();
                mCamera = null;
                mIsFlash = false;
            }

            mFlash.setSelected(true);
        }
    }

    /**
     * Called only when mIsFlash is set. It reads the open camera's parameters, sets FLASH_MODE_OFF
     * and then releases the camera so other apps can open it.
     */
    private void turnLightOff() {
        mIsFlash = false;
        mParams = mCamera.getParameters();
        mParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(mParams);
        mCamera.release();
        mCamera = null;
        mFlash.setSelected(false);
    }

    /**
     * Initialization of the control center association view
     */
    private void initView(int orientation) {
        // Must run after mView is inflated and after mSharedPreferences is set, since it ends by
        // drawing the quick launch icons.
        mBatteryUpdated = false;

        // Each button is registered in mQuickLaunchMap under its slot key at the same time as its
        // lookup.
        mFlash = (ImageView)mView.findViewById(R.id.flash);
        mQuickLaunchMap.put(SETTINGS_PREFERENCE_0, mFlash);
        mClock = (ImageView)mView.findViewById(R.id.clock);
        mQuickLaunchMap.put(SETTINGS_PREFERENCE_1, mClock);
        mComputer = (ImageView)mView.findViewById(R.id.computer);
        mQuickLaunchMap.put(SETTINGS_PREFERENCE_2, mComputer);
        mPhoto = (ImageView)mView.findViewById(R.id.photo);
        mQuickLaunchMap.put(SETTINGS_PREFERENCE_3, mPhoto);

        mAutoBrightness = (ImageView)mView.findViewById(R.id.auto_brightness);

        mMore = (ImageView)mView.findViewById(R.id.more);
        mQuickLaunchMap.put(SETTINGS_PREFERENCE_7, mMore);

        mBrightnessAdjustment = (SeekBar)mView.findViewById(R.id.brigthness);

        // Both bottom layouts are looked up in every orientation; the orientation check below
        // hides one of them.
        mBottomControlScroll = (ScrollView)mView.findViewById(R.id.bottom_control_scroll);
        mPager = (ViewPager)mView.findViewById(R.id.bottom_control);
        mPagerContainer = (LinearLayout)mView.findViewById(R.id.view_pager_container);
        mBottomViewList = new ArrayList<View>();
        LinearLayout view1 = (LinearLayout)mView.findViewById(R.id.bottom_control_left);
        LinearLayout view2 = (LinearLayout)mView.findViewById(R.id.bottom_control_right);
        mBottomViewList.add(view1);
        mBottomViewList.add(view2);
        // The two pages are views already inflated inside hi_ctrl_panel. The adapter moves them
        // into the pager.
        mPager.setAdapter(new BottomControlAdapter(mBottomViewList));

        mIndicator = (PageIndicator)mView.findViewById(R.id.indicator);
        // Two pages, matching the two views in mBottomViewList.
        mIndicator.setMaxPage(2);
        mIndicator.setViewPager(mPager);

        // Portrait shows the pager and hides the scroll view; landscape does the reverse.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            mBottomControlScroll.setVisibility(View.GONE);
        } else {
            mPager.setVisibility(View.GONE);
        }

        mMore.setOnClickListener(this);
        mFlash.setOnClickListener(this);
        mAutoBrightness.setOnClickListener(this);

        mClock.setOnClickListener(this);
        mComputer.setOnClickListener(this);
        mPhoto.setOnClickListener(this);

        // initialize the quick start project
        mAdd1 = (ImageView)mView.findViewById(R.id.add1);
        mAdd2 = (ImageView)mView.findViewById(R.id.add2);
        mAdd3 = (ImageView)mView.findViewById(R.id.add3);
        mAdd4 = (ImageView)mView.findViewById(R.id.add4);
        mAdd5 = (ImageView)mView.findViewById(R.id.add5);

        mAdd1.setOnClickListener(this);
        mAdd2.setOnClickListener(this);
        mAdd3.setOnClickListener(this);
        mAdd4.setOnClickListener(this);
        mAdd5.setOnClickListener(this);

        // Each view gets its own MyLongClick instance. A long press that is consumed does not also
        // trigger the click.
        mAdd1.setOnLongClickListener(new MyLongClick());
        mAdd2.setOnLongClickListener(new MyLongClick());
        mAdd3.setOnLongClickListener(new MyLongClick());
        mAdd4.setOnLongClickListener(new MyLongClick());
        mAdd5.setOnLongClickListener(new MyLongClick());

        mQuickLaunchMap.put(SETTINGS_PREFERENCE_4, mAdd1);
        mQuickLaunchMap.put(SETTINGS_PREFERENCE_5, mAdd2);
        mQuickLaunchMap.put(SETTINGS_PREFERENCE_6, mAdd3);
        mQuickLaunchMap.put(SETTINGS_PREFERENCE_8, mAdd4);
        mQuickLaunchMap.put(SETTINGS_PREFERENCE_9, mAdd5);

        mMore.setOnLongClickListener(new MyLongClick());
        mClock.setOnLongClickListener(new MyLongClick());

        mComputer.setOnLongClickListener(new MyLongClick());
        mPhoto.setOnLongClickListener(new MyLongClick());

        // Brightness changes are handled in onProgressChanged and onStopTrackingTouch.
        mBrightnessAdjustment.setOnSeekBarChangeListener(this);

        // replace shortCutButton's icon by user named
        replaceDefaultQuickLaunchIcon();

        // Nexus S needs a preview surface for the flashlight
        if (Light.isNexusS()) {
            setSurfaceViewLayout();
        }
    }

    /**
     * Sizes an icon to a fifth of the screen width with one-eighth padding. On a 1080 px screen,
     * 1080 / 5.3 gives 203 px wide with 25 px padding, and the height is -1, which is
     * MATCH_PARENT.
     */
    private void updateViewLayoutParams(ImageView iv) {
        int width = mCenter.getDisplayMetrics().widthPixels;
        int mWidth = (int)(width / 5.3f);
        int padding = mWidth / 8;

        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        lp.height = -1;
        lp.width = mWidth;

        iv.setPadding(padding, padding, padding, padding);
        iv.setLayoutParams(lp);
    }

    /**
     * Portrait heights as fractions of the screen width: the pager 1/4, the brightness row 1/5,
     * music 1/3, notifications 1/8 and toggles 1/5. getPanelHeight adds these back up.
     */
    private void adjustPanelComponentLayoutParams() {
        int width = mCenter.getDisplayMetrics().widthPixels;

        ViewGroup.LayoutParams lp;

        lp = mPagerContainer.getLayoutParams();
        lp.height = (int)(width / 4.0f);
        mPagerContainer.setLayoutParams(lp);

        LinearLayout slider = (LinearLayout)mView.findViewById(R.id.ll_seekbar_brigthness);
        lp = slider.getLayoutParams();
        lp.height = (int)(width / 5.0f);
        slider.setLayoutParams(lp);

        LinearLayout musicPanel = (LinearLayout)mView.findViewById(R.id.music_panel);
        lp = musicPanel.getLayoutParams();
        lp.height = (int)(width / 3.0f);
        musicPanel.setLayoutParams(lp);

        LinearLayout notificationPanel = (LinearLayout)mView.findViewById(R.id.monitor);
        lp = notificationPanel.getLayoutParams();
        lp.height = (int)(width / 8.0f);
        notificationPanel.setLayoutParams(lp);

        FrameLayout togglePanel = (FrameLayout)mView.findViewById(R.id.func_scrollbar);
        lp = togglePanel.getLayoutParams();
        lp.height = (int)(width / 5.0f);
        togglePanel.setLayoutParams(lp);
    }

    /**
     * Applies the user's quick launch choices to the icons, or the themed defaults.
     */
    void replaceDefaultQuickLaunchIcon() {

        // The torch slot is not redrawn here; applyView gives it its themed flash icon.
        replaceQuickLaunchIcon(mClock, mSharedPreferences.getString(SETTINGS_PREFERENCE_1, ""),
                mDefaultQuickLaunch[0], 0);
        replaceQuickLaunchIcon(mComputer, mSharedPreferences.getString(SETTINGS_PREFERENCE_2, ""),
                mDefaultQuickLaunch[1], 1);
        replaceQuickLaunchIcon(mPhoto, mSharedPreferences.getString(SETTINGS_PREFERENCE_3, ""),
                mDefaultQuickLaunch[2], 2);

        // The add1 slot falls back to position 5, control_setting, because an empty add1 opens
        // this app. The other add slots use position 4, add.
        replaceQuickLaunchIcon(mAdd1, mSharedPreferences.getString(SETTINGS_PREFERENCE_4, ""),
                mDefaultQuickLaunch[5], 5);
        replaceQuickLaunchIcon(mAdd2, mSharedPreferences.getString(SETTINGS_PREFERENCE_5, ""),
                mDefaultQuickLaunch[4], 4);
        replaceQuickLaunchIcon(mAdd3, mSharedPreferences.getString(SETTINGS_PREFERENCE_6, ""),
                mDefaultQuickLaunch[4], 4);

        // The more slot falls back to position 3, systemset, matching its Settings-screen action.
        replaceQuickLaunchIcon(mMore, mSharedPreferences.getString(SETTINGS_PREFERENCE_7, ""),
                mDefaultQuickLaunch[3], 3);
        replaceQuickLaunchIcon(mAdd4, mSharedPreferences.getString(SETTINGS_PREFERENCE_8, ""),
                mDefaultQuickLaunch[4], 4);
        replaceQuickLaunchIcon(mAdd5, mSharedPreferences.getString(SETTINGS_PREFERENCE_9, ""),
                mDefaultQuickLaunch[4], 4);
    }

    /**
     * Slot waiting for a pick. It stays null until a picker is opened, and the receiver ignores
     * picks while it is null. It is not cleared after a pick, so later pick broadcasts fill the
     * same slot.
     */
    String mPreferenceKey;

    /**
     * Quick Access +
     * 
     */
    private void clickFavAdd(Context context) {
        // jump to the favorite list_view
        Intent intent = new Intent();
        // Builds the explicit intent from mContext but starts it on the context passed in.
        // NEW_TASK is needed because the start is not made from an activity.
        intent.setClass(mContext, ShowAppActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Reacts only to media mounts and leaves the redraw to mHandler.
     */
    private BroadcastReceiver mSdBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                // The redraw happens 9 s after the mount, so slots whose activities did not
                // resolve earlier can then get their icons.
                mHandler.sendEmptyMessageDelayed(MSG_RELOAD_SHORTCUT, 9000);
            }
        }

    };

    /**
     * Launches an activity given as "package:class", or the launch activity of a package.
     */
    private void startApp(String pkg) {
        // A value with ":" becomes an explicit component with NEW_TASK. A plain package name uses
        // the launch intent from PackageManager instead.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        if (pkg.indexOf(":") != -1) {
            String[] Activity = pkg.split(":");
            intent.setClassName(Activity[0], Activity[1]);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            HiLog.d("Intent pkg." + pkg, false);
            // getLaunchIntentForPackage returns null for a package with no launcher activity.
            // startActivity then throws, and the catch shows the invalid_application toast.
            intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        try {
            mContext.startActivity(intent);
            mCenter.disable();
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getString(R.string.invaild_application),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers the content observers for the system settings shown in the panel.
     */
    private void registerContentObservers() {
        // Airplane mode
        Uri airplaneModeUri = Settings.System.getUriFor(Settings.System.AIRPLANE_MODE_ON);
        // Airplane mode and rotation are watched for their exact URI only. Brightness, brightness
        // mode and screen-off timeout also notify for descendant URIs.
        mContext.getContentResolver().registerContentObserver(airplaneModeUri, false,
                mAirplaneObserver);

        // Screen brightness
        Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        mContext.getContentResolver().registerContentObserver(brightnessUri, true, mBrightnessObserver);
        
        // Automatic screen rotation
        Uri rotationUri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
        mContext.getContentResolver().registerContentObserver(rotationUri, false, mRotationObserver);

        // Screen brightness mode
        Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
        mContext.getContentResolver().registerContentObserver(brightnessModeUri, true,
                mBrightnessModeObserver);

        // Screen off timeout
        Uri screenOffTime = Settings.System.getUriFor(Settings.System.SCREEN_OFF_TIMEOUT);
        mContext.getContentResolver().registerContentObserver(screenOffTime, true,
                mScreenOffTimeObserver);
    }

    /**
     * Handles the updates posted by the observers and receivers.
     */
    private Handler mHandler = new Handler() {

        // Runs on the looper of the thread that built this panel, because the Handler is created
        // in a field initializer. Settings observers and the media-mount receiver post here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BRIGHTNESS:
                    // Any change to the brightness setting switches the system to manual mode
                    // before the slider is synced.
                    Util.setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, mContext);
                    int brightness = 0;
                    try {
                        brightness = Settings.System.getInt(mContext.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (mBrightnessAdjustment != null) {
                        // setProgress calls onProgressChanged when the value changes, and that
                        // writes the same brightness back to the setting.
                        mBrightnessAdjustment.setProgress(brightness-MIN_SCREEN_BRIGTHNESS);
                    }
                    break;

                case MSG_BRIGHTNESSMODE:
                    // Syncs the button to the system mode after a change made outside this panel.
                    mAutoBrightness.setSelected(Util.getScreenMode(mContext) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    break;

                case MSG_RELOAD_SHORTCUT:
                    // Reload the quick launch icons
                    replaceDefaultQuickLaunchIcon();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The fromUser flag is ignored, so both user drags and setProgress calls write the setting.
     * For example, progress 113 is stored as 128, and 128 / 255, about 0.502, is passed to
     * mCenter.setBrightness.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {

            case R.id.brigthness:
                progress=progress+MIN_SCREEN_BRIGTHNESS;
                Settings.System.putInt(mContext.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, progress);
                float realBright = (float)progress / MAXIMUM_BACKLIGHT;
                mCenter.setBrightness(realBright);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // When the keyguard is restricting input, a prompt is shown after the drag ends; the
        // brightness value has already been written.
        if (isKeyguard()) {
            mCenter.point(mContext.getString(R.string.brightness_adjustment_prompt));
        }
    }

    // Installed system packages
    ArrayList<String> mAppList = new ArrayList<String>();

    /**
     * Collects the package names of system apps only. mAppInfo and mPackageInfo are overwritten on
     * every pass, so after the loop they hold the last package.
     */
    private void getAllPackageName() {
        // Get the package manager
        List<PackageInfo> packageList = mContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageList.size(); i++) {
            mPackageInfo = packageList.get(i);
            mAppInfo = new AppInfo();

            mAppInfo.appName = mPackageInfo.applicationInfo.loadLabel(mContext.getPackageManager())
                    .toString();
            mAppInfo.packageName = mPackageInfo.packageName;
            // FLAG_SYSTEM marks apps on the system image. The clock, calculator and camera lookups
            // check only these packages.
            if ((mPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) { // system application
                mAppList.add(mAppInfo.packageName);
            }
        }
    }

    /**
     * Releases the torch camera first so the camera app can open the camera. Then it tries three
     * components in turn: the given package with its class, or with CameraEntry for
     * com.android.camera; com.android.gallery3d with CameraLauncher; and the given package with
     * the native Camera class.
     */
    private void startCamera(String packageName, String className) {
        if (null != mCamera) {
            mCamera.release();
            mCamera = null;
            mFlash.setSelected(false);
        }
        Intent intentphoto = new Intent();
        // For com.android.camera, the first attempt uses CameraEntry in place of the class passed
        // in.
        if (packageName.equals(Native_Camera)) {
            className = HTC_Camera_Class;
        }
        try {
            ComponentName cn = new ComponentName(packageName, className);
            intentphoto.setComponent(cn);
            intentphoto.setAction("android.intent.action.VIEW");

            intentphoto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mContext.startActivity(intentphoto);
            mCenter.disable();
        } catch (Exception e) {
            // The second attempt always targets com.android.gallery3d, whatever package was
            // passed.
            try {
                className = NexusS_Camera_Class;
                ComponentName cn = new ComponentName("com.android.gallery3d", className);
                intentphoto.setComponent(cn);
                intentphoto.setAction("android.intent.action.VIEW");

                intentphoto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intentphoto);
                mCenter.disable();
            } catch (Exception ex1) {
                // The last attempt pairs the given package with the native Camera class. If this
                // also fails, only the no_camera message is shown.
                try {
                    className = Native_Camera_Class;
                    ComponentName cn = new ComponentName(packageName, className);
                    intentphoto.setComponent(cn);
                    intentphoto.setAction("android.intent.action.VIEW");

                    intentphoto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContext.startActivity(intentphoto);
                    mCenter.disable();
                } catch (Exception ex2) {
                    mCenter.point(mContext.getString(R.string.no_camera));
                }
            }
        }
    }

    /**
     * One attempt only. A failure shows no_calculator and leaves the center open.
     */
    private void startCalculator(String packageName, String className) {
        Intent intent = new Intent();
        try {
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            intent.setAction("android.intent.action.VIEW");

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            mCenter.disable();
        } catch (Exception e) {
            mCenter.point(mContext.getString(R.string.no_calculator));
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Reports every long click as consumed without acting on it; the quick launch icons use
        // MyLongClick instead.
        v.getId();
        return true;
    }

    // Default theme names of the quick launch icons
    String[] mDefaultQuickLaunchName = {
            "clock", "computer", "photo", "systemset", "add", "control_setting"
    };

    /**
     * Returns true when the running SDK level is 17 or higher.
     */
    public boolean getAndroidSDKVersion() {
        HiLog.d("Build.VERSION.SDK_INT ----:" + Build.VERSION.SDK_INT, false);
        return 17 <= Build.VERSION.SDK_INT;
    }

    /**
     * Applies theme colorPref to the brightness indicators, the seek bar, the flash icon, the
     * brightness label when the layout has one, and four dividers. mBrightnessAdjustment and
     * mFlash must already be set by initView.
     */
    public void applyView(String colorPref) {
        ImageView dark_indicator = (ImageView)mView.findViewById(R.id.dark_indicator);
        ImageView bright_indicator = (ImageView)mView.findViewById(R.id.bright_indicator);
        ColorSchemeUtils.setImageBitmap(mContext, dark_indicator, "ezui_dark", colorPref);
        ColorSchemeUtils.setImageBitmap(mContext, bright_indicator, "ezui_bright", colorPref);

        // brightness slide
        ColorSchemeUtils.changeSeekBarStyle(mContext, mBrightnessAdjustment, "seekbar_style", colorPref);
        ColorSchemeUtils.setSelectorImageDrawable(mContext, mFlash, "flash", colorPref);

        // brightness label
        TextView mBrightnessTextView = (TextView)mView.findViewById(R.id.brightnessTextView);
        if (mBrightnessTextView != null) {
            ColorSchemeUtils.setTextColor(mContext, mBrightnessTextView, colorPref);
        }

        // dividers
        ImageView divide1 = (ImageView)mView.findViewById(R.id.divide1);
        ImageView divide2 = (ImageView)mView.findViewById(R.id.divide2);
        ImageView divide3 = (ImageView)mView.findViewById(R.id.divide3);
        ImageView divide7 = (ImageView)mView.findViewById(R.id.divide7);
        ColorSchemeUtils.setBackgroundColor(mContext, divide1, colorPref);
        ColorSchemeUtils.setBackgroundColor(mContext, divide2, colorPref);
        ColorSchemeUtils.setBackgroundColor(mContext, divide3, colorPref);
        ColorSchemeUtils.setBackgroundColor(mContext, divide7, colorPref);
    }

    /**
     * ViewPager adapter for the bottom control pages
     */
    public class BottomControlAdapter extends PagerAdapter {
        /**
         * The list is shared with mBottomViewList, not copied. The same view objects are added and
         * removed as pages.
         */
        private List<View> mListViews; // ViewPagers list

        public BottomControlAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// constructor
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page from the pager but keeps it in the list, so instantiateItem can add
            // the same view back later.
            container.removeView(mListViews.get(position));// Delete the current page
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pages are inflated inside hi_ctrl_panel, so they leave that parent first
            View page = mListViews.get(position);
            if (page.getParent() != null) {
                ((ViewGroup)page.getParent()).removeView(page);
            }
            // The page view itself is the key object, which isViewFromObject compares by identity.
            container.addView(page, 0);// Add page
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();// return page number
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check, because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }
    }

    /**
     * Bottom pager and its page views, set in initView. getPanelHeight and
     * adjustPanelComponentLayoutParams read mPagerContainer's layout params.
     */
    private ViewPager mPager;

    private List<View> mBottomViewList;

    private LinearLayout mPagerContainer;

    private ScrollView mBottomControlScroll;

    private PageIndicator mIndicator;

    /**
     * Long press on any quick launch icon opens the picker for that icon's slot, even if the slot
     * already holds an app.
     */
    class MyLongClick implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Remember that the user has long pressed a quick launch icon
            SharedPreferences pf = mContext.getSharedPreferences(ControlsPanel.SHOW_PREFERENCE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pf.edit();
            // commit() writes synchronously, so the flag is stored before the picker activity
            // starts.
            editor.putBoolean(BEFORE_LONGCLICK, true);
            editor.commit();
            mContext.getSharedPreferences(SHOW_PREFERENCE,
                    Context.MODE_PRIVATE).getBoolean(BEFORE_LONGCLICK, false);
            // Each case opens ShowAppActivity, records the slot key for the pick receiver, and
            // disables the center. An id with no case changes nothing after the flag is written.
            switch (v.getId()) {
                case R.id.flash:
                    clickFavAdd(mContext);
                    mPreferenceKey = SETTINGS_PREFERENCE_0;
                    mCenter.disable();
                    break;
                case R.id.clock:
                    clickFavAdd(mContext);
                    mPreferenceKey = SETTINGS_PREFERENCE_1;
                    mCenter.disable();
                    break;
                case R.id.computer:
                    clickFavAdd(mContext);
                    mPreferenceKey = SETTINGS_PREFERENCE_2;
                    mCenter.disable();
                    break;
                case R.id.photo:
                    clickFavAdd(mContext);
                    mPreferenceKey = SETTINGS_PREFERENCE_3;
                    mCenter.disable();
                    break;

                case R.id.more:
                    clickFavAdd(mContext);
                    mPreferenceKey = SETTINGS_PREFERENCE_7;
                    mCenter.disable();
                    break;

                case R.id.add1:
                    clickFavAdd(mContext);
                    mPreferenceKey = SETTINGS_PREFERENCE_4;
                    mCenter.disable();
                    break;
                case R.id.add2:
                    clickFavAdd(mContext);
                    mPreferenceKey = SETTINGS_PREFERENCE_5;
                    mCenter.disable();
                    break;
                case R.id.add3:
                    clickFavAdd(mContext);
                    mPreferenceKey = SETTINGS_PREFERENCE_6;
                    mCenter.disable();
                    break;
                case R.id.add4:
                    clickFavAdd(mContext);
                    mPreferenceKey = SETTINGS_PREFERENCE_8;
                    mCenter.disable();
                    break;
                case R.id.add5:
                    clickFavAdd(mContext);
                    mPreferenceKey = SETTINGS_PREFERENCE_9;
                    mCenter.disable();
                    break;
            }

            // Returning true consumes the press, so the view's click listener does not also fire.
            return true;
        }
    }

    /**
     * Performs the delayed return scroll queued by onExpandFinished, on the looper of the thread
     * that built this panel.
     */
    private Handler mScrollHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds a boxed Integer. toString and parseInt turn -600 back into the int
            // scroll distance.
            mFuncScrollViewH.smoothScrollBy(Integer.parseInt(msg.obj.toString()), 0);
        }

    };
}
