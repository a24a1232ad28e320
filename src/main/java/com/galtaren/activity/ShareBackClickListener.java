/*
 * Click listener that routes a click on the share screen's back control to that activity's
 * onBackPressed.
 */
package com.galtaren.activity;

import android.view.View;

class ShareBackClickListener implements View.OnClickListener {
    final ShareCreatedImgActivity activity;

    ShareBackClickListener(ShareCreatedImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
