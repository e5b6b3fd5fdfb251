package com.dalrotec.control.center.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrotec.control.center.R;

/**
 * Vertical list of adapter-built choices where exactly one is selected. With a divider drawable
 * the children alternate divider, choice, divider, so choice i sits at child 2*i+1.
 */
public class SingleChoice extends LinearLayout {
	int mCheckedIndex;
	int mDivider;
	Drawable mDividerDrawable;
	private DataSetObserver mChoiceObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any adapter change rebuilds every child view. Passing -1 keeps the previous
			// selection index, but the rebuilt views do not get the selected state back.
			SingleChoice.this.setupChoice(-1);
		}

		@Override
		public void onInvalidated() {
		}
	};
	SingleChoiceAdapter mAdapter;
	OnChoiceChangedListener mOnChoiceChangedListener;

	public SingleChoice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
		// Index 0 is read as the divider drawable and index 1 as its pixel size. A size of 0 means
		// the drawable's intrinsic width is used.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleChoice, defStyle, 0);
		mDividerDrawable = a.getDrawable(0);
		mDivider = a.getDimensionPixelSize(1, 0);
		a.recycle();
	}

	public SingleChoice(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.HiSingleChoiceStyle);
	}

	public void setOnChoiceChangedListener(OnChoiceChangedListener l) {
		this.mOnChoiceChangedListener = l;
	}

	public void setAdapter(SingleChoiceAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mChoiceObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			mAdapter.registerDataSetObserver(mChoiceObserver);
		}
		// Rebuilds right away, so a null adapter just clears all children.
		setupChoice(-1);
	}

	/**
	 * <p>
	 * Rebuild the choice list
	 * </p>
	 * <p>
	 * This must be called at some point after the adapter has been set or after
	 * the contents of the adapter have changed
	 * </p>
	 * 
	 * @param index
	 *            The index that need to be select after rebuild
	 */
	void setupChoice(int index) {
		// Children are always rebuilt from scratch, so any divider or choice view added from
		// outside is dropped here.
		removeAllViews();
		if (mAdapter != null) {
			int N = mAdapter.getCount();
			for (int i = 0; i < N; i++) {
				addChoice(mAdapter.getView(i, this), i);
			}
		}
		setCurrentChoice(index);
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mCheckedIndex = 0;
	}

	/**
	 * @return The choices count
	 */
	public int getChoiceCount() {
		int choiceCount = getChildCount();
		if (mDividerDrawable != null) {
			// Children are N choices plus N+1 dividers. For example, 3 choices give 7 children,
			// and (7+1)/2-1 = 3. With no children this yields -1, so no index passes the range
			// check.
			choiceCount = (choiceCount + 1) / 2 - 1;
		}
		return choiceCount;
	}

	/**
	 * Set the current selection index
	 * @param index Will be selected
	 */
	public void setCurrentChoice(int index) {
		// Out-of-range indexes, including -1, are ignored and leave mCheckedIndex unchanged.
		// After the adapter shrinks, mCheckedIndex may point past the choices, with none to
		// deselect.
		if (index >= 0 && index < getChoiceCount()) {
			View checked = getChildChoiceAt(mCheckedIndex);
			if (checked != null) {
				checked.setSelected(false);
			}
			mCheckedIndex = index;
			getChildChoiceAt(mCheckedIndex).setSelected(true);
		}
	}

	/**
	 * Get the choice view at given index
	 * @param index The index of the choice
	 * @return The view at index, may be NULL if index is invalid
	 */
	public View getChildChoiceAt(int index) {
		// Index 2 maps to child 5 when dividers are shown.
		return getChildAt(mDividerDrawable != null ? index * 2 + 1 : index);
	}
	
	/**
	 * Add choice to the SingleChoice
	 * @param choice Need to add
	 * @param index The index of the choice
	 */
	void addChoice(View choice, int index) {
		// The leading divider is added only before the first choice. Every choice then adds a
		// trailing one, which keeps the 2*i+1 layout.
		if (index == 0) {
			addDivider();
		}
		choice.setClickable(true);
		choice.setOnClickListener(new ChoiceClickedListener(index));
		this.addView(choice);
		addDivider();
	}

	/**
	 * Add a divider view to the SingleChoice
	 */
	void addDivider() {
		if (mDividerDrawable != null) {
			ImageView divider = new ImageView(getContext());
			// The width is used as the height because dividers here are horizontal lines spanning
			// the parent.
			int height = mDivider > 0 ? mDivider : mDividerDrawable.getIntrinsicWidth();
			LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			lp.setMargins(0, 0, 0, 0);
			divider.setLayoutParams(lp);
			divider.setBackgroundDrawable(mDividerDrawable);
			addView(divider);
		}
	}
	/**
	 * Notify the OnChoiceChangedListener
	 * @param index The choice Index to be send
	 * @param item The item that the adapter return, may be NULL
	 * @param user Indicate the operation is trigger by user or not
	 */
	void notifyListener(int index, Object item, boolean user) {
		if (mOnChoiceChangedListener != null) {
			mOnChoiceChangedListener.onChoiceChange(index, item, user);
		}
	}

	public interface  OnChoiceChangedListener {
		void onChoiceChange(int index, Object item, boolean user);
	}

	class ChoiceClickedListener implements View.OnClickListener {
		private final int mChoiceIndex;

		private ChoiceClickedListener(int choiceIndex) {
			mChoiceIndex = choiceIndex;
		}

		@Override
		public void onClick(View v) {
			setCurrentChoice(mChoiceIndex);
			View choice = getChildChoiceAt(mCheckedIndex);
			// Clicking the choice that is already current only restores its selected flag if it
			// was cleared, and the listener is not told. Otherwise the listener is notified with
			// user set to true.
			if (mChoiceIndex == mCheckedIndex && !choice.isSelected()) {
				choice.setSelected(true);
			} else {
				Object obj = mAdapter != null ? mAdapter.getItem(mChoiceIndex) : null;
				notifyListener(mChoiceIndex, obj, true);
			}
		}
	}

}
