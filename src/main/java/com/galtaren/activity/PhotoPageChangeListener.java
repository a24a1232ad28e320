/*
 * Keeps CreationViewerActivity.currentPosition in step with the pager by storing the selected page
 * plus one; page 0 gives 1, which the delete handler subtracts back.
 */
package com.galtaren.activity;

import android.support.v4.view.ViewPager;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final CreationViewerActivity activity;

    PhotoPageChangeListener(CreationViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.currentPosition = position + 1;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
