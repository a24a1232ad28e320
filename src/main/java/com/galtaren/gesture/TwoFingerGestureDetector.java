/*
 * Adds two-finger geometry to the base detector. Each state update records the vector from pointer
 * 0 to pointer 1 in both the previous and the current event, and subclasses turn these vectors
 * into angles. It also tests, in raw screen coordinates, whether the pointers lie within the
 * system edge slop.
 */
package com.galtaren.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {

    protected float prevFingerDiffX;
    protected float prevFingerDiffY;
    protected float curFingerDiffX;
    protected float curFingerDiffY;

    private float lastPointerX;
    private float lastPointerY;
    private final float edgeSlop;
    private float rightEdge;
    private float bottomEdge;

    public TwoFingerGestureDetector(Context context) {
        super(context);

        ViewConfiguration config = ViewConfiguration.get(context);
        // ViewConfiguration gives the edge slop already scaled for density, so it is in pixels
        // like the display metrics.
        edgeSlop = config.getScaledEdgeSlop();
    }

    /**
     * Turns a pointer's view x into a screen x by adding the primary pointer's raw-minus-local
     * offset; raw 500, local 300 and pointer x 350 give 550. An index past the pointer count gives
     * 0.
     */
    protected static float getPointerX(MotionEvent event, int index) {
        float offset = event.getRawX() - event.getX();
        return index < event.getPointerCount() ? event.getX(index)
                + offset : 0.0f;
    }

    protected static float getPointerY(MotionEvent event, int index) {
        float offset = event.getRawY() - event.getY();
        return index < event.getPointerCount() ? event.getY(index)
                + offset : 0.0f;
    }

    @Override
    protected abstract void handleInProgressEvent(int actionCode, MotionEvent event);

    @Override
    protected abstract void handleStartProgressEvent(int actionCode, MotionEvent event);

    @Override
    protected void updateStateByEvent(MotionEvent currentEvent) {
        super.updateStateByEvent(currentEvent);

        final MotionEvent prev = prevEvent;

        lastPointerX = -1;
        lastPointerY = -1;

        // Previous
        final float px0 = prev.getX(0);
        final float py0 = prev.getY(0);
        final float py = prev.getY(1) - py0;
        final float px = prev.getX(1) - px0;
        prevFingerDiffX = px;
        prevFingerDiffY = py;

        // Current
        final float cx0 = currentEvent.getX(0);
        final float cy0 = currentEvent.getY(0);
        final float cy = currentEvent.getY(1) - cy0;
        final float cx = currentEvent.getX(1) - cx0;
        curFingerDiffX = cx;
        curFingerDiffY = cy;
    }

   // Returns true when either of the first two pointers lies within the screen's edge slop.
   protected boolean isEdgeTouch(MotionEvent event) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The edges are recomputed on each call from the current display size.
        rightEdge = metrics.widthPixels - edgeSlop;
        bottomEdge = metrics.heightPixels - edgeSlop;

        float edgeSlop = this.edgeSlop;
        float rightSlop = this.rightEdge;
        float bottomSlop = this.bottomEdge;

        float x0 = event.getRawX();
        float y0 = event.getRawY();
        float x1 = getPointerX(event, 1);
        float y1 = getPointerY(event, 1);

        boolean p0sloppy = x0 < edgeSlop || y0 < edgeSlop
                || x0 > rightSlop || y0 > bottomSlop;
        boolean p1sloppy = x1 < edgeSlop || y1 < edgeSlop
                || x1 > rightSlop || y1 > bottomSlop;

        // Either pointer in the slop makes the touch sloppy: with slop 24 on a 1080 px wide
        // screen, a pointer at x 1060 is past 1056.
        if (p0sloppy && p1sloppy) {
            return true;
        } else {
            return p0sloppy || p1sloppy;
        }
    }
}
