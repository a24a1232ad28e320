/*
 * Dialog button handler whose only effect is to close the dialog it was clicked in; it leaves the
 * activity's state unchanged.
 */
package com.galtaren.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CreationViewerActivity activity;

    DismissDialogListener(CreationViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
