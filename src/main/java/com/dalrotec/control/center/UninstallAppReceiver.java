/*
 * Keeps nine saved package slots in the settings_pkg preferences in step with uninstalls. When a
 * package is really removed, it takes the package name from the intent data and deletes every slot
 * whose stored value names that package. A stored value may carry extra text after a colon, so
 * split reduces each value to the part before the first colon before comparing.
 */
package com.dalrotec.control.center;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalrotec.control.center.utils.HiLog;

public class UninstallAppReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        HiLog.d("action:" + action, false);
        // Calling equals on the action throws if the intent has no action, so this relies on the
        // system always setting one. An update removes the old version with EXTRA_REPLACING set,
        // and the app stays installed.
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // substring(8) drops the eight-character prefix package:, so package:com.example.app
            // becomes com.example.app.
            String removePackage = intent.getDataString().substring(8);//like "package:com.dalrotec.calender"
            
            // Slots are the keys preference_01 to preference_09; only the first three have
            // non-empty defaults.
            SharedPreferences Settings = context.getSharedPreferences("settings_pkg", Context.MODE_PRIVATE);

            //first
            String mPKGName01 = Settings.getString("preference_01",
                    "com.android.deskclock");
            //second
            String mPKGName02 = Settings.getString("preference_02",
                    "com.android.calculator2");
            //third
            String mPKGName03 = Settings.getString("preference_03",
                    "com.android.camera");
            //fourth
            String mPKGName04 = Settings.getString("preference_04","");

            //fifth
            String mPKGName05 = Settings.getString("preference_05","");

            //sixth
            String mPKGName06 = Settings.getString("preference_06","");

            //seventh
            String mPKGName07 = Settings.getString("preference_07","");
            //eighth
            String mPKGName08 = Settings.getString("preference_08","");
            //nineth
            String mPKGName09 = Settings.getString("preference_09","");

            HiLog.d("Removed." + removePackage, false);
            
            // Each check stands alone, so every slot holding the removed package is cleared. For a
            // slot that was never written, the default is compared instead: uninstalling
            // com.android.deskclock with preference_01 absent still matches, and removing the
            // missing key changes nothing.
            if(removePackage.equals(split(mPKGName01))){
                Settings.edit().remove("preference_01").commit();
            }
            if(removePackage.equals(split(mPKGName02))){
                Settings.edit().remove("preference_02").commit();
            }
            if(removePackage.equals(split(mPKGName03))){
                Settings.edit().remove("preference_03").commit();
            }
            // Slots 4 to 9 default to an empty string, which never equals a removed package name,
            // so unset slots there are skipped.
            if(removePackage.equals(split(mPKGName04))){
                Settings.edit().remove("preference_04").commit();
            }
            if(removePackage.equals(split(mPKGName05))){
                Settings.edit().remove("preference_05").commit();
            }
            if(removePackage.equals(split(mPKGName06))){
                Settings.edit().remove("preference_06").commit();
            }
            if(removePackage.equals(split(mPKGName07))){
                Settings.edit().remove("preference_07").commit();
            }
            if(removePackage.equals(split(mPKGName08))){
                Settings.edit().remove("preference_08").commit();
            }
            if(removePackage.equals(split(mPKGName09))){
                Settings.edit().remove("preference_09").commit();
            }
        }
    }

    /**
     * remove cmp name and keep the package before the first ':'
     */
    String split(String packageName){
        String temp = packageName;
        // Keeps only the text before the first colon: com.android.camera:com.android.camera.Camera
        // gives com.android.camera, and a value with no colon comes back unchanged.
        if (temp.indexOf(":") != -1) {
            temp=temp.split(":")[0];
        }
        return temp;
    }
}
