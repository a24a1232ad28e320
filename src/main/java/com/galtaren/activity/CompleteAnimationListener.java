/*
 * Animation callback that ignores start and repeat and, once the animation it is attached to
 * finishes, tells the activity that its intro animation has ended.
 */
package com.galtaren.activity;

import android.view.animation.Animation;

class CompleteAnimationListener implements Animation.AnimationListener {
    final BlurSActivity activity;
    CompleteAnimationListener(BlurSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.onIntroAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
