/*
 * Closes the dialog and moves the shared blurriness seek bar back to the progress value the
 * activity kept in blurProgress.
 */
package com.galtaren.activity;

import android.content.DialogInterface;

class RestoreProgressClickListener implements DialogInterface.OnClickListener {
    final BlurMainActivity activity;
    RestoreProgressClickListener(BlurMainActivity activity)
    {
        this.activity  = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BlurMainActivity.blurrinessSeekBar.setProgress(activity.blurProgress);
    }
}
