/*
 * Positive button of the editor's save dialog: it closes the dialog and has the editor write and
 * show its image.
 */
package com.galtaren.activity;

import android.content.DialogInterface;

class SaveClickListener implements DialogInterface.OnClickListener
{
    final BlurMainActivity activity;
    SaveClickListener(BlurMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog before saving the image.
        dialog.dismiss();
        activity.saveImage();
    }
}
