/*
 * Image view that displays one toggle. It subscribes to the toggle's change notifications to
 * redraw its image and forwards clicks and long clicks to the toggle's callbacks.
 */
package com.dalrotec.control.center.panel.toggle;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ToggleView extends ImageView {

	Toggle mToggle;

	public ToggleView(Context context) {
		super(context);
		setClickable(true);
	}

	public ToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * onChanged runs when the toggle calls notifyDataSetChanged and redraws the image from
	 * getDrawable.
	 */
	DataSetObserver mToggleObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			refresh();
		}

		@Override
		public void onInvalidated() {

		}
	};

	/**
	 * Associates a toggle to this view. The view is responsible for showing
	 * information of the toggle and provides a click listener for the toggle
	 */
	public void setToggle(final Toggle toggle) {
		// The old toggle is unregistered first so that a replaced toggle no longer redraws this
		// view.
		if (mToggle != null) {
			mToggle.unregisterDataSetObserver(mToggleObserver);
		}
		mToggle = toggle;
		if (toggle != null)
			mToggle.registerDataSetObserver(mToggleObserver);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listeners capture the toggle parameter passed to this call, not the mToggle
				// field.
				toggle.onClickedCallback();
			}
		});

		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				toggle.onLongClickedCallback();
				// Returning true consumes the long press, so a normal click does not also fire.
				return true;
			}
		});
		refresh();
	}

	void refresh() {
		if (mToggle != null) {
			setImageDrawable(mToggle.getDrawable());
		}
	}

	public void recycle() {
		if (mToggle != null) {
			// Hands cleanup to the toggle, which removes its system registrations.
			mToggle.recycle();
		}
	}
}
