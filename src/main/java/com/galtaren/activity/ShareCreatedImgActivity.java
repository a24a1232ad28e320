/*
 * End point of both editors' saves. saveAndShow writes the bitmap as a JPEG under FOLDER, hands it
 * to the media scanner and opens this activity with the path in img_path. The activity loads the
 * image with Glide and shares it through the app's FileProvider authority. writeJpeg also serves
 * SaveImageTask for the working file.
 */
package com.galtaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a saved image (extra img_path) and shares it. Back leads home.
 */
public class ShareCreatedImgActivity extends AppCompatActivity implements View.OnClickListener {
    // Folder under external storage that the saves go to and My Creation lists.
    public static final String FOLDER = "Blur Photo Background";
    /**
     * Absolute path from the img_path extra, used both for display and for the share URI.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_created_img);
        imagePath = getIntent().getStringExtra("img_path");
        Glide.with(this).load(imagePath).into((ImageView) findViewById(R.id.img_created));
        findViewById(R.id.btn_share_created).setOnClickListener(this);
        findViewById(R.id.btn_back_created).setOnClickListener(new ShareBackClickListener(this));
    }

    public void onClick(View v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // getUriForFile uses the authority package name plus ".provider", so the file must lie in
        // a path that provider covers, or the call throws.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imagePath)));
        // Lets the receiving app read the content URI without storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    public void onBackPressed() {
        Intent intent = new Intent(this, BlurLodingActivity.class);
        // CLEAR_TOP returns to an existing home screen and drops the activities above it, such as
        // an editor, rather than stacking a new home.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Writes the bitmap as a new JPEG into FOLDER, lets the media scanner see it and opens this
     * screen on it.
     */
    public static void saveAndShow(Activity activity, Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
        folder.mkdirs();
        // The millisecond timestamp gives each save its own name, so saves do not overwrite each
        // other.
        File file = new File(folder, "Blur_" + System.currentTimeMillis() + ".jpg");
        if (!writeJpeg(bitmap, file)) {
            // On a failed write nothing is scanned and no screen opens; the caller is not told.
            return;
        }
        // Scanning makes the new file visible to gallery apps; no completion callback is used.
        MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);
        Intent intent = new Intent(activity, ShareCreatedImgActivity.class);
        intent.putExtra("img_path", file.getAbsolutePath());
        activity.startActivity(intent);
    }

    static boolean writeJpeg(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100; the boolean result of compress is not checked, so only an IOException
            // makes this return false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
