/*
 * Home screen reached after the intro. Each of its three buttons starts one of the photo blur,
 * shape blur and saved-images screens. Back raises a confirm dialog, and its Yes closes this
 * activity. The activity is itself the listener for the buttons and for the dialog's positive
 * button, and the two onClick overloads are told apart by their argument types.
 */
package com.galtaren.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.galtaren.touchimageview.ShapeBlurActivity;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

/**
 * Home screen: opens the photo blur, the shape blur and My Creation. Back asks before leaving.
 */
public class BlurLodingActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.btn_photo_blur).setOnClickListener(this);
        findViewById(R.id.btn_shape_blur).setOnClickListener(this);
        findViewById(R.id.btn_my_creation).setOnClickListener(this);
    }

    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not wired in onCreate falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.btn_photo_blur:
                startActivity(new Intent(this, BlurFirstActivity.class));
                return;
            case R.id.btn_shape_blur:
                startActivity(new Intent(this, ShapeBlurActivity.class));
                return;
            case R.id.btn_my_creation:
                startActivity(new Intent(this, BlredPhotoActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * Back does not call super, so the activity stays until the dialog's Yes calls finish; No goes
     * to LoadingDismissListener instead.
     */
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle("Exit");
        builder.setMessage("Do you want to leave the app?");
        builder.setPositiveButton("Yes", this);
        builder.setNegativeButton("No", new LoadingDismissListener(this));
        builder.create().show();
    }

    // "Yes" in the leave dialog.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is registered with this listener, so which is not checked.
        finish();
    }
}
