/*
 * Dialog button handler that dismisses the dialog first and then calls finish on the activity.
 */
package com.galtaren.touchimageview;

import android.content.DialogInterface;

class FinishActivityClickListener implements
		DialogInterface.OnClickListener {

	final ShapeBlurActivity activity;

	FinishActivityClickListener(ShapeBlurActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		activity.finish();
	}
}
