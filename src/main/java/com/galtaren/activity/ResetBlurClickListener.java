/*
 * Rebuilds the drawing view from the shared source and blurred bitmaps without blurring again. It
 * reloads the bitmaps, which starts new empty paths, resets zoom to 1, refits the image and
 * recomputes the brush mask and width.
 */
package com.galtaren.activity;

import android.content.DialogInterface;

class ResetBlurClickListener implements DialogInterface.OnClickListener {
    final BlurMainActivity activity;

    ResetBlurClickListener(BlurMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.prepareAppDirectory();
        BlurMainActivity.drawingImageView.loadBitmaps();
        BlurMainActivity.drawingImageView.zoomFactor = 1;
        BlurMainActivity.drawingImageView.fitImageToView();
        BlurMainActivity.drawingImageView.updateBlurMask();
        BlurMainActivity.drawingImageView.updateStrokeWidth();
    }
}
