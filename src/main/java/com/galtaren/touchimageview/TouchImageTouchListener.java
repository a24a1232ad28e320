/*
 * Sends every touch to the scale and rotate detectors. With one finger, it drags the shape by
 * moving imagePosition by the change since the last touch. Returning true keeps the view receiving
 * the rest of the gesture.
 */
package com.galtaren.touchimageview;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchImageTouchListener implements View.OnTouchListener {

	final TouchImageView view;

	TouchImageTouchListener(TouchImageView view) {
		this.view = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int pointersCount = event.getPointerCount();

		view.scaleDetector.onTouchEvent(event);
		view.rotateDetector.onTouchEvent(event);
		PointF currentTouch = new PointF(event.getX(), event.getY());

		if (pointersCount == 1) {
			PointF delta;
			if (view.lastTouch != null) {
				delta = new PointF(currentTouch.x - view.lastTouch.x,
						currentTouch.y - view.lastTouch.y);
				view.imagePosition.x += delta.x;
				view.imagePosition.y += delta.y;
			}

			view.lastTouch = new PointF(currentTouch.x, currentTouch.y);
		} else {
			// With two or more pointers lastTouch is cleared, so when only one finger remains the
			// next event sets a new anchor instead of making the shape jump.
			view.lastTouch = null;
		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			// Lifting the finger also clears the anchor, so the next touch starts fresh.
			view.lastTouch = null;
			break;
		}

		view.invalidate();

		return true;
	}
}
