/*
 * Click listener that sends any click on its view to the viewer activity's onBackPressed, so the
 * control acts like the back key.
 */
package com.galtaren.activity;

import android.view.View;

class CreationBackClickListener implements View.OnClickListener {
    final CreationViewerActivity activity;

    CreationBackClickListener(CreationViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
