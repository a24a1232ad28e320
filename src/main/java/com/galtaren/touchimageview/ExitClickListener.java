/*
 * Dialog button handler that closes the dialog and then finishes the activity, which ends this
 * screen.
 */
package com.galtaren.touchimageview;

import android.content.DialogInterface;

class ExitClickListener implements
		DialogInterface.OnClickListener {

	final ShapeBlurActivity activity;

	ExitClickListener(ShapeBlurActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		activity.finish();
	}
}
