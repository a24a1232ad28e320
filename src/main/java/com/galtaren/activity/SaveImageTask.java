package com.galtaren.activity;

import android.os.AsyncTask;

/**
 * Writes the view's current picture to the editor's working file off the UI thread; each run
 * overwrites the last one.
 */
class SaveImageTask extends AsyncTask<String, Void, Boolean> {
    final TouchImageView view;

    SaveImageTask(TouchImageView view) {
        this.view = view;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return ShareCreatedImgActivity.writeJpeg(view.displayBitmap, BlurMainActivity.workingFile);
    }
}
