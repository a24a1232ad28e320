package com.galtaren.activity;

import android.support.v4.view.ds;

class PhotoPageChangeListener implements ds {
    final CreationViewerActivity activity;

    PhotoPageChangeListener(CreationViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        // currentPosition is one-based: page 0 is stored as 1, and callers subtract 1 before
        // indexing imagePaths.
        this.activity.currentPosition = position + 1;
    }

    @Override
    public void a(int position, float offset, int offsetPixels) {
    }

    @Override
    public void b(int state) {
    }
}
