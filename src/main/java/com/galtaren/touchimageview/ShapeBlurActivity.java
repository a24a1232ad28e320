/*
 * Shape blur screen. onCreate clears static state, loads the first mask into imageView, sets up
 * the category and shape lists and opens the photo source dialog at once. A photo from the
 * camera's fixed file or from a gallery URI is loaded by Glide, at most 1024 by 1024 and uncached,
 * into BlurBitmapTarget. The static fields are how adapters, listeners and the view share the
 * image, masks and selection. A save passes the view's resultBitmap to
 * ShareCreatedImgActivity.saveAndShow. Back asks a love question until a preference reads "yes".
 * blurBitmap is a self-contained box blur.
 */
package com.galtaren.touchimageview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galtaren.activity.ShareCreatedImgActivity;
import com.galtaren.adapter.ShapeAdapter;
import com.galtaren.adapter.ShapeBlurCategoryAdapter;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import java.io.File;

/**
 * Shape blur: the picked photo shows blurred, and the chosen shape shows the sharp photo through
 * the blur; choosing the same shape again inverts it. One finger drags the shape, two pinch and
 * turn it.
 */
public class ShapeBlurActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell camera results from gallery results.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    public static TouchImageView imageView;
    public static Bitmap sourceBitmap;
    public static Bitmap blurredBitmap;
    public static int imageWidth;
    public static int imageHeight;
    public static ShapeAdapter shapeAdapter;
    public static RecyclerView shapeRecyclerView;
    public static CompoundButton shapeToggle;
    /**
     * Index into the first dimension of shapeResources and shapeThumbnails.
     */
    public static int selectedCategory = 0;
    // The masks, one solid shape each on transparency, per category, and their list thumbnails.
    public static int[][] shapeResources = {
            {R.drawable.shape_circle, R.drawable.shape_square, R.drawable.shape_triangle},
            {R.drawable.shape_star, R.drawable.shape_diamond, R.drawable.shape_hexagon}};
    public static int[][] shapeThumbnails = {
            {R.drawable.thumb_circle, R.drawable.thumb_square, R.drawable.thumb_triangle},
            {R.drawable.thumb_star, R.drawable.thumb_diamond, R.drawable.thumb_hexagon}};
    // Position p of the category list shows category 1 - p.
    public static int[] categoryIcons = {R.drawable.category_fancy, R.drawable.category_basic};
    /**
     * Same order as categoryIcons, shown for the selected category.
     */
    public static int[] selectedCategoryIcons = {R.drawable.category_fancy_selected, R.drawable.category_basic_selected};

    // Shape scale for photos whose shorter side is under 1024.
    float imageScale = 1;
    View seekBarLayout;
    TextView progressLabel;
    View loadingView;
    // The photo source chosen while the storage permission was still missing.
    String pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_blur);
        // No photo of an earlier visit is drawn before one is picked, and the shape list starts on
        // the first category, as the new view's category does.
        sourceBitmap = null;
        selectedCategory = 0;
        imageView = findViewById(R.id.shapeBlurImage);
        // reset() reads the shape bitmaps, so the first shape is there before any photo.
        imageView.originalBitmap = BitmapFactory.decodeResource(getResources(), shapeResources[0][0]);
        // An ALPHA_8 copy keeps only the alpha channel, which is all the mask needs; it is
        // mutable.
        imageView.scaledBitmap = imageView.originalBitmap.copy(Bitmap.Config.ALPHA_8, true);
        shapeToggle = findViewById(R.id.shapeToggle);
        shapeToggle.setOnClickListener(new InvalidateClickListener(this));
        seekBarLayout = findViewById(R.id.seekBarLayout);
        progressLabel = findViewById(R.id.progressLabel);
        loadingView = findViewById(R.id.loadingView);
        ((SeekBar) findViewById(R.id.blurSeekBar)).setOnSeekBarChangeListener(new BlurSeekBarListener(this));
        RecyclerView categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryRecyclerView.setAdapter(new ShapeBlurCategoryAdapter(this, categoryRecyclerView));
        shapeRecyclerView = findViewById(R.id.shapeRecyclerView);
        shapeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shapeAdapter = new ShapeAdapter(this, shapeRecyclerView);
        shapeRecyclerView.setAdapter(shapeAdapter);
        findViewById(R.id.btn_shape_photo).setOnClickListener(this);
        findViewById(R.id.btn_shape_save).setOnClickListener(this);
        // Runs on every create, so the user is asked for a photo at once.
        showPhotoSourceDialog();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btn_shape_photo) {
            showPhotoSourceDialog();
        } else {
            // Any click other than the photo button here comes from the save button, the only
            // other view wired to this listener.
            ask("Save", "Save this image?", "Yes", new ConfirmBlurClickListener(this), "No", new DismissClickListener(this));
        }
    }

    private void showPhotoSourceDialog() {
        CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle("Add Photo");
        // The items are passed along so the listener can match the tapped index to its label, the
        // text that pendingAction is later compared against.
        builder.setItems(items, new PhotoSourceClickListener(this, items));
        builder.create().show();
    }

    private void ask(String title, String message, String yes, DialogInterface.OnClickListener yesListener, String no, DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(yes, yesListener);
        builder.setNegativeButton(no, noListener);
        builder.create().show();
    }

    void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image into cameraFile through a FileProvider URI, with write
        // permission granted for it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile()));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    // Each capture overwrites the last one.
    private File cameraFile() {
        // A fixed file in the external storage root.
        return new File(Environment.getExternalStorageDirectory(), "photo.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel or failure leaves the current image as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        // With EXTRA_OUTPUT the camera result carries no image, so it is read from the file it was
        // told to write; a gallery pick gives its URI in data.
        Uri photo = requestCode == REQUEST_CAMERA ? Uri.fromFile(cameraFile()) : data.getData();
        // atMost downsamples so that neither side exceeds 1024. With both caches skipped, the
        // camera file, reused under the same path, is decoded anew each time rather than served
        // from an earlier load.
        Glide.with(this).load(photo).asBitmap().atMost().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new BlurBitmapTarget(this, 1024, 1024));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request (empty results) drops the pending choice.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Resumes the dialog choice by its label text; a null or other pendingAction does nothing.
        if ("Take Photo".equals(pendingAction)) {
            takePhoto();
        } else if ("Choose from Gallery".equals(pendingAction)) {
            pickFromGallery();
        }
    }

    void saveResult() {
        ShareCreatedImgActivity.saveAndShow(this, imageView.resultBitmap);
    }

    @Override
    public void onBackPressed() {
        // A missing preference reads as "no", so the love question comes first until
        // BlurEffectLove holds "yes".
        if (!"yes".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("BlurEffectLove", "no"))) {
            ask("Love", "Do you love this app?", "Yes", new LoveClickListener(this), "No", new FinishActivityClickListener(this));
        } else {
            ask("Exit", "Do you want to exit?", "Yes", new ExitClickListener(this), "No", new DismissClickListener(this));
        }
    }

    void onLove() {
        ask("Rate", "Would you rate this app?", "Rate", new RateAppClickListener(this, this), "Later", new FinishActivityClickListener(this));
    }

    /**
     * Box blur over the pixels, run twice across and twice down, which comes close to a Gaussian
     * blur. The radius is 1 to 25 pixels; the context is not needed.
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, int radius) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Two buffers of the same length, because blurRows writes its output transposed.
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs across into turned, then down back into pixels. A 4x3 image becomes 3
        // rows of 4 in turned, then 4 rows of 3 again in pixels. Two passes blur each direction
        // twice.
        for (int pass = 0; pass < 2; pass++) {
            blurRows(pixels, turned, width, height, radius);
            blurRows(turned, pixels, height, width, radius);
        }
        // The result is always ARGB_8888, whatever the input's config; the input bitmap is not
        // written.
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each row of src (width by height) over 2 * radius + 1 pixels, the edge pixels
     * repeated, and writes the rows as columns of dst (height by width).
     */
    private static void blurRows(int[] src, int[] dst, int width, int height, int radius) {
        // Window length; radius 2 gives 5 pixels.
        int size = 2 * radius + 1;
        int[] sum = new int[4];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            // The channel sums restart at each row.
            sum[0] = sum[1] = sum[2] = sum[3] = 0;
            for (int i = -radius; i <= radius; i++) {
                // Fills the window centred on x = 0. Indices left of the edge clamp to 0, so with
                // radius 2 and width 4 the pixels read are 0, 0, 0, 1, 2.
                addPixel(sum, src[row + Math.min(Math.max(i, 0), width - 1)], 1);
            }
            for (int x = 0; x < width; x++) {
                // Integer division truncates each channel average to 0-255. Alpha goes to the top
                // byte, and the transposed index x * height + y turns row y into column y.
                dst[x * height + y] = (sum[0] / size) << 24 | (sum[1] / size) << 16 | (sum[2] / size) << 8 | sum[3] / size;
                addPixel(sum, src[row + Math.min(x + radius + 1, width - 1)], 1);
                // Slides the window one step: the pixel at x + radius + 1 enters and the one at x
                // - radius leaves, both clamped. At x = 0 with radius 2 the next window 0, 0, 1,
                // 2, 3 gains index 3 and loses a clamped 0, so the edge repeats stay balanced.
                addPixel(sum, src[row + Math.max(x - radius, 0)], -1);
            }
        }
    }

    private static void addPixel(int[] sum, int pixel, int sign) {
        // The unsigned shift keeps alpha in 0-255, and the masks do the same for the other
        // channels. A sign of -1 removes a pixel from the sums. At radius 25 a sum reaches at most
        // 51 * 255 = 13005.
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * ((pixel >> 16) & 0xff);
        sum[2] += sign * ((pixel >> 8) & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }
}
