/*
 * Screen for choosing which installed app acts as the music player; the choice is stored as JSON
 * under "music_player" in the "control_center_settings" preferences. On each resume, recommends()
 * sets up the recommendation entry. loadSystemMusicPlayer() then rebuilds mMusicPlayerList from
 * apps that receive media button broadcasts and posts the index of the saved player through
 * mHandler. The handler refreshes the adapter and marks that index as current. Picking another
 * entry in SingleChoice writes its label, package and receiver class back to preferences.
 */
package com.dalrotec.control.center.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotec.control.center.ControlsApplication;
import com.dalrotec.control.center.R;
import com.dalrotec.control.center.utils.BitmapUtils;
import com.dalrotec.control.center.utils.HiUtil;
import com.dalrotec.control.center.widget.SingleChoice;
import com.dalrotec.control.center.widget.SingleChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayerSettings extends Activity {

    View mMusicRecommend;
    ImageView mMusicRecommendIcon;
    Button mFinish;
    SingleChoice mMusicPlayerChoice;
    SingleChoiceAdapter mAdapter;

    /**
     * Message whose obj carries the index of the stored player, or -1 when no entry matched.
     */
    static final int MSG_LOAD_FINISHED = 1;

    SharedPreferences mSettings;

    /**
     * Packages checked by recommends(); finding any one of them sets mIsMusicInstalled.
     */
    static final String[] HI_MUSIC = {"com.easyandroid.free.music","com.easyandroid.music"};

    /**
     * Created with the thread that builds the activity, so the posted load and this message both
     * run on the main thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOAD_FINISHED:
                // The list is refilled before this message is sent, so the adapter refreshes
                // before the saved index is applied to it.
                mAdapter.notifyDataSetChanged();
                // obj is the Integer boxed in loadSystemMusicPlayer; -1 passes through unchanged
                // when no stored player matched.
                int current = (Integer)msg.obj;
                mMusicPlayerChoice.setCurrentChoice(current);
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_settings_music_player);
        mSettings = getSharedPreferences("control_center_settings", Context.MODE_PRIVATE);
        mFinish = (Button)findViewById(R.id.actionBack);
        mFinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
            }

        });

        mMusicPlayerChoice = (SingleChoice)findViewById(R.id.music_player_choice);
        mMusicPlayerChoice.setOnChoiceChangedListener(new SingleChoice.OnChoiceChangedListener() {

            @Override
            public void onChoiceChange(int current,	Object data, boolean isNew) {
                // data is the MusicPlayer the adapter returns for the chosen position.
                MusicPlayer player = (MusicPlayer)data;
                JSONObject obj = new JSONObject();
                try {
                    obj.put(MusicPlayer.PLAYER_APPLICATION, player.app);
                    obj.put(MusicPlayer.PLAYER_PACKAGE, player.pkg);
                    obj.put(MusicPlayer.PLAYER_CLASS, player.name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The new JSON string replaces any earlier choice; loadSystemMusicPlayer later
                // reads only its pkg field to find the selection again.
                mSettings.edit().putString("music_player", obj.toString()).commit();
            }

        });

        mAdapter = new MusicPlayerAdapter();
        mMusicPlayerChoice.setAdapter(mAdapter);

        mMusicRecommend = findViewById(R.id.music_recommend);
        mMusicRecommendIcon = (ImageView)findViewById(R.id.icon);
        mMusicRecommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // the recommendation entry has no action
            }

        });
    }

    /**
     * Reads mMusicPlayerList directly, so the list has to be refilled before notifyDataSetChanged
     * is called.
     */
    final class MusicPlayerAdapter extends SingleChoiceAdapter {

        @Override
        public int getCount() {
            return mMusicPlayerList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMusicPlayerList.get(position);
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            // Inflates a new row on every call and shows the icon and label prepared during
            // loading.
            View item = getLayoutInflater().inflate(R.layout.hi_settings_music_player_item, parent, false);
            ImageView icon = (ImageView)item.findViewById(R.id.icon);
            TextView name = (TextView)item.findViewById(R.id.name);
            MusicPlayer player = (MusicPlayer)getItem(position);
            icon.setImageBitmap(player.icon);
            name.setText(player.app);

            return item;
        }

    }

    /**
     * One candidate player: its label, package, receiver class name and an icon already scaled to
     * the list's icon size. The three constants are the JSON keys used when the choice is stored.
     */
    public static class MusicPlayer {
        public static final String PLAYER_APPLICATION = "app";
        public static final String PLAYER_PACKAGE = "pkg";
        public static final String PLAYER_CLASS = "name";
        String app;
        String pkg;
        String name;
        Bitmap icon;
    }

    ArrayList<MusicPlayer> mMusicPlayerList = new ArrayList<MusicPlayer>();

    boolean mIsMusicInstalled = false;

    void loadSystemMusicPlayer() {
        // The load runs on the main thread through mHandler and then reports with a second
        // message, so the adapter update always follows the refill.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // This runs on every onResume, so clearing first stops entries from earlier loads
                // from piling up.
                mMusicPlayerList.clear();
                PackageManager pm = getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                // Each receiver for ACTION_MEDIA_BUTTON becomes one entry, so an app with several
                // such receivers appears several times.
                List<ResolveInfo> infos = pm.queryBroadcastReceivers(intent, 0);
                String current = null;
                int currentIndex = -1;
                try {
                    // If the stored text is missing, is not JSON or lacks pkg, the JSONException
                    // is caught, current stays null and no entry matches.
                    String info = mSettings.getString("music_player", "");
                    JSONObject json = new JSONObject(info);
                    current = json.getString(MusicPlayer.PLAYER_PACKAGE);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                for(int i = 0; i < infos.size(); i++) {
                    ResolveInfo info = infos.get(i);
                    MusicPlayer player = new MusicPlayer();
                    player.app = info.loadLabel(getPackageManager()).toString();
                    player.pkg = info.activityInfo.packageName;
                    player.name = info.activityInfo.name;
                    player.icon = BitmapUtils.zoomBitmapSize(BitmapUtils.toBitmap(info.loadIcon(getPackageManager())),
                            (int)getResources().getDimension(R.dimen.music_player_icon_width),
                            (int)getResources().getDimension(R.dimen.music_player_icon_height));
                    // Matching uses the package only, so the last matching receiver wins. For
                    // example, matches at 0 and 2 give currentIndex 2.
                    if (player.pkg.equals(current)) {
                        currentIndex = i;
                    }
                    mMusicPlayerList.add(player);
                }

                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_FINISHED, Integer.valueOf(currentIndex)));
            }

        });
    }

    /**
     * When the pro key flag is not set, checks whether either HI_MUSIC package is installed and
     * prepares the scaled recommendation icon; in both branches the entry ends up hidden.
     */
    void recommends() {
        if (!ControlsApplication.IS_PRO_KEY_INSTALLED) {
            for (int i = 0, N = HI_MUSIC.length; i < N; i++) {
                if (HiUtil.isInstalled(MusicPlayerSettings.this, HI_MUSIC[i])) {
                    mIsMusicInstalled = true;
                    break;
                }
            }

            mMusicRecommendIcon.setImageBitmap(BitmapUtils.zoomBitmapSize(
                    BitmapFactory.decodeResource(getResources(), R.drawable.hi_music),
                    (int)getResources().getDimension(R.dimen.music_player_icon_width),
                    (int)getResources().getDimension(R.dimen.music_player_icon_height)));
            mMusicRecommend.setVisibility(View.GONE);
        } else {
            mMusicRecommend.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recommendation setup runs right away, while the player list fills later, when the posted
        // runnable runs.
        recommends();
        loadSystemMusicPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
        }
        return false;
    };
}
