/*
 * Receives a photo that Glide decoded at the requested size, blurs it and rebuilds the drawing
 * view around it. It writes the static sourceBitmap and blurredBitmap on BlurMainActivity, which
 * TouchImageView.loadBitmaps reads, so those assignments must come before the view refresh.
 */
package com.galtaren.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galtaren.touchimageview.ShapeBlurActivity;

class BitmapLoadTarget extends SimpleTarget {
    final BlurMainActivity activity;
    BitmapLoadTarget(BlurMainActivity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Object resource,
                                GlideAnimation glideAnimation) {
        applyBlurredBitmap((Bitmap) resource, glideAnimation);
    }

    public void applyBlurredBitmap(Bitmap mapBitmap, GlideAnimation glideAnimation) {
        // Copied as a mutable ARGB_8888 bitmap, so the later blur and drawing work on a bitmap of
        // their own and not on the one Glide delivered.
        BlurMainActivity.sourceBitmap = mapBitmap.copy(Bitmap.Config.ARGB_8888, true);
        BlurMainActivity.blurredBitmap = ShapeBlurActivity.blurBitmap(activity.getApplicationContext(), BlurMainActivity.sourceBitmap, BlurMainActivity.drawingImageView.blurRadius);
        activity.prepareAppDirectory();
        BlurMainActivity.drawingImageView.loadBitmaps();
        // Zoom is reset to 1 before fitting, so the clamp and the brush scale are computed for the
        // unzoomed image.
        BlurMainActivity.drawingImageView.zoomFactor = 1;
        BlurMainActivity.drawingImageView.fitImageToView();
        BlurMainActivity.drawingImageView.updateBlurMask();
        BlurMainActivity.drawingImageView.updateStrokeWidth();
        activity.grayButton.setBackgroundColor(activity.colorValue);
        activity.zoomButton.setBackgroundColor(activity.colorValue);
        activity.colorButton.setBackgroundColor(activity.grayColorValue);
    }
}
