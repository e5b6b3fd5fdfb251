/*
 * Keeps a checked flag and adds android's state_checked to the view's drawable state while the
 * flag is set, so a state-list drawable switches faces when setChecked flips it.
 */
package com.dalrotec.control.center.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose checked state selects the state_checked face of its drawable.
 */
public class ToggleImageView extends ImageView {
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private boolean mChecked;

	public ToggleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChecked(boolean checked) {
		// Setting the same value again skips refreshDrawableState, so the drawable state is
		// rebuilt only when the flag really changes.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so the checked state fits when merged in; when unchecked, the
		// slot stays unused.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
