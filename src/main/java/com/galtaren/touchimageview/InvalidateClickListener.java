/*
 * Click handler that only makes the shared image view redraw, so onDraw applies the current shape
 * and toggle state again.
 */
package com.galtaren.touchimageview;

import android.view.View;

class InvalidateClickListener implements View.OnClickListener {

	final ShapeBlurActivity activity;

	InvalidateClickListener(ShapeBlurActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ShapeBlurActivity.imageView.invalidate();
	}
}
