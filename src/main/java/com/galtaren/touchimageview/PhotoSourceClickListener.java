/*
 * Handles a choice in the photo-source dialog by comparing the chosen item's text. Only these
 * three exact strings do anything.
 */
package com.galtaren.touchimageview;

import android.content.DialogInterface;

class PhotoSourceClickListener implements
		DialogInterface.OnClickListener {

	final ShapeBlurActivity activity;
	private final CharSequence[] items;

	PhotoSourceClickListener(ShapeBlurActivity activity,
			CharSequence[] items) {
		this.activity = activity;
		this.items = items;
	}

	public void onClick(DialogInterface dialog, int item) {
		boolean result = com.galtaren.cache.PermissionChecker
				.checkStoragePermission(activity);

		// pendingAction is recorded whether or not storage permission is granted, but the action
		// itself runs now only when it is.
		if (items[item].equals("Take Photo")) {
			activity.pendingAction = "Take Photo";
			if (result)
				activity.takePhoto();
		} else if (items[item].equals("Choose from Gallery")) {
			activity.pendingAction = "Choose from Gallery";
			if (result)
				activity.pickFromGallery();
		} else if (items[item].equals("Cancel")) {
			dialog.dismiss();
		}
	}
}
