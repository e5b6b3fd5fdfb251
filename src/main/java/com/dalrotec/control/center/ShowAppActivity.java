/*
 * Queries the package manager for every activity that answers MAIN with the LAUNCHER category and
 * fills mApps with each one's label, package, class name and icon, then shows them in a ListView
 * through AppAdapter, which reads mApps by position. A tap sends the chosen package and activity
 * names in a broadcast and closes the screen. mApps is filled once before the adapter is set, so a
 * list position is also an index into mApps.
 */
package com.dalrotec.control.center;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable apps; picking one hands it to the quick-launch slot being edited through
 * the "com.easyandroid.touch.APP" broadcast.
 */
public class ShowAppActivity extends Activity {

    /**
     * Shared by the adapter and the click listener; it is filled only in onCreate, so positions
     * stay stable while the list is shown.
     */
    List<AppInfo> mApps = new ArrayList<AppInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_app);

        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN, null);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flag 0 adds no filter, so an app with several launcher activities gives one row for
        // each, in the order the package manager returns them.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            AppInfo app = new AppInfo();
            app.appName = info.loadLabel(pm).toString();
            app.packageName = info.activityInfo.packageName;
            // The class name is kept next to the package because one package can have several
            // launcher activities, and only the pair points at one of them.
            app.activityName = info.activityInfo.name;
            app.appIcon = info.loadIcon(pm);
            mApps.add(app);
        }

        ListView list = (ListView) findViewById(R.id.listview);
        list.setAdapter(new AppAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo app = mApps.get(position);
                // The pick travels as two string extras, package_name and activity_name; finish()
                // then closes the list without waiting for any answer.
                Intent intent = new Intent("com.easyandroid.touch.APP");
                intent.putExtra("package_name", app.packageName);
                intent.putExtra("activity_name", app.activityName);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public Object getItem(int position) {
            return mApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; both its icon and its label are set again below,
            // so nothing from its old position stays visible.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.app_row, parent, false);
            AppInfo app = mApps.get(position);
            ((ImageView) row.findViewById(R.id.icon)).setImageDrawable(app.appIcon);
            ((TextView) row.findViewById(R.id.appName)).setText(app.appName);
            return row;
        }
    }
}
