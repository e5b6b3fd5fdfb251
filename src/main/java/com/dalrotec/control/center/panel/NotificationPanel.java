/*
 * Builds a status panel that shows battery level, memory use, storage use and either CPU load or a
 * recommendations tile, and keeps these values current while the panel lives. onCreate inflates
 * the layout and reads the theme name. It then wires the views in initViews, registers a battery
 * broadcast receiver and tints the views in applyView. All updates run through the Handler
 * mHandler: memory polls itself every 500 ms, CPU load comes from pairs of /proc/stat readings,
 * and storage is read at start and on each onResume. onDestroy must run to unregister the receiver
 * and stop all queued work.
 */
package com.dalrotec.control.center.panel;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotec.control.center.ControlsApplication;
import com.dalrotec.control.center.GameCenter;
import com.dalrotec.control.center.R;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;
import com.dalrotec.control.center.widget.ProgressTextBar;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Calendar;

public class NotificationPanel extends AbsPanel implements View.OnClickListener {
    /**
     * What code for the Handler message that asks for the second /proc/stat sample of a CPU
     * reading.
     */
    static final int MSG_GET_CPU_INFO = 1;
    /**
     * Delay in milliseconds between memory polls and between runs of the CPU runnable.
     */
    private static final int mRefreshInterval = 500;
    
    /**
     * Theme name read from preferences in onCreate and passed to ColorSchemeUtils for tinting and
     * for the download icon.
     */
    String colorName;
    View mBattery;
    TextView mBatteryLevel;
    View mMemory;
    TextView mMemoryUsage;
    View mStorageView;
    TextView mStorage;
    View mCPU;
    TextView mCPUUsage;
    Context mContext;
    View mView;
    ControlsUI mControlCenter;
    ProgressTextBar mBatteryProgress, mCPUProgress, mMemoryProgress, mStorageProgress;
    ProgressTextBar mRecommendsBottom;
    View mRecommends;
    ImageView mRecommendsClick;
    ImageView mRecommendsNotify;
    

    /**
     * Shows used memory as a percent, then reschedules itself; removing any pending copy first
     * keeps a single instance queued, so extra posts do not multiply the polling.
     */
    Runnable mMemoryUsageRunnable = new Runnable() {
        @Override
        public void run() {
            int usage = getMemoryUsage();
            mMemoryUsage.setText(usage + "%");
            mMemoryProgress.setCurrent(usage);
            mHandler.removeCallbacks(mMemoryUsageRunnable);
            mHandler.postDelayed(mMemoryUsageRunnable, mRefreshInterval);
        }
    };
    
    /**
     * Does not reschedule itself, so storage refreshes only when initViews or onResume posts it.
     * The bar shows used space as a percent of total, e.g. 40 of 64 GB used gives 62; with nothing
     * mounted both values are 0, the float division yields NaN and the int cast turns it into 0.
     */
    Runnable mStorageRunnable = new Runnable() {
        @Override
        public void run() {
            Storage storage = getStorageInfo();
            int avail = (int)((storage.total - storage.avail) * 100f / storage.total);
            mStorage.setText(storage.indicator);
            mStorageProgress.setCurrent(avail);
        }
    };
    
    /**
     * Each run takes one /proc/stat sample through getCpuInfo and re-posts itself after the
     * refresh interval; getCpuInfo schedules the matching second sample through MSG_GET_CPU_INFO.
     */
    Runnable mCPUUsageRunnable = new Runnable() {
        @Override
        public void run() {
            getCpuInfo();
            mHandler.postDelayed(mCPUUsageRunnable, mRefreshInterval);
        }
    };

    /**
     * Besides running the posted runnables, routes MSG_GET_CPU_INFO back into getCpuInfo so the
     * second sample of a reading is taken.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_GET_CPU_INFO:
                getCpuInfo();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Updates the battery tile from ACTION_BATTERY_CHANGED, using the level extra directly as the
     * percent and 0 when it is absent. Because this broadcast is sticky, registering in onCreate
     * delivers the current state at once.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                mBatteryLevel.setText(level + "%");
                mBatteryProgress.setCurrent(level);
            }
        }
    };
    
    @Override
    public View onCreate(Context context, ControlsUI ui, Bundle savedInstanceState) {
        mContext = context;
        mControlCenter = ui;
        // Inflated without a parent; the caller attaches the returned view.
        mView = LayoutInflater.from(context).inflate(R.layout.hi_ctrl_notification_panel, null);
        colorName = mContext.getSharedPreferences("control_center_settings", 0).
				getString("current_theme", "default");
        // Must run before applyView, which tints the TextViews looked up here.
        initViews(mView);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Unregistered in onDestroy, so each onCreate needs a matching onDestroy.
        mContext.registerReceiver(mReceiver, filter);
        applyView();
        return mView;
    }
    
    void initViews(View view) {
        mMemory = view.findViewById(R.id.memory);
        mMemory.setOnClickListener(this);
        mMemoryUsage = (TextView) view.findViewById(R.id.memoryMonitor);
        mMemoryProgress = (ProgressTextBar) view.findViewById(R.id.memoryProgress);
        mHandler.post(mMemoryUsageRunnable);
        
        mBattery = view.findViewById(R.id.battery);
        mBattery.setOnClickListener(this);
        mBatteryLevel = (TextView) view.findViewById(R.id.batteryMonitor);
        mBatteryProgress = (ProgressTextBar) view.findViewById(R.id.batteryProgress);
        
        mStorageView = view.findViewById(R.id.storage);
        mStorageView.setOnClickListener(this);
        mStorage = (TextView)view.findViewById(R.id.storageMonitor);
        mStorageProgress = (ProgressTextBar) view.findViewById(R.id.storageProgress);
        mHandler.post(mStorageRunnable);
        
        mCPU = view.findViewById(R.id.cpu);
        mCPU.setOnClickListener(this);
        mCPUUsage = (TextView) view.findViewById(R.id.cpuUsageMonitor);
        mCPUProgress = (ProgressTextBar) view.findViewById(R.id.cpuUsageProgress);
        
        mRecommends = view.findViewById(R.id.recommends_area);
        mRecommends.setOnClickListener(this);
        mRecommendsBottom = (ProgressTextBar) view.findViewById(R.id.recommends_bottom);
        mRecommendsClick = (ImageView) view.findViewById(R.id.recommends);
        mRecommendsNotify = (ImageView) view.findViewById(R.id.recommends_notify);

        // Without the pro key the CPU tile is shown and polled; with it the CPU tile is hidden and
        // never polled, and the recommendations tile takes its place.
        if (!ControlsApplication.IS_PRO_KEY_INSTALLED) {
            mRecommends.setVisibility(View.GONE);

            mCPU.setVisibility(View.VISIBLE);
            mHandler.post(mCPUUsageRunnable);
        } else {
            mCPU.setVisibility(View.GONE);

            mRecommends.setVisibility(View.VISIBLE);
            ColorSchemeUtils.setSelectorImageDrawable(mContext, mRecommendsClick, 
					"download", colorName);
            mRecommendsBottom.setCurrent(100);

            // The badge and the "new" label stay until the recommendations tile has been tapped on
            // the current day, as decided by clickGameCenterToday.
            if (!clickGameCenterToday()) {
                mRecommendsBottom.setText(mContext.getResources().getText(R.string.notification_new_recommends).toString());
                mRecommendsNotify.setVisibility(View.VISIBLE);
                mRecommendsNotify.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                mRecommendsBottom.setText(mContext.getResources().getText(R.string.notification_recommends).toString());
                mRecommendsNotify.setVisibility(View.GONE);
                mRecommendsNotify.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }

    @Override
    public void onResume() {
        // Drops any queued storage read so that repeated resumes leave only one queued.
        mHandler.removeCallbacks(mStorageRunnable);
        mHandler.post(mStorageRunnable);
        
        // Redraws the recommendations tile so the badge comes back once the day has changed since
        // the last tap.
        if (ControlsApplication.IS_PRO_KEY_INSTALLED && ControlsApplication.IS_PRO_KEY_INSTALLED) {
            ColorSchemeUtils.setSelectorImageDrawable(mContext, mRecommendsClick,
					"download", colorName);
            mRecommendsBottom.setCurrent(100);

            if (!clickGameCenterToday()) {
                mRecommendsNotify.setVisibility(View.VISIBLE);
                mRecommendsNotify.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mRecommendsBottom.setText(mContext.getResources().getText(R.string.notification_new_recommends).toString());
            } else {
                mRecommendsNotify.setVisibility(View.GONE);
                mRecommendsNotify.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mRecommendsBottom.setText(mContext.getResources().getText(R.string.notification_recommends).toString());
            }
        }
        
    }
    
    @Override
    public void onPause() {
    }
    
    /**
     * Returns the used/total label and the raw byte counts for external storage. When the state is
     * neither mounted nor mounted read-only, total and avail stay 0 and the label is the "unknown"
     * string.
     */
    private Storage getStorageInfo() {
        Storage storage = new Storage();
        String storageInfo = mContext.getString(R.string.notifier_storage_unknown);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED_READ_ONLY)) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            // blockSize is a long, so each product is computed in long and large volumes do not
            // overflow int.
            long blockSize = stat.getBlockSize();
            long total = stat.getBlockCount() * blockSize;
            storage.total = total;
            long avail = stat.getAvailableBlocks() * blockSize;
            storage.avail = avail;

			// Total in GiB as a decimal string cut to three characters plus G, e.g. 7.2851...
			// becomes 7.2G; strings of four characters or fewer keep all their digits.
			String totalstr = String.valueOf(total  / 1024.0 / 1024.0 / 1024.0);
			if (totalstr.length() > 4) {
				totalstr = totalstr.substring(0, 3) + "G";
			} else {
				totalstr = totalstr + "G";
			}

            // Less than 0.8 MiB used is shown as 0 in front of the total.
            if (total - avail < 1024 * 1024 * 0.8) {
                storageInfo = String.valueOf("0") + "/" + totalstr;
            } else {
				String availstr;
				// Above 1 GiB the used amount is shown in G, otherwise in M, cut like the total.
				if (total - avail > 1024 * 1024 * 1024) {
					availstr = String.valueOf((total - avail) / 1024.0 / 1024.0 / 1024.0);
					if (availstr.length() > 4) {
						availstr = availstr.substring(0, 3) + "G";
					} else {
						availstr = availstr + "G";
					}
				} else {
                	// Same cut in MiB, e.g. 512.0 becomes 512M.
                	availstr = String.valueOf((total - avail) / 1024.0 / 1024.0);
					if (availstr.length() > 4) {
						availstr = availstr.substring(0, 3) + "M";
					} else {
						availstr = availstr + "M";
					}
				}
                storageInfo = availstr + "/" + totalstr;
            }
        }
        storage.indicator = storageInfo;
        return storage;
    }
    
    /**
     * State kept between the two samples of one CPU reading: the first sample's totals, and a
     * counter that is 1 after the first sample and is reset to 0 after the second.
     */
    String mCpuString = "";
    long mCpuTotal, mCpuIdle;
    int mCpuCheckCount = 0;
    /**
     * Measures CPU load from two readings of the first /proc/stat line. On the first call it
     * stores the totals and asks mHandler for another call 500 ms later; on the next call it turns
     * the differences into a percent and resets the counter. Any read or parse error is swallowed
     * and leaves the tile unchanged.
     */
    private void getCpuInfo() {
        mCpuCheckCount++;
        StringBuilder ss = new StringBuilder();
        try {
            long cputotal = 0, cpuidle = 0;
            FileReader fileReader = new FileReader("/proc/stat");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String aa = bufferedReader.readLine();
            // The line begins with "cpu" and two spaces, so splitting on one space gives "cpu", an
            // empty string and then the counters; fields from index 2 on are summed, and index 5
            // is the idle counter.
            String[] strs = aa.split(" ");
            for (int i = 0; i < strs.length; i++) {
                if (i > 1) {
                    cputotal += Long.valueOf(strs[i]);
                }
                if (i == 5) {
                    cpuidle = Long.valueOf(strs[i]);
                }
            }
            if (mCpuCheckCount >= 2) {
                // Busy share of the interval, e.g. total up 200 ticks with idle up 150 gives (200
                // - 150) * 100 / 200 = 25; a zero change in total throws ArithmeticException,
                // which the catch absorbs.
                int cpuUsage = (int) ((cputotal - mCpuTotal - (cpuidle - mCpuIdle)) * 100L
                        / (cputotal - mCpuTotal));
                // Results outside 0 to 100 are dropped without updating the tile.
                if (cpuUsage >= 0 && cpuUsage <= 100) {
                    ss.delete(0, ss.length());
                    ss.append("CPU ").append(String.valueOf(cpuUsage)).append("%");
                    mCPUUsage.setText(ss.toString());
                    mCPUProgress.setCurrent(cpuUsage);
                }
                mCpuCheckCount = 0;
            } else {
                mCpuTotal = cputotal;
                mCpuIdle = cpuidle;
                mHandler.sendEmptyMessageDelayed(MSG_GET_CPU_INFO, 500);
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (fileReader != null) {
                fileReader.close();
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Used-memory percent from MemTotal on the first /proc/meminfo line and availMem from
     * ActivityManager; returns 0 if reading or parsing fails.
     */
    private int getMemoryUsage() {
        int memoryUsage = 0;
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // Removing spaces leaves the number between the colon and the k of kB, e.g.
            // MemTotal:2048000kB gives 2048000 KiB, which is then multiplied by 1024 for bytes.
            String aa = bufferedReader.readLine().replace(" ", "");
            int cc = aa.indexOf(":");
            int ee = aa.indexOf("k");
            long memoryTotal = Long.valueOf(aa.substring(cc + 1, ee)) * 1024;

            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (fileReader != null) {
                fileReader.close();
            }
            // E.g. 2 GiB total with 512 MiB available gives 100 - 25 = 75.
            memoryUsage = (int)(100 - (mi.availMem * 100 / memoryTotal));
        } catch (Exception e) {
        }
        return memoryUsage;
    }
    
    /**
     * True when check_date, stored as year:month:day by the recommendations tap, is today or
     * later; false when it is absent or earlier. A value without two colons, or with parts that
     * are not numbers, throws.
     */
    private boolean clickGameCenterToday() {
        boolean clickGameCenterToday = false;
        String checkDate = mContext.getSharedPreferences("control_center_settings", 0).getString("check_date", null);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to match the stored form.
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);

        if (checkDate != null) {
            String lastCheckYear = checkDate.substring(0, checkDate.indexOf(":"));
            String lastCheckMonth = checkDate.substring(checkDate.indexOf(":") + 1, checkDate.lastIndexOf(":"));
            String lastCheckDate = checkDate.substring(checkDate.lastIndexOf(":") + 1);

            // Compares year, then month, then day; a stored day one before today in the same month
            // gives false.
            if (Integer.parseInt(lastCheckYear) > year || (Integer.parseInt(lastCheckYear) == year && Integer.parseInt(lastCheckMonth) > month) 
                    || (Integer.parseInt(lastCheckYear) == year && Integer.parseInt(lastCheckMonth) == month && Integer.parseInt(lastCheckDate) >= date)) {
                clickGameCenterToday = true;
            }
        }
        
        return clickGameCenterToday;
    }

    /**
     * Stops every source of updates: the battery receiver, the three runnables and any pending
     * second CPU sample; otherwise the self-posting runnables would keep writing to detached
     * views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mReceiver);
        mHandler.removeCallbacks(mCPUUsageRunnable);
        mHandler.removeCallbacks(mStorageRunnable);
        mHandler.removeCallbacks(mMemoryUsageRunnable);
        mHandler.removeMessages(MSG_GET_CPU_INFO);
    }

    @Override
    public void onClick(View v) {
        // Each settings tile starts its screen in a new task, which is required when the context
        // may not be an Activity, and then calls disable on the UI. Start failures, such as no
        // matching activity, are swallowed, so disable is skipped and the panel stays open.
        switch (v.getId()) {
        case R.id.memory:
            try {
                Intent intentRunningService = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
                intentRunningService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentRunningService);
                mControlCenter.disable();
            } catch (Exception e) {
            }
            break;
        case R.id.battery:
            try {
                Intent batteryIntent = new Intent();
                batteryIntent.setAction(Intent.ACTION_POWER_USAGE_SUMMARY);
                batteryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(batteryIntent);
                mControlCenter.disable();
            } catch (Exception e) {
            }
            break;
        case R.id.storage:
            try {
                Intent intentStorage = new Intent(android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS);
                intentStorage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentStorage);
                mControlCenter.disable();
            } catch (Exception e) {
            }
            break;
        case R.id.cpu:
            try {
                Intent allAppsIntent = new Intent(
                        "android.settings.MANAGE_APPLICATIONS_SETTINGS");
                allAppsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(allAppsIntent);
                mControlCenter.disable();
            } catch (Exception e) {
            }
            break;
        // Stores today as check_date before launching, so clickGameCenterToday returns true until
        // the date changes, and clears the badge at once instead of waiting for onResume; commit
        // writes synchronously.
        case R.id.recommends_area:
            Calendar c = Calendar.getInstance();
            SharedPreferences sp = mContext.getSharedPreferences("control_center_settings", 0);
            sp.edit().putString("check_date", String.valueOf(c.get(Calendar.YEAR)) + ":" 
                    + String.valueOf(c.get(Calendar.MONTH) + 1) + ":" 
                    + String.valueOf(c.get(Calendar.DATE))).commit();
            Intent recommends = new Intent(mContext, GameCenter.class);
            recommends.setAction(Intent.ACTION_VIEW);
            recommends.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mRecommendsNotify.setVisibility(View.GONE);
            mRecommendsNotify.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mRecommendsBottom.setText(mContext.getResources().getText(R.string.notification_recommends).toString());
            mContext.startActivity(recommends);
            mControlCenter.disable();
            break;
        default:
            break;      
        }
    }

    /**
     * Tints the three dividers and the four monitor texts with the theme in colorName, so
     * initViews must have run first.
     */
    public void applyView() {
        ImageView divide1 = (ImageView) mView.findViewById(R.id.divide1);
        ImageView divide2 = (ImageView) mView.findViewById(R.id.divide2);
        ImageView divide6 = (ImageView) mView.findViewById(R.id.promote_divider);
		ColorSchemeUtils.setBackgroundColor(mContext, divide1, colorName);
		ColorSchemeUtils.setBackgroundColor(mContext, divide2, colorName);
		ColorSchemeUtils.setBackgroundColor(mContext, divide6, colorName);
		ColorSchemeUtils.setTextColor(mContext, mBatteryLevel, colorName);
		ColorSchemeUtils.setTextColor(mContext, mStorage, colorName);
		ColorSchemeUtils.setTextColor(mContext, mMemoryUsage, colorName);
		ColorSchemeUtils.setTextColor(mContext, mCPUUsage, colorName);
    }

    /**
     * Result of getStorageInfo: total bytes, available bytes and the display label.
     */
    final class Storage {
        long total;
        long avail;
        String indicator;
    }
}
