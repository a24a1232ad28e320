/*
 * Closes the dialog whose button was pressed on the loading screen and does no other work.
 */
package com.galtaren.activity;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnClickListener {
    final BlurLodingActivity activity;
    LoadingDismissListener(BlurLodingActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
