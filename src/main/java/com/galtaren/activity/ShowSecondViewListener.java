/*
 * Chains animations: when the watched animation ends, it reveals the activity's second view and
 * starts that view's own animation on it.
 */
package com.galtaren.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowSecondViewListener implements Animation.AnimationListener {
    final BlurSActivity activity;

    ShowSecondViewListener(BlurSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.secondView.setVisibility(View.VISIBLE);
        activity.secondView.startAnimation(activity.secondAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
