/*
 * Takes the bitmap Glide delivers and makes it the new working image, with all state kept in
 * static fields of ShapeBlurActivity that the view and other listeners read. It stores an editable
 * ARGB_8888 copy as the source and blurs that copy at radius 25. It then builds a plain and a
 * blurred shader, makes a fresh ALPHA_8 mask of the same size and resets the view's drawing state.
 */
package com.galtaren.touchimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.PointF;
import android.graphics.Shader;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class BlurBitmapTarget extends SimpleTarget {

	final ShapeBlurActivity activity;

	BlurBitmapTarget(ShapeBlurActivity activity, int width, int height) {
		super(width, height);
		this.activity = activity;
	}

	@Override
	public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
		applyBitmap((Bitmap) resource, glideAnimation);
	}

	void applyBitmap(Bitmap resource, GlideAnimation glideAnimation) {
		// Moves the shape to (-5000, -5000), the same off-image value the view starts with.
		ShapeBlurActivity.imageView.imagePosition = new PointF(-5000, -5000);
		ShapeBlurActivity.sourceBitmap = resource.copy(
				Bitmap.Config.ARGB_8888, true);
		ShapeBlurActivity.imageWidth = resource.getWidth();
		ShapeBlurActivity.imageHeight = resource.getHeight();

		int sourceImageMinSize = Math.min(ShapeBlurActivity.imageWidth,
				ShapeBlurActivity.imageHeight);
		// A shorter side under 1024 px gives a proportional scale, for example 512 gives 0.5;
		// larger images keep the activity's current imageScale.
		if (sourceImageMinSize < 1024)
			activity.imageScale = (1f / 1024) * sourceImageMinSize;
		ShapeBlurActivity.imageView.scale = activity.imageScale;

		ShapeBlurActivity.blurredBitmap = ShapeBlurActivity.blurBitmap(
				activity.getApplicationContext(), ShapeBlurActivity.sourceBitmap, 25);
		ShapeBlurActivity.imageView.plainShader = new BitmapShader(ShapeBlurActivity.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		ShapeBlurActivity.imageView.blurShader = new BitmapShader(ShapeBlurActivity.blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		ShapeBlurActivity.imageView.setImageBitmap(ShapeBlurActivity.blurredBitmap);
		ShapeBlurActivity.imageView.maskBitmap = Bitmap.createBitmap(
				ShapeBlurActivity.imageWidth, ShapeBlurActivity.imageHeight,
				Bitmap.Config.ALPHA_8);
		ShapeBlurActivity.imageView.isBusy = false;

		ShapeBlurActivity.shapeAdapter.notifyDataSetChanged();
		// reset has to run after the shaders and maskBitmap are set, because it builds its canvas
		// on maskBitmap and its paint with plainShader.
		ShapeBlurActivity.imageView.reset();
		ShapeBlurActivity.imageView.selectedIndex = -1;
		ShapeBlurActivity.imageView.invalidate();
	}
}
