/*
 * Blurs the shared source photo on a worker thread, then refreshes the drawing view on the main
 * thread. onPreExecute shows a non-cancelable progress dialog, doInBackground writes
 * BlurMainActivity.blurredBitmap, and onPostExecute rebuilds the view from it and closes the
 * dialog. The overridden callbacks only forward to the named helper methods.
 */
package com.galtaren.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.galtaren.touchimageview.ShapeBlurActivity;

class BlurTask extends AsyncTask<String, Integer, Bitmap> {
    final BlurMainActivity activity;
    BlurTask(BlurMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the worker thread; the result also goes into the static field, because that field is
     * where loadBitmaps reads it.
     */
    protected Bitmap blurInBackground(String... params) {
        BlurMainActivity.blurredBitmap = ShapeBlurActivity.blurBitmap(activity.getApplicationContext(), BlurMainActivity.sourceBitmap, BlurMainActivity.drawingImageView.blurRadius);
        return BlurMainActivity.blurredBitmap;
    }

    protected void showBlurred(Bitmap result) {
        super.onPostExecute(result);
        // Outside color mode, the view's own source bitmap is pointed at the blurred result and
        // its shader is rebuilt from it.
        if (!activity.colorMode) {
            BlurMainActivity.drawingImageView.sourceBitmap = BlurMainActivity.blurredBitmap;
            BlurMainActivity.drawingImageView.readMatrixValues();
            BlurMainActivity.drawingImageView.updateShader();
        }
        activity.prepareAppDirectory();
        BlurMainActivity.drawingImageView.loadBitmaps();
        BlurMainActivity.drawingImageView.zoomFactor = 1;
        BlurMainActivity.drawingImageView.fitImageToView();
        BlurMainActivity.drawingImageView.updateBlurMask();
        BlurMainActivity.drawingImageView.updateStrokeWidth();
        // The dialog opened in onPreExecute cannot be canceled by the user, so this is the step
        // that closes it.
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }

    protected void publishBlurProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return blurInBackground(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBlurred(result);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog.setMessage("Blurring...");
        activity.progressDialog.setIndeterminate(true);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        publishBlurProgress(values);
    }
}
