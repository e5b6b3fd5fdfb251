/*
 * Builds a music panel that sends media-button key events straight to a chosen player's broadcast
 * receiver, shows that player's name and greyed icon, and binds a seek bar to the music stream
 * volume. The chosen player is stored as a JSON string under "music_player" in the
 * "control_center_settings" preferences. resetPlayer parses it into mPlayer during onCreate and
 * again whenever that key changes. A previous, play or next tap sends a down/up key pair, then
 * schedules a check one second later that sets the play toggle from whether music is playing. A
 * volume-changed receiver keeps the seek bar in step with outside changes. onDestroy unregisters
 * both the receiver and the preference listener, so it must follow onCreate.
 */
package com.dalrotec.control.center.panel;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.settings.MusicPlayerSettings;
import com.dalrotec.control.center.thememanager.ColorSchemeUtils;
import com.dalrotec.control.center.ui.ControlsUI;
import com.dalrotec.control.center.utils.BitmapUtils;
import com.dalrotec.control.center.widget.ToggleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayerPanel extends AbsPanel implements View.OnClickListener {
    
    /**
     * Parsed player choice: the display name, the package, and the class name of its media-button
     * receiver. Each field stays null until a JSON value supplies it.
     */
    final class Player {
        String app;
        String pkg;
        String receiver; // BroadcastReceiver
    }
    
    /**
     * Delay in milliseconds before the play toggle is read again, so it shows the state after the
     * player has reacted to the key.
     */
    static final long PLAY_DELAY = 1000;
    static final int MSG_PLAY_DELAY = 1;
    
    AudioManager mAudioManager;
    View mView;
    TextView mPlayerTV;
    ImageView mPlayerIcon;
    ImageView mPlayerSettings;
    ImageView mPrevious;
    ImageView mNext;
    ToggleImageView mPlayToggle;
    SeekBar mVolumeAdjustment;
    SharedPreferences mSettings;
    /**
     * Kept in a field because SharedPreferences holds listeners only weakly, and because onDestroy
     * must unregister this same instance.
     */
    SharedPreferences.OnSharedPreferenceChangeListener mSettingsChangedListener = new OnSettingsChangedListener();
    MusicControlListener mMusicControlListener = new MusicControlListener();
    Player mPlayer = new Player();
    
    
    
    
    @Override
    public View onCreate(Context context, ControlsUI controlCenter, Bundle savedInstanceState) {
        
        mContext = context;
        mControlCenter = controlCenter;
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        mView = LayoutInflater.from(mContext).inflate(R.layout.hi_ctrl_panel_music_player, null);
        
        mPrevious = (ImageView) mView.findViewById(R.id.previous);
        mPrevious.setOnClickListener(mMusicControlListener);
        
        mNext = (ImageView) mView.findViewById(R.id.next);
        mNext.setOnClickListener(mMusicControlListener);
        
        mPlayToggle = (ToggleImageView) mView.findViewById(R.id.playToggle);
        mPlayToggle.setOnClickListener(mMusicControlListener);
        
        
        mPlayerTV = (TextView)mView.findViewById(R.id.player);
        mPlayerTV.setOnClickListener(this);
        mPlayerIcon = (ImageView)mView.findViewById(R.id.player_icon);
        mPlayerIcon.setOnClickListener(this);
        mPlayerSettings = (ImageView)mView.findViewById(R.id.player_settings);
        mPlayerSettings.setOnClickListener(this);
        
        mVolumeAdjustment = (SeekBar)mView.findViewById(R.id.volumeAdjustment);
        // The bar's range runs from 0 to the stream's maximum index, so each progress step is one
        // volume step.
        mVolumeAdjustment.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVolumeAdjustment.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mVolumeAdjustment.setOnSeekBarChangeListener(new OnVolumeAdjustmentListener());
        
        mSettings = mContext.getSharedPreferences("control_center_settings", Context.MODE_PRIVATE);
        mSettings.registerOnSharedPreferenceChangeListener(mSettingsChangedListener);
        
        // Theming needs every view found above, so it runs after all findViewById calls. "default"
        // is used when no theme is saved.
        applyView(mSettings.getString("current_theme", "default"));
        
        mVolumeAdjustment.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        
        // Loads the saved player into mPlayer and the name and icon views before any control tap
        // can call play.
        resetPlayer();
        initReceiver();
        
        return mView;
    }
    
    
    
    
    /**
     * Mirrors volume changes made outside the panel, for example by hardware keys, onto the seek
     * bar.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if( "android.media.VOLUME_CHANGED_ACTION".equals(action) ){
                if( mVolumeAdjustment != null ){
                    // setProgress fires onProgressChanged, which writes the same index back to the
                    // music stream. The bar is re-read from the music stream whichever stream
                    // changed.
                    mVolumeAdjustment.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            }
        }
    };
    
    void initReceiver(){
        IntentFilter volumeFilter = new IntentFilter();
        volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        mContext.registerReceiver(mReceiver, volumeFilter);
    }
    


	final class OnSettingsChangedListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only a change to the player choice triggers a reload; other keys, including the
            // theme, are ignored here.
            if( "music_player".equals(key) ){
                resetPlayer();
            }
        }
        
    }
    
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the panel, and the
     * delayed toggle refresh runs there.
     */
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_PLAY_DELAY:
                resetPlayToggle();
                break;

            default:
                break;
            }
        }
        
    };
    
    void resetPlayToggle(){
        mPlayToggle.setChecked(isMusicActive());
    }
    
    /**
     * An empty or absent "music_player" value only shows the choose-player tip, and any earlier
     * mPlayer fields stay as they were. Keys are read in order: "app", "pkg", "name". A missing
     * key or an unknown package stops the parse there, so later fields keep their old values.
     */
    void resetPlayer(){
        
        String player = mSettings.getString("music_player", "");
        if( !"".equals(player) ){
            try {
                JSONObject json = new JSONObject(player);
                mPlayer.app = json.getString("app");
                if( mPlayerTV != null ){
                    mPlayerTV.setText( mPlayer.app );
                }
                mPlayer.pkg = json.getString("pkg");
                if( mPlayerIcon != null ){
					// getApplicationIcon throws NameNotFoundException if the package is not
					// installed, which skips the icon and the receiver name below.
					mPlayerIcon.setImageBitmap(BitmapUtils.zoomBitmapSize(
								BitmapUtils.toBitmap(mContext.getPackageManager().getApplicationIcon(mPlayer.pkg)),
								(int)mContext.getResources().getDimension(R.dimen.control_panel_player_icon_width), 
								(int)mContext.getResources().getDimension(R.dimen.control_panel_player_icon_height)));
					
					
					//图标去色显示
					ColorMatrix cm = new ColorMatrix();   
					// Saturation 0 makes the icon grey.
					cm.setSaturation(0);    
					ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm); 
					mPlayerIcon.setColorFilter(filter);
					
					
                }
                // "name" holds the receiver class that play addresses through its ComponentName.
                mPlayer.receiver = json.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            if( mPlayerTV != null ){
                mPlayerTV.setText(mContext.getString(R.string.tips_music_player_choice));
            }
        }
        
    }

    final class MusicControlListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Starts as next, so a click from any other view id also sends next.
            int event = KeyEvent.KEYCODE_MEDIA_NEXT;
            switch (v.getId()) {
            case R.id.previous:
                event = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                break;
            case R.id.playToggle:
                // The headset-hook key is sent for play, and players commonly treat it as
                // play/pause.
                event = KeyEvent.KEYCODE_HEADSETHOOK;
                break;
            case R.id.next:
                event = KeyEvent.KEYCODE_MEDIA_NEXT;
                break;
            default:
                break;
            }
            play(event);
            
            // Cancelling the pending check means rapid taps produce a single toggle refresh, one
            // second after the last tap.
            mHandler.removeMessages(MSG_PLAY_DELAY);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PLAY_DELAY), PLAY_DELAY);
            
        }
        
    }

    void play(int event){
        
        // Without both a package and a receiver class no explicit target exists, so nothing is
        // sent.
        if( mPlayer.pkg == null || "".equals(mPlayer.pkg) || mPlayer.receiver == null || "".equals(mPlayer.receiver) ){
            return;
        }
        
        // The explicit component delivers each intent only to the chosen player's receiver instead
        // of every media-button receiver.
        ComponentName componentName = new ComponentName(mPlayer.pkg, mPlayer.receiver); 
        long uptime = SystemClock.uptimeMillis(); 
        //send ACTION_DOWN
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON); 
        // Down and event times are the same uptime, and the repeat count is 0, as for a single
        // fresh press.
        KeyEvent downEvent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_DOWN, event, 0);
        
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent); 
        downIntent.setComponent(componentName); 
        mContext.sendOrderedBroadcast(downIntent, null); 
        
        
        //send ACTION_UP
        uptime = SystemClock.uptimeMillis(); 
        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON); 
        KeyEvent upEvent = new KeyEvent(uptime, uptime, KeyEvent.ACTION_UP, event, 0);
        
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent); 
        upIntent.setComponent(componentName); 
        mContext.sendOrderedBroadcast(upIntent, null); 
        
    }
    
    boolean isMusicActive(){
        // True when any app is playing music, not only the chosen player.
        return ((AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
    }
    
    final class OnVolumeAdjustmentListener implements SeekBar.OnSeekBarChangeListener{

        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Flags 0 change the volume without showing the system volume UI or playing a sound.
            // User and programmatic changes are both applied.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            
        }
        
    }

    @Override
    public void onResume() {
        // Refreshes the toggle on resume, since playback may have changed while the panel was
        // hidden.
        resetPlayToggle();
    }
    
    @Override
    public void onDestroy() {
        // super clears mControlCenter first; the preference listener and receiver are released
        // next.
        super.onDestroy();
        mSettings.unregisterOnSharedPreferenceChangeListener(mSettingsChangedListener);
        mContext.unregisterReceiver(mReceiver);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.player:
        case R.id.player_icon:
            // If the package has no launch intent, or starting it fails, the exception is
            // swallowed and the panel is not disabled.
            if( mPlayer.pkg != null && !"".equals(mPlayer.pkg) ){
                try {
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mPlayer.pkg);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    mControlCenter.disable();
                } catch (Exception e) { }
            }else{
                // With no player chosen, tapping the name or icon opens the player settings screen
                // instead.
                Intent settings = new Intent(mContext, MusicPlayerSettings.class);
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(settings);
                mControlCenter.disable();
            }
            break;
        case R.id.player_settings:
            Intent settings = new Intent(mContext, MusicPlayerSettings.class);
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(settings);
            mControlCenter.disable();
            break;

        default:
            break;
        }
    }
    
    
    /**
     * Restyles the panel's icons, seek bar and text for the named theme. It must run after
     * onCreate has found the views it uses.
     */
    public void applyView(String nowTheme){
    	ColorSchemeUtils.setImageBitmap(mContext, mPlayerSettings, "hi_music_player_settings", nowTheme);
    	ColorSchemeUtils.setSelectorImageDrawable(mContext, mPrevious,"hi_ctrl_music_previous",nowTheme);
        ColorSchemeUtils.setSelectorImageDrawable(mContext, mNext,"hi_ctrl_music_next",nowTheme);
        ColorSchemeUtils.setMusicPlayToggleImageDrawable(mContext, mPlayToggle,nowTheme);
        ImageView music_higher = (ImageView)mView.findViewById(R.id.music_higher);
        ImageView music_lower = (ImageView )mView.findViewById(R.id.music_lower);
        ColorSchemeUtils.setImageBitmap(mContext, music_higher, "sound_up", nowTheme);
        ColorSchemeUtils.setImageBitmap(mContext, music_lower, "sound_down", nowTheme);
        ColorSchemeUtils.changeSeekBarStyle(mContext,mVolumeAdjustment,"seekbar_style",nowTheme);
        ColorSchemeUtils.setTextColor(mContext, mPlayerTV, nowTheme);
    }
    
}
