package com.dalrotec.control.center.widget;

/**
 * Supplies the item views of a LinearPager; the same contract as SingleChoiceAdapter.
 */
public abstract class LinearPagerAdapter extends SingleChoiceAdapter {
}
