/*
 * Settings row built from an inflated layout with a left label, a right label and a right image;
 * its setters and getters pass straight through to those children. Both constructors run initViews
 * first, so the child fields are set before any setter can be called. setViewEnable recolors both
 * labels from color resources and then sets the row's own enabled state.
 */
package com.dalrotec.control.center.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotec.control.center.R;

public class HiCtrlSettingsItemView extends LinearLayout {

	private TextView mRightTextView;
	private TextView mLeftTextView;
	private ImageView mRightImg;
	private LayoutInflater mInflater;

	public HiCtrlSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public HiCtrlSettingsItemView(Context context) {
		super(context);
		initViews(context, null);
	}

	private void initViews(Context context, AttributeSet attrs) {
		// from is static, so this inflates the layout into this view with attachToRoot true
		// whatever the field holds; the lookups below then find children of that layout.
		mInflater.from(context).inflate(R.layout.hi_ctrl_settings_item_view,
				this, true);
		mLeftTextView = (TextView) findViewById(R.id.left_txt);
		mRightTextView = (TextView) findViewById(R.id.right_txt);
		mRightImg = (ImageView) findViewById(R.id.right_img);
	}

	public void setLeftTextColor(int color) {
		mLeftTextView.setTextColor(color);

	}

	/**
	 * Returns the label text as a String; an empty label gives an empty string.
	 */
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

	public String getRightTxt() {
		String rightTxt = mRightTextView.getText().toString();
		if (rightTxt.equals("")) {
			rightTxt = "";
		}
		return rightTxt;
	}

	public void setRightText(String rightTxt) {
		mRightTextView.setText(rightTxt);
	}

	public void setRightImg(int rightImg) {
		mRightImg.setImageResource(rightImg);
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setRightImgVisisble(int visisble) {
		mRightImg.setVisibility(visisble);
	}

	public void setViewEnable(Context c, boolean flag) {

		if (flag) {
			mRightTextView.setTextColor(c.getResources().getColor(
					R.color.text_enabled_color));
			mLeftTextView.setTextColor(c.getResources().getColor(
					R.color.text_enabled_color));
		} else {
			mRightTextView.setTextColor(c.getResources().getColor(
					R.color.text_disabled_color));
			mLeftTextView.setTextColor(c.getResources().getColor(
					R.color.text_disabled_color));
		}
		setEnabled(flag);
	}
}
