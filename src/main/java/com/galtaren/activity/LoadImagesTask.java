/*
 * Fills the gallery grid from a scan done off the main thread. onPreExecute shows a blocking
 * progress dialog, and doInBackground runs the activity's loadImages to fill the static
 * BlredPhotoActivity.imagePaths. onPostExecute closes the dialog and builds a two-column grid over
 * that list, or shows the empty-state layout when the list is empty.
 */
package com.galtaren.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.galtaren.adapter.GalleryAdapter;

public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
    ProgressDialog progressDialog;
    final BlredPhotoActivity activity;
    public LoadImagesTask(BlredPhotoActivity activity)
    {
        this.activity = activity;
    }
    protected Void loadImages(Void... params) {
        activity.loadImages();
        return null;
    }

    protected void showImages(Void result) {
        Log.d("Size", "=>" + BlredPhotoActivity.imagePaths.size());
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
        // The adapter is created in both cases, but it is attached to the grid only when at least
        // one path exists.
        activity.adapter = new GalleryAdapter(activity, BlredPhotoActivity.imagePaths);
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        activity.recyclerView.setLayoutManager(manager);
        activity.recyclerView.setItemAnimator(new DefaultItemAnimator());
        activity.recyclerView.setVisibility(View.VISIBLE);
        {

            // With 0 paths, the placeholder replaces the grid; this swap happens only while the
            // placeholder is currently GONE.
            if (BlredPhotoActivity.imagePaths.size() == 0 && activity.noImageLayout.getVisibility() == View.GONE) {
                activity.noImageLayout.setVisibility(View.VISIBLE);
                activity.recyclerView.setVisibility(View.GONE);
            }
            // For example, with 5 paths the placeholder is hidden and the two-column grid shows 3
            // rows, the last row holding one image.
            if (BlredPhotoActivity.imagePaths.size() > 0) {
                if (activity.noImageLayout.getVisibility() == View.VISIBLE)
                    activity.noImageLayout.setVisibility(View.GONE);
                activity.recyclerView.setAdapter(activity.adapter);
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadImages(params);

    }

    @Override
    protected void onPostExecute(Void result) {
        showImages(result);

    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Preparing for Images");
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }
}
