/*
 * Abstract data source for a choice view: subclasses supply the count, the items and a view per
 * position. After their data changes they call notifyDataSetChanged, so that every DataSetObserver
 * registered here hears onChanged. Each adapter holds its own DataSetObservable for the observer
 * list.
 */
package com.dalrotec.control.center.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the choice views of a SingleChoice and tells it when they change.
 */
public abstract class SingleChoiceAdapter {
	private final DataSetObservable mObservable = new DataSetObservable();

	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract View getView(int position, ViewGroup parent);

	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
