/*
 * Base of gesture detectors that route each touch event by whether a gesture is in progress and
 * keep copies of the previous and current events. Subclasses decide when inProgress changes. They
 * must set prevEvent before calling updateStateByEvent, which reads it.
 */
package com.galtaren.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {
    protected final Context context;
    protected boolean inProgress;
    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;
    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    /**
     * Recycles both stored copies and clears inProgress, so the next event goes to
     * handleStartProgressEvent.
     */
    protected void resetTouchState() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        inProgress = false;
    }

    protected abstract void handleInProgressEvent(int actionCode, MotionEvent event);

    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits, so a second finger's down or up matches
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP.
        final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        if (inProgress) {
            handleInProgressEvent(actionCode, event);
        } else {
            handleStartProgressEvent(actionCode, event);
        }
        return true;
    }

    protected abstract void handleStartProgressEvent(int actionCode, MotionEvent event);

    protected void updateStateByEvent(MotionEvent curr) {
        final MotionEvent prev = prevEvent;

        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        // A copy is kept because the framework can reuse the passed event after dispatch; the
        // older copy is recycled first.
        currEvent = MotionEvent.obtain(curr);
        // Events at 1000 ms and 1016 ms give a timeDelta of 16.
        timeDelta = curr.getEventTime() - prev.getEventTime();
        currPressure = curr.getPressure(curr.getActionIndex());
        prevPressure = prev.getPressure(prev.getActionIndex());
    }

}
