/*
 * Mirrors a ViewPager's adapter into a TabLayout. The constructor hooks the pager's adapter-change
 * callback and the tab layout's layout-change callback, then attaches to the current adapter,
 * whose DataSetObserver calls updateTabs on each change. updateTabs rebuilds the tabs only when
 * the count or titles differ, selects the current page and asks for a tab mode check. Mode checks
 * are posted to the TabLayout's message queue, with at most one pending, and are only queued while
 * auto adjust is on. After release() every entry point returns early, and nothing turns it back
 * on.
 */
package com.melvolor.pics.widgets;

import android.database.DataSetObserver;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import lombok.NonNull;

/**
 * Keeps a TabLayout's tabs in step with a ViewPager's adapter (tab count and page titles), and,
 * when auto adjust is on, switches the tabs between fixed mode (they all fit) and scrollable mode.
 * release() detaches it from both views.
 */
public final class TabLayoutHelper {

    @NonNull private final TabLayout mTabLayout;
    @NonNull private final ViewPager mViewPager;
    /**
     * This is the adapter whose observer is registered. It is null before one is set, while the
     * pager has none, and after release.
     */
    @Nullable private PagerAdapter mAdapter;
    private boolean mAutoAdjustTabMode;
    /**
     * Once this is set, updateTabs, requestAdjustTabMode and adjustTabMode return at once, so
     * callbacks that arrive late do nothing.
     */
    private boolean mReleased;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateTabs();
        }

        @Override
        public void onInvalidated() {
            updateTabs();
        }
    };

    /**
     * This follows adapter swaps on the pager and moves the observer from the old adapter to the
     * new one.
     */
    private final ViewPager.OnAdapterChangeListener mAdapterChangeListener =
            (viewPager, oldAdapter, newAdapter) -> setAdapter(newAdapter);

    /**
     * A single Runnable instance lets removeCallbacks cancel a pending post before a new one is
     * made.
     */
    private final Runnable mAdjustTabModeRunnable = this::adjustTabMode;

    private final View.OnLayoutChangeListener mLayoutChangeListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Only a width change can alter whether the tabs fit, so height-only layout
                // changes are ignored.
                if (right - left != oldRight - oldLeft) {
                    requestAdjustTabMode();
                }
            };

    public TabLayoutHelper(@NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
        if (tabLayout == null) {
            throw new NullPointerException("tabLayout");
        }
        if (viewPager == null) {
            throw new NullPointerException("viewPager");
        }
        mTabLayout = tabLayout;
        mViewPager = viewPager;
        // The listeners are added first. setAdapter then syncs right away, so a pager that already
        // has an adapter gets its tabs here.
        mViewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        mTabLayout.addOnLayoutChangeListener(mLayoutChangeListener);
        setAdapter(viewPager.getAdapter());
    }

    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        // A repeated call with the same value changes nothing. Enabling queues a mode check, and
        // disabling cancels a queued one.
        if (mAutoAdjustTabMode == enabled) {
            return;
        }
        mAutoAdjustTabMode = enabled;
        if (enabled) {
            requestAdjustTabMode();
        } else {
            mTabLayout.removeCallbacks(mAdjustTabModeRunnable);
        }
    }

    public void release() {
        // A second call returns here, so the listeners are only removed once.
        if (mReleased) {
            return;
        }
        mReleased = true;
        mTabLayout.removeCallbacks(mAdjustTabModeRunnable);
        mTabLayout.removeOnLayoutChangeListener(mLayoutChangeListener);
        mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mAdapter = null;
        }
    }

    private void setAdapter(@Nullable PagerAdapter adapter) {
        // The old adapter is dropped before the new one is watched, so only one adapter is
        // observed at a time. With a null adapter the count is 0, and updateTabs removes every
        // tab.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        updateTabs();
    }

    /**
     * Rebuilds the tabs from the adapter when their count or titles differ from its pages, and
     * selects the pager's current page.
     */
    private void updateTabs() {
        if (mReleased) {
            return;
        }
        final PagerAdapter adapter = mAdapter;
        final int count = adapter != null ? adapter.getCount() : 0;
        boolean same = mTabLayout.getTabCount() == count;
        // The loop stops at the first missing tab or at the first tab whose text differs from its
        // page title.
        for (int i = 0; same && i < count; i++) {
            final TabLayout.Tab tab = mTabLayout.getTabAt(i);
            same = tab != null && TextUtils.equals(tab.getText(), adapter.getPageTitle(i));
        }
        if (!same) {
            mTabLayout.removeAllTabs();
            for (int i = 0; i < count; i++) {
                // Passing false keeps addTab from selecting each new tab. The current page is
                // selected below instead.
                mTabLayout.addTab(mTabLayout.newTab().setText(adapter.getPageTitle(i)), false);
            }
        }
        final int current = mViewPager.getCurrentItem();
        // A tab is selected only when the pager's page exists among the tabs and is not already
        // selected. For example, current 2 with 3 tabs selects the third tab, and current 3 with 3
        // tabs selects nothing.
        if (count > 0 && current < count && mTabLayout.getSelectedTabPosition() != current) {
            final TabLayout.Tab tab = mTabLayout.getTabAt(current);
            if (tab != null) {
                tab.select();
            }
        }
        requestAdjustTabMode();
    }

    private void requestAdjustTabMode() {
        if (!mAutoAdjustTabMode || mReleased) {
            return;
        }
        // Removing before posting collapses several requests made before the next loop pass into
        // one run.
        mTabLayout.removeCallbacks(mAdjustTabModeRunnable);
        mTabLayout.post(mAdjustTabModeRunnable);
    }

    /**
     * Fixed mode gives every tab the width of the widest one, so it is used only when that many
     * widest tabs fit in the layout's width.
     */
    private void adjustTabMode() {
        if (mReleased) {
            return;
        }
        // This is the width inside the padding. Zero or less means the layout has no width yet, so
        // a later width change through the layout listener triggers the check.
        final int available = mTabLayout.getWidth() - mTabLayout.getPaddingLeft() - mTabLayout.getPaddingRight();
        if (available <= 0 || mTabLayout.getChildCount() == 0) {
            return;
        }
        // The first child of the TabLayout is taken to be the strip that holds the tab views.
        final ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
        final int tabCount = tabStrip.getChildCount();
        if (tabCount == 0) {
            return;
        }
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widest = 0;
        for (int i = 0; i < tabCount; i++) {
            final View tabView = tabStrip.getChildAt(i);
            // Each tab is measured with no limit to get its natural width, and its margins are
            // added to that.
            tabView.measure(unspecified, unspecified);
            final ViewGroup.LayoutParams lp = tabView.getLayoutParams();
            int width = tabView.getMeasuredWidth();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                width += ((ViewGroup.MarginLayoutParams) lp).leftMargin + ((ViewGroup.MarginLayoutParams) lp).rightMargin;
            }
            widest = Math.max(widest, width);
        }
        // For example, with 1000 px available and four tabs at most 240 px wide, 960 fits, so the
        // mode is fixed. A fifth tab makes 1200, so the mode is scrollable.
        final int mode = widest * tabCount <= available ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE;
        if (mTabLayout.getTabMode() != mode) {
            mTabLayout.setTabMode(mode);
            // Fill gravity is set only on a switch to fixed mode. A switch to scrollable leaves
            // the gravity as it was.
            if (mode == TabLayout.MODE_FIXED) {
                mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
        }
    }
}
