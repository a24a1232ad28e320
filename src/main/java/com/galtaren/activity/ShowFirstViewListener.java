/*
 * Chains animations: when the animation it listens to ends, it makes the activity's first view
 * visible and starts that view's own animation on it.
 */
package com.galtaren.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowFirstViewListener implements Animation.AnimationListener {
    final BlurSActivity activity;
    ShowFirstViewListener(BlurSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.firstView.setVisibility(View.VISIBLE);
        activity.firstView.startAnimation(activity.firstAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
