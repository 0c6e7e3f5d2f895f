package com.brisarex.wordbank.Additional;

import android.support.v4.view.ViewPager;

/**
 * Makes the pager circular: a swipe past the last page shows the first, and a swipe back from
 * the first shows the last.
 */
public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
    private final ViewPager viewPager;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean pageChanged;

    public CircularViewPagerHandler(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pageChanged = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A new drag clears the flag, so only a drag that ends without selecting a page counts as
        // a drag past an end.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pageChanged = false;
        } else if (state == ViewPager.SCROLL_STATE_IDLE && scrollState != ViewPager.SCROLL_STATE_IDLE
                && !pageChanged && viewPager.getAdapter() != null) {
            // The drag ended where it started, which happens only at either end.
            int last = viewPager.getAdapter().getCount() - 1;
            // Jumps without animation to the other end. With two pages, last is 1: at page 1 this
            // goes to 0, and at page 0 to 1.
            viewPager.setCurrentItem(viewPager.getCurrentItem() == last ? 0 : last, false);
        }
        // Remembered so that idle following idle is not taken for the end of a drag.
        scrollState = state;
    }
}
