/*
 * Settings row with a label and a toggle button, inflated from its own layout by both
 * constructors. The listener given to setToggleListener is kept and installed on the toggle, so a
 * later setToggleState call that changes the checked state also reaches that listener.
 */
package com.dalrotec.control.center.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalrotec.control.center.R;

public class HiCtrlSettingsToggleItemView extends LinearLayout {

	private TextView mLeftTextView;
	private ToggleButton mToggleView;

	private LayoutInflater mInflater;
	private CompoundButton.OnCheckedChangeListener mListener;

	public HiCtrlSettingsToggleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public HiCtrlSettingsToggleItemView(Context context) {
		super(context);
		initViews(context, null);
	}

	private void initViews(Context context, AttributeSet attrs) {
		mInflater.from(context).inflate(
				R.layout.hi_ctrl_settings_toggle_item_view, this, true);
		mLeftTextView = (TextView) findViewById(R.id.left_txt);
		mToggleView = (ToggleButton) findViewById(R.id.toggle_view);
	}

	public String getLeftTxt() {
		String rightTxt = mLeftTextView.getText().toString();
		if (rightTxt.equals("")) {
			rightTxt = "";
		}
		return rightTxt;
	}

	public void setLeftText(String leftTxt) {
		mLeftTextView.setText(leftTxt);
	}

	/**
	 * Passing null removes the callback from the toggle.
	 */
	public void setToggleListener(CompoundButton.OnCheckedChangeListener mListener) {
		this.mListener = mListener;

		mToggleView.setOnCheckedChangeListener(mListener);
	}

	/**
	 * Call this before setToggleListener when the change should not reach the listener, since
	 * setChecked notifies it only when the state actually changes.
	 */
	public void setToggleState(boolean state) {

		mToggleView.setChecked(state);
	}
}
