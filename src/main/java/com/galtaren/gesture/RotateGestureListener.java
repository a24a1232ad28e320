/*
 * Callbacks a RotateGestureDetector makes at the start, during and at the end of a two-finger
 * rotation.
 */
package com.galtaren.gesture;

public interface RotateGestureListener {
    public boolean onRotateBegin(RotateGestureDetector detector);

    public boolean onRotate(RotateGestureDetector detector);

    public void onRotateEnd(RotateGestureDetector detector);
}
