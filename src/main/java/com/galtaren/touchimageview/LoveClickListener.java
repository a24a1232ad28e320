/*
 * Dialog button handler that closes the dialog, saves "BlurEffectLove" as "yes" in the default
 * shared preferences and then calls onLove.
 */
package com.galtaren.touchimageview;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class LoveClickListener implements
		DialogInterface.OnClickListener {
	final ShapeBlurActivity activity;

	LoveClickListener(ShapeBlurActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {

		dialogInterface.dismiss();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("BlurEffectLove", "yes");
		// commit writes synchronously, so the flag is saved before onLove runs.
		editor.commit();
		activity.onLove();
	}
}
