/*
 * Chains animations: at the end of the animation it listens to, it makes the third view visible
 * and starts the third animation on that view.
 */
package com.galtaren.activity;

import android.view.View;
import android.view.animation.Animation;

class ShowThirdViewListener implements Animation.AnimationListener {
    final BlurSActivity activity;
    ShowThirdViewListener(BlurSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.thirdView.setVisibility(View.VISIBLE);
        activity.thirdView.startAnimation(activity.thirdAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
