/*
 * Blur editor screen. onCreate wires the seek bars and mode buttons, then posts the hand-off of
 * BlurFirstActivity.loadedBitmap to BitmapLoadTarget. Editor state sits in static fields (views,
 * seek bars, magnifier, screen width, working file) that helper classes such as
 * PreviewMoveListener and SaveImageTask read directly, so onCreate must have run before they are
 * used. The mode buttons switch drawingImageView's scaleMode and blurPaint's shader. Reset, Save
 * and a blurriness change each go through a non-cancelable dialog whose listener classes call back
 * into this activity.
 */
package com.galtaren.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galtaren.gesture.BrushView;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import java.io.File;

/**
 * Blur editor for the photo that BlurFirstActivity left in loadedBitmap. The photo shows blurred;
 * in colour mode a stroke paints the sharp photo back, in the other mode it paints blur, and in
 * zoom mode one finger pans and two pinch.
 */
public class BlurMainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static Bitmap sourceBitmap;
    public static Bitmap blurredBitmap;
    /**
     * Static so listener and task classes reach the views without holding the activity; they keep
     * the views of the last created editor.
     */
    static TouchImageView drawingImageView;
    static ImageView previewImage;
    static SeekBar offsetSeekBar;
    static SeekBar widthSeekBar;
    static SeekBar blurrinessSeekBar;
    static BrushView magnifyingView;
    /**
     * Display width in pixels, read once in onCreate.
     */
    static int screenWidth;
    // The editor's working copy, overwritten by SaveImageTask after every stroke.
    static File workingFile;

    View grayButton;
    View zoomButton;
    View colorButton;
    // Background of the idle mode buttons and of the active one.
    int colorValue;
    /**
     * Marks the active mode button in showActive; the idle ones get colorValue.
     */
    int grayColorValue = Color.GRAY;
    /**
     * Set by the colour and gray buttons; the zoom button leaves it as it was.
     */
    boolean colorMode = true;
    ProgressDialog progressDialog;
    // Blurriness progress when the current drag started, put back by Restore.
    int blurProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur_main);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        colorValue = getResources().getColor(R.color.colorPrimary);
        drawingImageView = findViewById(R.id.drawingImageView);
        previewImage = findViewById(R.id.previewImage);
        magnifyingView = findViewById(R.id.magnifyingView);
        // The magnifier starts at the brush width the view already holds, before any seek bar
        // move.
        magnifyingView.setShapeRadiusRatio(drawingImageView.brushWidth);
        offsetSeekBar = findViewById(R.id.offsetSeekBar);
        widthSeekBar = findViewById(R.id.widthSeekBar);
        blurrinessSeekBar = findViewById(R.id.blurrinessSeekBar);
        widthSeekBar.setOnSeekBarChangeListener(this);
        blurrinessSeekBar.setOnSeekBarChangeListener(this);
        colorButton = findViewById(R.id.btn_color);
        grayButton = findViewById(R.id.btn_gray);
        zoomButton = findViewById(R.id.btn_zoom);
        colorButton.setOnClickListener(this);
        grayButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        // The photo is applied after the first layout, once the view knows its size.
        drawingImageView.post(new Runnable() {
            public void run() {
                Bitmap photo = BlurFirstActivity.loadedBitmap;
                // Feeds the bitmap straight to BitmapLoadTarget's onResourceReady, with the
                // bitmap's own size as the target size and null as the second argument; a null
                // loadedBitmap throws here.
                new BitmapLoadTarget(BlurMainActivity.this, photo.getWidth(), photo.getHeight()).onResourceReady(photo, null);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_color:
                colorMode = true;
                // scaleMode 0 is the painting mode (zoom sets 1); readMatrixValues runs after the
                // mode and shader are set, on each switch into a painting mode.
                drawingImageView.scaleMode = 0;
                drawingImageView.blurPaint.setShader(drawingImageView.blurShader);
                drawingImageView.readMatrixValues();
                showActive(colorButton);
                return;
            case R.id.btn_gray:
                colorMode = false;
                drawingImageView.scaleMode = 0;
                // Gray mode paints with whatever shader blurredPaint holds at the moment of the
                // click.
                drawingImageView.blurPaint.setShader(drawingImageView.blurredPaint.getShader());
                drawingImageView.readMatrixValues();
                showActive(grayButton);
                return;
            case R.id.btn_zoom:
                // Only scaleMode changes; blurPaint keeps the shader of the last painting mode.
                drawingImageView.scaleMode = 1;
                showActive(zoomButton);
                return;
            case R.id.btn_reset:
                ask("Reset", "Remove all strokes?", "Yes", new ResetBlurClickListener(this), "No", new BlurDismissListener(this));
                return;
            case R.id.btn_save:
                ask("Save", "Save this image?", "Yes", new SaveClickListener(this), "No", new MainDismissListener(this));
                return;
            default:
                return;
        }
    }

    /**
     * All three are reset first, so exactly one button shows as active.
     */
    private void showActive(View button) {
        colorButton.setBackgroundColor(colorValue);
        grayButton.setBackgroundColor(colorValue);
        zoomButton.setBackgroundColor(colorValue);
        button.setBackgroundColor(grayColorValue);
    }

    private void ask(String title, String message, String yes, DialogInterface.OnClickListener yesListener, String no, DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        // Without cancel, the dialog closes only through a button, so the blurriness dialog always
        // ends in Apply or Restore.
        builder.setCancelable(false);
        builder.setPositiveButton(yes, yesListener);
        builder.setNegativeButton(no, noListener);
        builder.create().show();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == widthSeekBar) {
            // As after a pinch: the brush keeps its size on screen whatever the zoom.
            drawingImageView.brushWidth = ((float) progress + 50) / drawingImageView.zoomFactor;
            magnifyingView.setShapeRadiusRatio(drawingImageView.brushWidth);
            drawingImageView.updateBlurMask();
        } else {
            // Progress 0 gives radius 1, so the radius is never 0; the value is only stored here,
            // and the dialog on release decides what happens with it.
            drawingImageView.blurRadius = progress + 1;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == widthSeekBar) {
            // The magnifier is visible only while the width bar is being dragged.
            magnifyingView.setVisibility(View.VISIBLE);
        } else {
            // The value at drag start, kept so Restore can put the bar back.
            blurProgress = seekBar.getProgress();
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == widthSeekBar) {
            magnifyingView.setVisibility(View.INVISIBLE);
            return;
        }
        // Every release of the blurriness bar asks, even when the value did not change.
        ask("Blurriness", "Blur the photo again with the new blurriness?", "Apply", new ApplyBlurClickListener(this), "Restore", new RestoreProgressClickListener(this));
    }

    /**
     * Makes the folder that saveImage writes to and names the working file in the cache folder.
     */
    void prepareAppDirectory() {
        // The result of mkdirs is ignored; saveAndShow creates the same folder again when it
        // saves.
        new File(Environment.getExternalStorageDirectory(), ShareCreatedImgActivity.FOLDER).mkdirs();
        workingFile = new File(getCacheDir(), "blur_working.jpg");
    }

    void saveImage() {
        // Writes displayBitmap as a new file in the shared folder, apart from workingFile.
        ShareCreatedImgActivity.saveAndShow(this, drawingImageView.displayBitmap);
    }
}
