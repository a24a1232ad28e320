/*
 * Default listener that accepts every rotation start, keeps the old baseline on each move and
 * ignores the end, so a subclass overrides only what it uses.
 */
package com.galtaren.gesture;

public class SimpleRotateGestureListener implements RotateGestureListener {

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return true;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
    }
}
