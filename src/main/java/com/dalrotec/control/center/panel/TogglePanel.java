/*
 * Lays out the configured toggles in pages of five inside a pager and refills them when the order
 * preference changes. onCreate reads the settings, registers a preference listener, inflates the
 * layout and calls initPager, which builds one LinearPager with its own TogglePagerAdapter per
 * page and hands the pages to ToggleViewPagerAdapter. When toggles_sort changes,
 * onToggleConfigurationChanged refills the existing page adapters in place. A hierarchy listener
 * recycles each ToggleView when it leaves a page, and onDestroy triggers this by clearing every
 * page.
 */
package com.dalrotec.control.center.panel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotec.control.center.R;
import com.dalrotec.control.center.panel.toggle.Toggle;
import com.dalrotec.control.center.panel.toggle.ToggleFactory;
import com.dalrotec.control.center.panel.toggle.ToggleView;
import com.dalrotec.control.center.ui.ControlsUI;
import com.dalrotec.control.center.widget.LinearPager;
import com.dalrotec.control.center.widget.LinearPagerAdapter;
import android.support.v4.view.PagerAdapter;
import com.dalrotec.control.center.widget.UnderlinePageIndicator;
import com.dalrotec.control.center.widget.VerticalViewPager;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TogglePanel extends AbsPanel {
    /**
     * Page size used to split the toggle list.
     */
    static final int NUMBER_PER_PAGER = 5;
    View mRoot;
    ViewGroup mToggleRoot;
    /**
     * Pages and adapters are added in step, so index i of one list belongs to index i of the
     * other; onToggleConfigurationChanged relies on this.
     */
    ArrayList<LinearPager> mTogglePager = new ArrayList<LinearPager>();
    ArrayList<TogglePagerAdapter> mTogglePagerAdapter = new ArrayList<TogglePagerAdapter>();

    SharedPreferences mSettings;
    UnderlinePageIndicator mIndicator;
    
    /**
     * Kept in a field so the listener stays reachable while registered, because SharedPreferences
     * holds its listeners only weakly.
     */
    SharedPreferences.OnSharedPreferenceChangeListener mToggleConfigurationChangedListener
            = new OnToggleConfigurationChangedListener();

    final class OnToggleConfigurationChangedListener 
            implements SharedPreferences.OnSharedPreferenceChangeListener {
                
        public void onSharedPreferenceChanged(SharedPreferences settings, String key) {
            // Only the toggle order key triggers a refill; its default matches the one in
            // initPager.
            if ("toggles_sort".equals(key)) {
                onToggleConfigurationChanged(settings.getString("toggles_sort", "0,1,2,3,4,5,6,7,8,9"));
            }
        }
    }
    
    @Override
    public View onCreate(Context context, ControlsUI controlCenter, Bundle savedInstanceState) {
        mControlCenter = controlCenter;
        mContext = context;
        mSettings = mContext.getSharedPreferences("control_center_settings", Context.MODE_PRIVATE);
        mSettings.registerOnSharedPreferenceChangeListener(mToggleConfigurationChangedListener);
        mRoot = LayoutInflater.from(context).inflate(R.layout.hi_ctrl_toggle_panel, null);
        mToggleRoot = (ViewGroup) mRoot.findViewById(R.id.TogglePager);
        mIndicator = (UnderlinePageIndicator) mRoot.findViewById(R.id.indicator);
        initPager();
        return mRoot;
    }
    
    void initPager() {
        String togglesPref = mSettings.getString("toggles_sort", "0,1,2,3,4,5,6,7,8,9");
        // A -1 entry is always appended after the stored ids, so the list is never empty; with the
        // ten default ids N is 11, which makes 3 pages: ids 0 to 4, ids 5 to 9, and a last page
        // holding only -1.
        String[] myToggles = (togglesPref +",-1").split(",");
        int N = myToggles.length;
        int pager;
        // Ceiling of N divided by the page size.
        if (N % TogglePanel.NUMBER_PER_PAGER == 0) {
            pager = N / TogglePanel.NUMBER_PER_PAGER;
        } else {
            pager = N / TogglePanel.NUMBER_PER_PAGER + 1;
        }
        for (int pageIndex = 1; pageIndex <= pager; pageIndex++) {
            LinearPager togglePager = (LinearPager) LayoutInflater.from(mContext).
                    inflate(R.layout.hi_ctrl_toggle_pager, null);
            // Lets ToggleViews removed from this page be recycled, as done in mCallback.
            togglePager.setOnHierarchyChangeListener(mCallback);
            TogglePagerAdapter togglePagerAdapter = new TogglePagerAdapter();
            ArrayList<Toggle> toggles = new ArrayList<Toggle>();
            int pageEnd;
            // The last page takes whatever remains, up to five entries.
            if (pageIndex == pager) {
                pageEnd = N;
            } else {
                pageEnd = pageIndex * TogglePanel.NUMBER_PER_PAGER;
            }
            
            for (int toggleIndex = (pageIndex - 1) * TogglePanel.NUMBER_PER_PAGER; 
                        toggleIndex < pageEnd; toggleIndex++) {
                // Integer.valueOf throws NumberFormatException for an entry that is not a number,
                // which aborts onCreate.
                toggles.add(ToggleFactory.createToggle(mContext, mControlCenter, Integer.valueOf(myToggles[toggleIndex])));
            }
            
            togglePagerAdapter.setToggleList(toggles);
            togglePager.setAdapter(togglePagerAdapter);
            mTogglePager.add(togglePager);
            mTogglePagerAdapter.add(togglePagerAdapter);
        }
        // Only a horizontal ViewPager gets the underline indicator; a VerticalViewPager gets the
        // pages without it.
        if (mToggleRoot instanceof ViewPager) {
            ViewPager root = (ViewPager)mToggleRoot;
            root.setAdapter(new ToggleViewPagerAdapter(mTogglePager));
            mIndicator.setViewPager(root);
        } else if (mToggleRoot instanceof VerticalViewPager) {
            VerticalViewPager root = (VerticalViewPager)mToggleRoot;
            root.setAdapter(new ToggleViewPagerAdapter(mTogglePager));
        }
    }

    /**
     * Serves the prebuilt page views; each page's key object is the view itself, so
     * isViewFromObject is an identity check.
     */
    final class ToggleViewPagerAdapter extends PagerAdapter {
        
        List<LinearPager> mToggleViews;
        public ToggleViewPagerAdapter(List<LinearPager> views) {
            mToggleViews = views;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mToggleViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Detaches the page from whichever pager type holds it; the view stays in mToggleViews
            // for later reuse.
            if (container instanceof ViewPager) {
                ((ViewPager)container).removeView(mToggleViews.get(position));
            } else if (container instanceof VerticalViewPager) {
                ((VerticalViewPager)container).removeView(mToggleViews.get(position));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is just the page index as text.
            return "" + position;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the stored page view to the container and returns that view as the key.
            if (container instanceof ViewPager) {
                ((ViewPager)container).addView(mToggleViews.get(position));
            } else if (container instanceof VerticalViewPager) {
                ((VerticalViewPager)container).addView(mToggleViews.get(position));
            }
            return mToggleViews.get(position);
        }
    }
    
    @Override
    public void onDestroy() {        
        // Unregisters the listener, then clears each page, which fires onChildViewRemoved and
        // recycles its ToggleViews.
        super.onDestroy();
        mSettings.unregisterOnSharedPreferenceChangeListener(mToggleConfigurationChangedListener);
        for (LinearPager pager : mTogglePager) {
            pager.removeAllViews();
        }
        mToggleRoot.removeAllViews();
    }
    
    ViewGroup.OnHierarchyChangeListener mCallback = new ViewGroup.OnHierarchyChangeListener() {

        @Override
        public void onChildViewAdded(View parent, View child) {
            // nothing to do
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Only ToggleView children are recycled; any other child is ignored.
            if (child instanceof ToggleView) {
                ToggleView tv = (ToggleView) child;
                tv.recycle();
            }
        }
    };

    /**
     * Adapter for one page: holds that page's Toggle list and builds a new ToggleView for each
     * position.
     */
    final class TogglePagerAdapter extends LinearPagerAdapter {
        ArrayList<Toggle> mTogglesList = new ArrayList<Toggle>();
        
        public TogglePagerAdapter() {
        }

        @Override
        public int getCount() {
            return mTogglesList.size();
        }

        public void setToggleList(ArrayList<Toggle> list) {
            // Replaces the list reference without notifying; a page already on screen then needs
            // notifyDataSetChanged.
            mTogglesList = list;
        }

        @Override
        public Object getItem(int position) {
            return mTogglesList.get(position);
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            ToggleView toggleView = new ToggleView(mContext);
            toggleView.setToggle(mTogglesList.get(position));
            return toggleView;
        }
    }
    /**
     * Refills the existing pages with the new order, and does nothing while mControlCenter is
     * null. No pages are added or removed: a list needing more pages than initPager made makes
     * mTogglePagerAdapter.get throw IndexOutOfBoundsException, and with fewer pages the extra
     * pages keep their old toggles.
     */
    void onToggleConfigurationChanged(String sort) {
        if (mControlCenter != null) {
            String[] myToggles = (sort +",-1").split(",");
            int N = myToggles.length;
            int pager;
            TogglePagerAdapter toggleAdapter;
            if (N % TogglePanel.NUMBER_PER_PAGER == 0) {
                pager = N / TogglePanel.NUMBER_PER_PAGER;
            } else {
                pager = N / TogglePanel.NUMBER_PER_PAGER + 1;
            }
            for (int pageIndex = 1; pageIndex <= pager; pageIndex++) {
                toggleAdapter = mTogglePagerAdapter.get(pageIndex - 1);
                ArrayList<Toggle> toggles = new ArrayList<Toggle>();
                int pageEnd;
                if (pageIndex == pager) {
                    pageEnd = N;
                } else {
                    pageEnd = pageIndex * TogglePanel.NUMBER_PER_PAGER;
                }
                
                for (int toggleIndex = (pageIndex - 1) * TogglePanel.NUMBER_PER_PAGER; 
                            toggleIndex < pageEnd; toggleIndex++) {
                    toggles.add(ToggleFactory.createToggle(mContext, mControlCenter, Integer.valueOf(myToggles[toggleIndex])));
                }
                toggleAdapter.setToggleList(toggles);
                // Makes the page rebuild its views from the new list.
                toggleAdapter.notifyDataSetChanged();
            }
        }
    }
}
