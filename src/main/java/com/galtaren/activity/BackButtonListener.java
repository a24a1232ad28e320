/*
 * A view click listener that hands the tap to the activity's back handling, as the system Back key
 * would.
 */
package com.galtaren.activity;

import android.view.View;

class BackButtonListener implements View.OnClickListener
{
    final BlredPhotoActivity activity;
    BackButtonListener(BlredPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
