/*
 * Turns a two-finger rotate gesture into the view's rotation angle, which onDraw applies around
 * the shape's centre.
 */
package com.galtaren.touchimageview;

import com.galtaren.gesture.RotateGestureDetector;
import com.galtaren.gesture.SimpleRotateGestureListener;

class ImageRotateListener extends SimpleRotateGestureListener {

	final TouchImageView view;

	ImageRotateListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public boolean onRotate(RotateGestureDetector detector) {
		float rotationDelta = detector.getRotation();

		view.rotation -= rotationDelta;

		return true;
	}
}
