/*
 * Picks the blur radius with a seek bar. Dragging shows the label panel and updates the radius and
 * the label; releasing hides the panel and starts a BlurTask to blur again.
 */
package com.galtaren.touchimageview;

import android.view.View;
import android.widget.SeekBar;

class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ShapeBlurActivity activity;

	BlurSeekBarListener(ShapeBlurActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.seekBarLayout.setVisibility(View.INVISIBLE);
		new BlurTask(activity).execute();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.seekBarLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progressValue,
			boolean fromUser) {
		// The radius is the progress plus one, so progress 0 gives radius 1 and the radius never
		// reaches 0.
		ShapeBlurActivity.imageView.blurRadius = progressValue + 1;
		activity.progressLabel.setText(progressValue + "");
	}
}
