/*
 * Pinch handler for TouchImageView: it scales the matrix and zoomFactor together, caps zoom at
 * maxScale, and resizes the brush when the pinch ends.
 */
package com.galtaren.activity;

import android.view.ScaleGestureDetector;
import android.view.View;

class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    final TouchImageView view;
    ZoomGestureListener(TouchImageView view)
    {
        this.view = view;
    }
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        float cached = view.zoomFactor;
        view.zoomFactor *= scale;
        // Example: zoom 4 and a factor of 1.5 would give 6; zoom becomes 5 and the matrix scales
        // by 5/4 = 1.25, so both agree.
        if (view.zoomFactor > view.maxScale) {
            view.zoomFactor = view.maxScale;
            scale = view.maxScale / cached;
        }
        // While the zoomed image is no larger than the view on either axis, it scales around the
        // view center; otherwise it scales around the fingers.
        if (view.fitWidth * view.zoomFactor <= view.viewWidth || view.fitHeight * view.zoomFactor <= view.viewHeight) {
            view.transformMatrix.postScale(scale, scale, view.viewWidth / 2, view.viewHeight / 2);
        } else {
            view.transformMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
        }
        view.transformMatrix.getValues(view.matrixValues);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        BlurMainActivity.previewImage.setVisibility(View.INVISIBLE);
        if (view.scaleMode == 1 || view.scaleMode == 3) {
            view.scaleMode = 3;
        } else
            view.scaleMode = 2;
        view.drawOutline = false;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Example: progress 100 at zoom 2 gives brushWidth 75; baseScale contains the zoom, which
        // cancels, so the on-screen stroke keeps one width at any zoom.
        view.brushWidth = ((float) BlurMainActivity.widthSeekBar.getProgress() + 50) / view.zoomFactor;
        BlurMainActivity.magnifyingView.setShapeRadiusRatio(((float) BlurMainActivity.widthSeekBar.getProgress() + 50) / view.zoomFactor);
        view.updateBlurMask();
    }
}
