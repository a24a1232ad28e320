/*
 * Confirm handler for deleting the image on the viewer's current page. It deletes the file,
 * removes its path from the list and rebuilds the pager. currentPosition is 1-based, so index
 * currentPosition - 1 picks the shown path.
 */
package com.galtaren.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;

import java.io.File;

class DeleteImageDialogListener implements DialogInterface.OnClickListener {
    final CreationViewerActivity activity;

    DeleteImageDialogListener(CreationViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.currentFile = new File((String) this.activity.imagePaths.get(this.activity.currentPosition - 1));
        this.activity.currentFile.delete();
        this.activity.imagePaths.remove(this.activity.currentPosition - 1);
        // Setting the same adapter again makes the pager rebuild its pages from the shortened
        // list.
        this.activity.viewPager.setAdapter(this.activity.pagerAdapter);
        this.activity.currentPosition = this.activity.currentPosition - 1;
        // Removing the only remaining image leaves position 0 and an empty list; the activity then
        // opens BlredPhotoActivity and finishes.
        if (this.activity.currentPosition == 0 && this.activity.imagePaths.size() < 1) {
            dialog.dismiss();
            try {
                Thread.sleep(50);
                Intent intent = new Intent(this.activity, BlredPhotoActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Deleting page 1 leaves 0, so it is clamped to 1 and the pager shows item 0, the new
        // first image.
        if (this.activity.currentPosition == 0) {
            this.activity.currentPosition = 1;
        }

        this.activity.viewPager.setCurrentItem(this.activity.currentPosition - 1);
        dialog.dismiss();
        // The removed path is handed to the media scanner so the media store can update its record
        // for that file.
        MediaScannerConnection.scanFile(this.activity, new String[]{this.activity.currentFile.getPath()}, new String[]{"image/jpeg"}, null);
        dialog.dismiss();
    }
}
