/*
 * Confirming a dialog with this listener deletes the images the activity has selected; it does not
 * dismiss the dialog itself.
 */
package com.galtaren.activity;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener
{
    final BlredPhotoActivity activity;
    OkClickListener(BlredPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteSelectedImages();
    }
}
