/*
 * Blurs the source bitmap again off the UI thread, using the view's current radius. It then
 * rebuilds the blur shader and the shown image on the UI thread. The loading view is shown in
 * onPreExecute and hidden in onPostExecute.
 */
package com.galtaren.touchimageview;

import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.view.View;

class BlurTask extends AsyncTask<String, Integer, String> {

	final ShapeBlurActivity activity;

	BlurTask(ShapeBlurActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {

		ShapeBlurActivity.blurredBitmap = ShapeBlurActivity.blurBitmap(
				activity.getApplicationContext(), ShapeBlurActivity.sourceBitmap,
				ShapeBlurActivity.imageView.blurRadius);

		// The returned string only reaches onPostExecute, which does not use its content.
		return "this string is passed to onPostExecute";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		ShapeBlurActivity.imageView.blurShader = new BitmapShader(
				ShapeBlurActivity.blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		// When the blurred image is the background, the paint gets the plain shader so the shape
		// shows the sharp image; otherwise the roles are swapped.
		if (ShapeBlurActivity.imageView.useBlurredBitmap) {
			ShapeBlurActivity.imageView.paint
					.setShader(ShapeBlurActivity.imageView.plainShader);
			ShapeBlurActivity.imageView.setImageBitmap(ShapeBlurActivity.blurredBitmap);
		} else {
			ShapeBlurActivity.imageView.paint
					.setShader(ShapeBlurActivity.imageView.blurShader);
			ShapeBlurActivity.imageView.setImageBitmap(ShapeBlurActivity.sourceBitmap);
		}

		ShapeBlurActivity.imageView.invalidate();

		activity.loadingView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		activity.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
