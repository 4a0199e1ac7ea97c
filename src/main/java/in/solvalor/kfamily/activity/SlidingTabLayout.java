/*
 * Scrollable strip of text tabs driven by a ViewPager. setViewPager builds one bold, centred
 * TextView per page title inside a TabStrip and registers a page listener. As pages scroll, that
 * listener passes position and offset to the TabStrip, which redraws a coloured bar under the
 * current tab sliding toward the next, and scrolls the strip to keep the tab in view. A tap on a
 * tab finds its index among the strip's children and sets the pager to that page.
 * setDistributeEvenly only affects tabs built afterwards.
 */
package in.solvalor.kfamily.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal strip of tabs for a ViewPager: one tab per page title, a coloured bar under the
 * selected tab, and a tap on a tab opens its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    private final TabStrip mTabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // lets the strip stretch to the full width, needed when the tabs are spread evenly
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        // The strip is the scroll view's single child, which is all a HorizontalScrollView may
        // hold.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only in populateTabStrip, so it must be set before setViewPager to take effect.
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.colorizer = tabColorizer;
        // Redraws so the bar takes the new colour at once.
        mTabStrip.invalidate();
    }

    /**
     * Builds the tabs from the pager's adapter, so the adapter must be set on the pager first.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears tabs built for an earlier pager so a second call does not add another set.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
            // Places the bar under the pager's current page at once, before any scroll event
            // arrives.
            mTabStrip.onPageChanged(viewPager.getCurrentItem(), 0f);
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // 16 dp in pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            // Tab i takes its text from getPageTitle(i); a null title leaves the tab blank.
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new TabClickListener());
            // Even spread gives each tab width 0 and weight 1, so the strip's width is split
            // equally; otherwise each tab is as wide as its text.
            LinearLayout.LayoutParams lp = mDistributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabStrip.addView(tab, lp);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabStrip.getChildAt(position);
        // getChildAt answers null for a position with no tab, so an out-of-range page does
        // nothing.
        if (tab != null) {
            // Scrolls the tab's left edge, moved by the offset as a fraction of its width, to the
            // strip's left; e.g. offset 0.5 on a tab at 200 px with width 100 scrolls to 250.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.onPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so onPageSelected can tell a drag or settle from a jump with no scroll.
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // without a drag (a tab tap or setCurrentItem) onPageScrolled may not come, so move here
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onPageChanged(position, 0f);
                scrollToTab(position, 0f);
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // A tab's index among the strip's children is its page number, since tabs are added in
            // page order.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Row of tabs that draws the indicator bar under the selected tab.
     */
    static class TabStrip extends LinearLayout {
        TabColorizer colorizer;
        private int mSelectedPosition;
        private float mSelectionOffset;
        private final Paint mPaint = new Paint();
        private final int mThickness;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; this turns drawing on so the bar appears.
            setWillNotDraw(false);
            // 3 dp bar height in pixels, e.g. 6 px at density 2.
            mThickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void onPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(mSelectedPosition);
            // No tab at the selected position, as before tabs are built, means nothing to draw.
            if (selected == null) {
                return;
            }
            int left = selected.getLeft();
            int right = selected.getRight();
            View next = getChildAt(mSelectedPosition + 1);
            // while paging, slide the bar part way towards the next tab
            if (mSelectionOffset > 0f && next != null) {
                // Moves each edge linearly toward the next tab's edge; e.g. offset 0.25 from left
                // 0 toward a next left of 200 gives 50.
                left = (int) (left + mSelectionOffset * (next.getLeft() - left));
                right = (int) (right + mSelectionOffset * (next.getRight() - right));
            }
            // Opaque black when no colorizer is set.
            mPaint.setColor(colorizer != null ? colorizer.getIndicatorColor(mSelectedPosition) : 0xFF000000);
            // The bar fills the bottom mThickness pixels of the strip.
            canvas.drawRect(left, getHeight() - mThickness, right, getHeight(), mPaint);
        }
    }
}
