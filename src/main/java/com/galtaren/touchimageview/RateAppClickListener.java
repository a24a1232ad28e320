package com.galtaren.touchimageview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

class RateAppClickListener implements
		DialogInterface.OnClickListener {

	final ShapeBlurActivity activity;
	private final Context context;

	RateAppClickListener(ShapeBlurActivity activity,
			Context context) {
		this.activity = activity;
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("BlurEffectRate", "yes");
		// The flag is saved before the store is opened, so it stays set even if opening fails.
		editor.commit();
		// If no app handles the market link, the ActivityNotFoundException is printed and the
		// dialog still closes.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id="
							+ activity.getPackageName())));
		} catch (ActivityNotFoundException ce) {
			ce.printStackTrace();
		}

		dialog.dismiss();
	}
}
