/*
 * A FrameLayout that shows a prompt and an arrow indicator and passes touch, attach and expand
 * events to a ControlsCenter held in mService. Touches go to the service through
 * onInterceptTouchEvent first, and onTouchEvent passes on the rest of the gesture. The arrow drops
 * to half alpha three seconds after inflation, or after it is shown again, through a delayed
 * Handler message. Tapping the arrow expands the service's view only when the arrow effect is on.
 * A long press hides the whole view and posts an ongoing notification whose tap sends a broadcast
 * with a "show" extra.
 */
package com.dalrotec.control.center.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.utils.HiLog;
import com.dalrotec.control.center.widget.SlideText;

public class DisguiseView extends FrameLayout {
	static final int FOREGROUND_NOTIFICATION = 100;
	static final int MSG_ARROW_FOUNTAIN = 1;
	/**
	 * Delay in milliseconds, as sendEmptyMessageDelayed takes it, so the arrow dims 3 seconds
	 * after the message is queued.
	 */
	static final int TIME_DELAYED = 3000;
	/**
	 * Both alpha values are on the 0–255 scale of ImageView.setAlpha(int): 255 is fully opaque and
	 * 123 is about half.
	 */
	static final int OPACITY = 255;
	static final int SEMI_TRANSPARENT = 123;
	private NotificationManager mNotificationManager;
	private Context mContext;
	ImageView mArrow;
	FrameLayout mArrowContainer;
	SlideText mPrompt;
	/**
	 * Package-visible, so code outside this class sets it; the attach, click and touch paths check
	 * it for null before use.
	 */
	ControlsCenter mService;
	/**
	 * Gates tap-to-expand on the arrow; it stays false until setArrowEffectEnabled(true).
	 */
	boolean mArrowEffect = false;
	public DisguiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The service hears of the attach only if it was assigned before the view reached the
		// window.
		if (null != mService) {
			mService.onControlsViewAttached();
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mPrompt = (SlideText)findViewById(R.id.ctrl_opr_prompt);

		mArrowContainer = (FrameLayout)findViewById(R.id.ctrl_opr_indicator);
		mArrow = (ImageView) findViewById(R.id.ctrl_opr_arraw);
		mArrowContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mArrowEffect) {
					HiLog.d("Arrow effect animate expand.",false);
					if (null != mService) {
						mService.animateExpand();
					}
				}
			}
		});
		// Schedules the first dimming as soon as the children are found, so the arrow starts
		// opaque and fades after 3 seconds.
		mHandler.sendEmptyMessageDelayed(MSG_ARROW_FOUNTAIN, TIME_DELAYED);
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Long press hides the view and posts an ongoing notification to bring it back
		mArrowContainer.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Hides this whole view, not just the arrow; only the notification's broadcast
				// offers a way back.
				DisguiseView.this.setVisibility(View.GONE);
				Vibrator vib = (Vibrator) mContext
						.getSystemService(Context.VIBRATOR_SERVICE);
				final Notification n = new Notification();
				n.icon = R.drawable.controls_center_arrow_upward;
				n.tickerText = mContext
						.getString(R.string.control_center_here);
				vib.vibrate(50);

				// Marks the notification as ongoing, so the user can't clear it from the list.
				n.flags |= Notification.FLAG_ONGOING_EVENT;

				Intent killer=new Intent("com.dalrotec.control.center");
				killer.putExtra("show", true);
				// Request code 0 and flags 0, so each long press reuses an equal pending broadcast
				// instead of stacking new ones.
				PendingIntent contentIntent=PendingIntent.getBroadcast(mContext, 0, killer, 0);
				n.setLatestEventInfo(mContext, mContext.getString(R.string.control_center_here), mContext.getString(R.string.control_conter_click_here_back_mianscreen), contentIntent);
					// Posting again under the same id 101 replaces the previous notification
					// rather than adding another.
					mNotificationManager.notify(101,
							n);
				
				return true;
			}
		});
	}
	/**
	 * Built with no Looper argument, so it runs on the thread that created the view; dimming only
	 * touches mArrow, which must stay on that thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ARROW_FOUNTAIN:
				mArrow.setAlpha(SEMI_TRANSPARENT);
				break;
				
			default:
				break;
			}
			
			
		}
		
	};

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onInterceptTouchEvent has already passed the DOWN to the service, so it is skipped here
		// to avoid delivering it twice. Returning true keeps the rest of the gesture coming to
		// this view.
		if (event.getAction() != MotionEvent.ACTION_DOWN && null != mService) {
			mService.interceptTouchEvent(event);
		}
		return true;
	}

	
	  @Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		  if (null == mService)
			  return super.onInterceptTouchEvent(event);
		  // The service gets the first look at every event; when it returns true, the gesture is
		  // taken from the children, so the arrow's click and long-press listeners won't fire.
		  return ((mService.interceptTouchEvent(event)) || super.onInterceptTouchEvent(event));
	}
	 
	public void setPromptEnabled(boolean enable){
		mPrompt.setVisibility(enable?View.VISIBLE:View.GONE);
	}
	public int getPromptHeight(){
		return mPrompt.getMeHeight();
	}
	/**
	 * Either way any pending dimming message is cleared. Showing the arrow restarts the dimming
	 * delay, so only one message is queued. Hiding it puts the arrow back to full alpha 255.
	 */
	public void setArrowIndicatorEnabled(boolean enable){
		mArrowContainer.setVisibility(enable?View.VISIBLE:View.GONE);
		mHandler.removeMessages(MSG_ARROW_FOUNTAIN);
		if (enable) {
			mHandler.sendEmptyMessageDelayed(MSG_ARROW_FOUNTAIN, TIME_DELAYED);
		} else {
			mArrow.setAlpha(OPACITY);
		}
	}
	public void setArrowEffectEnabled(boolean enable) {
		mArrowEffect = enable;
	}
	
	
}
