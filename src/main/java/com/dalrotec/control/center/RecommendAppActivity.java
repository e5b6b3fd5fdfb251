/*
 * List screen for recommended applications. onCreate sets the layout and makes the back button
 * finish the screen. ApplicationListAdapter draws each entry as an EasyPush.ApplicationItem,
 * showing its title, its publisher and a bundled placeholder icon. The item's icon URL is then
 * passed to AsyncImageLoader along with the ImageView.
 */
package com.dalrotec.control.center;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easyandroid.ezsdk.push.EasyPush;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppActivity extends ListActivity {

    private static final String TAG = "RecommendAppActivity";
    ApplicationListAdapter mAdapter;
    ProgressDialog mLoadingDlg;
    Button mBackButton;

    /**
     * Untyped list of entries; any element that is not an EasyPush.ApplicationItem would fail the
     * cast in getItem.
     */
    List mApplicationList = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.application_list);

        mBackButton = (Button) findViewById(R.id.recommend_activity_back);
        // The back button closes only this screen.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    class ApplicationListAdapter extends BaseAdapter {

        /**
         * Backs getCount and getItem, so it must be non-null before the list asks for its count.
         */
        List mList;

        public ApplicationListAdapter(List listRecommendRecords) {
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Throws ClassCastException if the element at this position is not an ApplicationItem.
            return (EasyPush.ApplicationItem) mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id handed to onListItemClick cannot tell rows apart;
            // use position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for each call; convertView is not consulted.
            View itemView = getLayoutInflater().inflate(R.layout.application_item,
                    null);
            EasyPush.ApplicationItem app = (EasyPush.ApplicationItem) getItem(position);
            ImageView icon = (ImageView) itemView
                    .findViewById(R.id.icon);
            // The placeholder is set first so the row has an icon before loadDrawable acts on the
            // ImageView; the loader receives the title, the icon URL and the target view.
            Bitmap defaultBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.recommend_app_default);
            icon.setImageBitmap(defaultBitmap);
            AsyncImageLoader.getInstance().loadDrawable(app.getTitle(),
                    app.getIconUrl(), icon);
            TextView name = (TextView) itemView.findViewById(R.id.application_name);
            name.setText(app.getTitle());
            TextView dev = (TextView) itemView.findViewById(R.id.dev_name);
            // The publisher name fills the dev_name field.
            dev.setText(app.getPublisher());

            return itemView;
        }

    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
