/*
 * Checks the intro screen, the home screen's buttons and the home screen's exit dialog under
 * Robolectric. The intro is first only created, so its state can be seen before the lifecycle goes
 * on. The main looper's clock is then run forward five seconds to fire its delayed steps. The home
 * tests use fully set-up activities and press dialog buttons through TestSupport.answer.
 */
package com.galtaren.activity;

import static com.galtaren.TestSupport.NO;
import static com.galtaren.TestSupport.YES;
import static com.galtaren.TestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.galtaren.touchimageview.ShapeBlurActivity;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void introShowsItsViewsInTurnThenOpensHome() {
        // Only onCreate has run here, so the checks see the third view still invisible and no
        // screen opened yet.
        ActivityController<BlurSActivity> controller = Robolectric.buildActivity(BlurSActivity.class).create();
        BlurSActivity intro = controller.get();
        assertEquals(View.INVISIBLE, intro.thirdView.getVisibility());
        assertNull(shadowOf(intro).getNextStartedActivity());

        controller.start().resume().visible();
        // Five seconds of virtual main-looper time run every step posted for that span, without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(View.VISIBLE, intro.thirdView.getVisibility());
        assertEquals(BlurLodingActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        BlurLodingActivity home = Robolectric.buildActivity(BlurLodingActivity.class).setup().get();
        int[] buttons = {R.id.btn_photo_blur, R.id.btn_shape_blur, R.id.btn_my_creation};
        Class<?>[] screens = {BlurFirstActivity.class, ShapeBlurActivity.class, BlredPhotoActivity.class};
        // Each started intent is consumed as it is read, so button i is matched only against
        // screen i.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOnHomeAsksAndOnlyYesLeaves() {
        BlurLodingActivity home = Robolectric.buildActivity(BlurLodingActivity.class).setup().get();
        home.onBackPressed();
        // NO closes the dialog, which answer returns so that isShowing can be checked, and the
        // home screen stays open.
        assertFalse(answer(NO).isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        answer(YES);
        assertTrue(home.isFinishing());
    }
}
