/*
 * Button handler for dialogs on the photo gallery screen that closes the dialog and does nothing
 * more.
 */
package com.galtaren.activity;

import android.content.DialogInterface;

class PhotoDismissListener implements DialogInterface.OnClickListener
{
    final BlredPhotoActivity activity;
    PhotoDismissListener(BlredPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
