/*
 * Holds the toggle order in mSort as a list of toggle-type strings, read from the shared settings
 * as a comma-separated string or the default order, and shows it in a ListView through
 * ToggleAdapter. Releasing a row's drag handle over another row moves the toggle there, and Reset
 * restores the default order. Every change goes through saveSort, which writes the joined list
 * back under the same key and redraws the list, so after each change the stored string matches
 * mSort.
 */
package com.dalrotec.control.center.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.panel.toggle.Toggle;
import com.dalrotec.control.center.panel.toggle.ToggleFactory;
import com.dalrotec.control.center.ui.ControlsCenter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Orders the panel's toggles: a row is dragged by its handle to a new place, and the order is
 * saved to "toggles_sort", which the running TogglePanel listens to.
 */
public class ShortcutToggleSettings extends Activity implements View.OnClickListener {
    Button mFinish;
    Button mReset;
    ListView mDragList;
    SharedPreferences mSettings;
    /**
     * Indexed by toggle type: the number stored for a toggle is the index of its title in this
     * array.
     */
    String[] mToggleNames;
    /**
     * Each element is a decimal toggle type such as "3"; its index in the list is the toggle's
     * place in the panel.
     */
    ArrayList<String> mSort = new ArrayList<String>();
    ToggleAdapter mAdapter = new ToggleAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_ctrl_shortcut_toggle_settings);
        mSettings = getSharedPreferences(ControlsCenter.CONTROL_CENTER_SETTINGS, Context.MODE_PRIVATE);
        mToggleNames = getResources().getStringArray(R.array.toggles_array);

        mFinish = (Button)findViewById(R.id.shortcut_toggle_back);
        mFinish.setOnClickListener(this);
        mReset = (Button)findViewById(R.id.shortcut_toggle_reset);
        mReset.setOnClickListener(this);

        // A stored "2,0,1" becomes the list ["2", "0", "1"], shown top to bottom in that order.
        mSort.addAll(Arrays.asList(mSettings.getString(ControlsCenter.TOGGLES_SORT,
                ControlsCenter.TOGGLES_DEF_SORT).split(",")));
        mDragList = (ListView)findViewById(R.id.drag_list);
        mDragList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.shortcut_toggle_back:
            finish();
            overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
            break;
        case R.id.shortcut_toggle_reset:
            mSort.clear();
            // Reset replaces the whole list with the default and saves it at once; the previous
            // order is not kept anywhere.
            mSort.addAll(Arrays.asList(ControlsCenter.TOGGLES_DEF_SORT.split(",")));
            saveSort();
            break;
        }
    }

    /**
     * Moves the toggle at from to the place of to, then saves and shows the new order.
     */
    void moveToggle(int from, int to) {
        // pointToPosition returns -1 (INVALID_POSITION) when the finger is released outside every
        // row, so that case and a drop on the row's own place leave the order as it is.
        if (to < 0 || to >= mSort.size() || to == from) {
            return;
        }
        // remove shifts later items up before add inserts: with [a,b,c,d], moving 0 to 2 gives
        // [b,c,a,d], so the toggle lands on the row it was dropped on.
        mSort.add(to, mSort.remove(from));
        saveSort();
    }

    void saveSort() {
        // commit() writes before returning, so the stored order is already current when the list
        // redraws.
        mSettings.edit().putString(ControlsCenter.TOGGLES_SORT, TextUtils.join(",", mSort)).commit();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
        }
        // Back finishes with the same slide transition as the back button; false is returned for
        // every key, Back included.
        return false;
    }

    final class ToggleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSort.size();
        }

        @Override
        public Object getItem(int position) {
            return mSort.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.hi_ctrl_draglist_item, parent, false);
            // The row's string is parsed into the toggle type, which chooses both the toggle the
            // factory builds and the title shown.
            int type = Integer.parseInt(mSort.get(position));
            // The toggle is built as the panel builds it, only to show its current icon.
            Toggle toggle = ToggleFactory.createToggle(ShortcutToggleSettings.this, null, type);
            ((ImageView)row.findViewById(R.id.toggle_icon)).setImageDrawable(toggle.getDrawable());
            // Only the drawable is taken from the toggle, and the toggle is recycled before the
            // row is returned.
            toggle.recycle();
            ((TextView)row.findViewById(R.id.toggle_title)).setText(mToggleNames[type]);
            row.findViewById(R.id.drag_handle).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The list must not take the drag over to scroll.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Raw coordinates are measured on the screen; subtracting the list's
                        // screen origin gives the list coordinates pointToPosition expects. For
                        // example, a release at raw y 900 over a list whose top is at 300 looks up
                        // the row at y 600.
                        int[] listOnScreen = new int[2];
                        mDragList.getLocationOnScreen(listOnScreen);
                        moveToggle(position, mDragList.pointToPosition((int) event.getRawX() - listOnScreen[0],
                                (int) event.getRawY() - listOnScreen[1]));
                    }
                    // Every handle event is consumed, so the handle triggers no click of its own,
                    // and the UP event still reaches this listener.
                    return true;
                }
            });
            return row;
        }
    }
}
