/*
 * Two-finger rotation detector. A second finger going down starts tracking, and onRotateBegin
 * decides whether the gesture is in progress. While it is, moves go to onRotate, and a lifted
 * finger or a cancel calls onRotateEnd and resets state. Touches near a screen edge are held as
 * sloppy and begin only after a move brings both pointers inside the edge slop.
 */
package com.galtaren.gesture;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoFingerGestureDetector {

    private final RotateGestureListener mListener;

    /**
     * True while a start is held back because a pointer was within the edge slop.
     */
    private boolean mSloppy;

    public RotateGestureDetector(Context context, RotateGestureListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void resetTouchState() {
        super.resetTouchState();
        mSloppy = false;
    }

    @Override
    protected void handleInProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_UP:
                // The final state is recorded first so onRotateEnd can still read the last finger
                // vectors.
                updateStateByEvent(event);

                if (!mSloppy) {
                    mListener.onRotateEnd(this);
                }

                resetTouchState();
                break;

            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);

                // Only accept the event while the relative pressure is positive.
                if (currPressure / prevPressure > 0) {
                    final boolean updatePrevious = mListener.onRotate(this);
                    // True makes this event the new baseline, so getRotation next reports the
                    // change since it; false lets the angle accumulate from the older baseline.
                    if (updatePrevious) {
                        prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (!mSloppy) {
                    mListener.onRotateEnd(this);
                }

                resetTouchState();
                break;
        }
    }

    public float getRotation() {
        // Gives the angle in degrees from the previous finger vector to the current one; going
        // from (1,0) to (0,1) gives 180*(0 - π/2)/π = -90.
        return (float) (180 * (Math.atan2(prevFingerDiffY,prevFingerDiffX) - Math.atan2(curFingerDiffY,curFingerDiffX)) / Math.PI);
    }

    @Override
    protected void handleStartProgressEvent(int actionCode, MotionEvent event) {
        switch (actionCode) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                // At least the second finger is on screen now.

                resetTouchState();

                // prevEvent is set before updateStateByEvent because the base method reads it;
                // both copies start equal, so the first angle is 0.
                prevEvent = MotionEvent.obtain(event);
                timeDelta = 0;

                updateStateByEvent(event);

                mSloppy = isEdgeTouch(event);

                if (!mSloppy) {
                    inProgress = mListener.onRotateBegin(this);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                if (!mSloppy) {
                    break;
                }

                // A held start is retried on each move, and the gesture begins once neither
                // pointer lies in the slop.
                mSloppy = isEdgeTouch(event);
                if (!mSloppy) {
                    inProgress = mListener.onRotateBegin(this);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (!mSloppy) {
                    break;
                }

                break;
        }
    }
}
