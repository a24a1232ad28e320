/*
 * Button handler for dialogs on the main blur screen that only closes the dialog in which it was
 * pressed.
 */
package com.galtaren.activity;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {
    final BlurMainActivity activity;
    MainDismissListener(BlurMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
