/*
 * Resizes the shape on a pinch. It multiplies scaledSize by the detector's factor, clamps the
 * result and rebuilds the square scaled bitmap that onDraw draws into the mask.
 */
package com.galtaren.touchimageview;

import android.graphics.Bitmap;
import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	final TouchImageView view;

	ZoomScaleListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();

		// For example, 400 times 1.5 gives 600, rounded to an int and kept within 100 to 1200.
		view.scaledSize = Math.round(scaleFactor * view.scaledSize);

		if (view.scaledSize < 100)
			view.scaledSize = 100;
		else if (view.scaledSize > 1200)
			view.scaledSize = 1200;

		// The bitmap is always rebuilt from originalBitmap, so repeated pinches do not stack
		// resampling losses; a non-square original is stretched to a square.
		view.scaledBitmap = Bitmap.createScaledBitmap(view.originalBitmap,
				view.scaledSize, view.scaledSize, true);

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true lets the detector go on to deliver onScale events.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}
}
