/*
 * A plain Dialog created on the given context that also holds references to the main blur activity
 * and to that context.
 */
package com.galtaren.activity;

import android.app.Dialog;
import android.content.Context;

class MainActivityDialog extends Dialog {
    final BlurMainActivity mainActivity;
    Context context;
    public MainActivityDialog(BlurMainActivity mainActivity, Context context) {
        super(context);
        this.mainActivity = mainActivity;
        this.context = context;
    }

}
