/*
 * Handles a dialog's confirming button: it closes the dialog, starts a BlurTask that blurs the
 * photo again off the main thread, and swaps two buttons' background colors.
 */
package com.galtaren.activity;

import android.content.DialogInterface;

class ApplyBlurClickListener implements DialogInterface.OnClickListener {
    final BlurMainActivity activity;
    ApplyBlurClickListener(BlurMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        new BlurTask(activity).execute();
        activity.colorButton.setBackgroundColor(activity.grayColorValue);
        activity.grayButton.setBackgroundColor(activity.colorValue);
    }
}
