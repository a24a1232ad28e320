/*
 * Launcher intro made of four 600 ms fade-ins chained through listener classes: the title's end
 * leads to the first line, and so on, and the third line's listener ends the chain. Only the title
 * animation is started here. The three line animations are kept in fields, each with the listener
 * for its next step. onIntroAnimationEnd opens the home screen and finishes this activity, so Back
 * does not come back to the intro.
 */
package com.galtaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

/**
 * Launcher intro: the title fades in, then the three intro lines one after another; the end of
 * the last one opens the home screen.
 */
public class BlurSActivity extends AppCompatActivity {
    /**
     * Package-private so the listener classes can reach the views and animations.
     */
    View firstView;
    View secondView;
    View thirdView;
    Animation firstAnimation;
    Animation secondAnimation;
    Animation thirdAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        firstView = findViewById(R.id.txt_first);
        secondView = findViewById(R.id.txt_second);
        thirdView = findViewById(R.id.txt_third);
        Animation titleAnimation = fadeIn();
        titleAnimation.setAnimationListener(new ShowFirstViewListener(this));
        firstAnimation = fadeIn();
        firstAnimation.setAnimationListener(new ShowSecondViewListener(this));
        secondAnimation = fadeIn();
        secondAnimation.setAnimationListener(new ShowThirdViewListener(this));
        thirdAnimation = fadeIn();
        thirdAnimation.setAnimationListener(new CompleteAnimationListener(this));
        findViewById(R.id.txt_title).startAnimation(titleAnimation);
    }

    /**
     * Returns a new instance on each call, because each of the four animations carries its own
     * listener and run state.
     */
    private Animation fadeIn() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(600);
        return animation;
    }

    /**
     * Finishing removes the intro from the back stack.
     */
    void onIntroAnimationEnd() {
        startActivity(new Intent(this, BlurLodingActivity.class));
        finish();
    }
}
