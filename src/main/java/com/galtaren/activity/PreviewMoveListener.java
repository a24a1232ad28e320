/*
 * When the preview's move animation ends, this places the preview image in the drawing view as its
 * previewAtTop flag says, replacing its layout params with new ones of the same width and height.
 */
package com.galtaren.activity;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class PreviewMoveListener implements Animation.AnimationListener
{
    /**
     * The drawing view whose previewAtTop and viewHeight are read when the animation ends.
     */
    final TouchImageView view;
    PreviewMoveListener(TouchImageView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Keeps the preview's size. At the top it goes to the top-left; otherwise its top margin
        // is view height minus the preview's width, e.g. 1920 - 300 = 1620.
        if (view.previewAtTop) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(BlurMainActivity.previewImage.getWidth(), BlurMainActivity.previewImage.getHeight());
            lp.setMargins(0, 0, 0, 0);
            BlurMainActivity.previewImage.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(BlurMainActivity.previewImage.getWidth(), BlurMainActivity.previewImage.getHeight());
            lp.setMargins(0, view.viewHeight - BlurMainActivity.previewImage.getWidth(), 0, 0);
            BlurMainActivity.previewImage.setLayoutParams(lp);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
