/*
 * Dialog button handler that closes the dialog and then has the activity save the result.
 */
package com.galtaren.touchimageview;

import android.content.DialogInterface;

class ConfirmBlurClickListener implements
		DialogInterface.OnClickListener {

	final ShapeBlurActivity activity;

	ConfirmBlurClickListener(ShapeBlurActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		activity.saveResult();
	}
}
