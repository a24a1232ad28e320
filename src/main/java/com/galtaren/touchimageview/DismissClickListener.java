/*
 * Dialog button handler that only closes the dialog, leaving the activity and its state as they
 * are.
 */
package com.galtaren.touchimageview;

import android.content.DialogInterface;

class DismissClickListener implements
		DialogInterface.OnClickListener {

	final ShapeBlurActivity activity;

	DismissClickListener(ShapeBlurActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
