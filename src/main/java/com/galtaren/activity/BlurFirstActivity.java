/*
 * Runs the start screen: it gets a photo from the camera or the gallery, scales it to fit the
 * screen, turns it upright from its EXIF orientation and hands it to BlurMainActivity through the
 * static loadedBitmap. The camera and gallery buttons first pass
 * PermissionChecker.checkStoragePermission. The other buttons and the menu items share the app,
 * open store pages or open the privacy policy. Results come back in onActivityResult under request
 * code 100 for the gallery and 101 for the camera, and both go through loadScaledBitmap.
 */
package com.galtaren.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.galtaren.cache.Constants;
import com.galtaren.cache.PermissionChecker;
import com.galtaren.cache.SampleSize;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import java.io.File;
import java.io.IOException;

public class BlurFirstActivity extends AppCompatActivity  implements View.OnClickListener{

    Toolbar toolbar;
    /**
     * Holds the prepared image; the intent that opens BlurMainActivity carries no extras, so the
     * image travels only through this field.
     */
    public static Bitmap loadedBitmap;
    private void initToolbar() {

        toolbar = findViewById(R.id.toolbar_home);
        toolbar.setTitle(getResources().getString(R.string.action_text));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starting_layout);
        PermissionChecker.checkStoragePermission(this);
        initToolbar();
        setClickListeners();

    }
    /**
     * Treats the string as a URI and reads its DATA column from the content resolver. When the
     * query gives no cursor, it falls back to the URI's path part, so a plain file path comes back
     * unchanged.
     */
    private   String getRealPathFromUri(String stringPath) {
        Uri uri=Uri.parse(stringPath);
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(columnIndex);
    }

    private void setClickListeners() {
        findViewById(R.id.ivBtn_Camera).setOnClickListener(this);
        findViewById(R.id.ivBtn_Gallay).setOnClickListener(this);
        findViewById(R.id.ivBtn_share).setOnClickListener(this);
        findViewById(R.id.ivBtn_like).setOnClickListener(this);
        findViewById(R.id.ivBtn_rate_us).setOnClickListener(this);
        findViewById(R.id.ivBtn_privacy).setOnClickListener(this);
        findViewById(R.id.ivBtn_moreapp).setOnClickListener(this);

    }
    /**
     * Sends plain text with the app name and a store address built from the package name.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Get free App " + getString(R.string.app_name) + " at here : Try Now https://play.google.com/store/apps/details?id=" + getPackageName());
        sharingIntent.setType("text/plain");
        startActivity(sharingIntent);
    }

    /**
     * Opens the store page through a market URI; if no app can handle it, a toast is shown
     * instead.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(BlurFirstActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void openPrivacyPolicy() {
        Intent uriUrl = new Intent(Intent.ACTION_VIEW);
        uriUrl.setData(Uri.parse("https://docs.example/privacy-policy"));
        startActivity(uriUrl);
    }

    /**
     * Searches the store for the publisher named by Constants.appTag, with the same toast fallback
     * as rateApp.
     */
    private void openMoreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:" + Constants.appTag));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(BlurFirstActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code 100 marks a gallery result in onActivityResult.
     */
    private void pickImageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, 100);
    }

    /**
     * The camera writes to photo.jpg at the root of external storage, the same path
     * onActivityResult reads for request code 101. Up to KitKat the file URI is passed directly;
     * later versions use the FileProvider authority built from the package name.
     */
    private void captureImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg");
        try {
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", f));
            }
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the image scaled to fit inside a box slightly smaller than the screen, keeping its
     * aspect ratio, then rotated by its EXIF tag. The first decode reads only the size. The second
     * decodes with a sample size for the target, and that sampled bitmap is drawn scaled onto a
     * canvas of the target size.
     */
    public Bitmap loadScaledBitmap(String path) {

        String  realPathFromUri = getRealPathFromUri(path);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(realPathFromUri, opts);
        int bmpHeight = opts.outHeight;
        int bmpWidth = opts.outWidth;

        int resultHeight = 0;
        int resultWidth = 0;

        // The box leaves out a twentieth of the height and a tenth of the width; on a 1080 by 1920
        // screen it is 972 by 1824, a ratio of about 0.53.
        int screenHeight =getWindowManager().getDefaultDisplay().getHeight() - getWindowManager().getDefaultDisplay().getHeight()/20;
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth() - getWindowManager().getDefaultDisplay().getWidth()/10;
        float screenRatio= (float) screenWidth / screenHeight;
        float srcRatio = (float) bmpWidth / bmpHeight;

        // An image narrower than the box fills its height, a wider one fills its width, and an
        // equal ratio fills both. Example: a 3888 by 2916 photo has ratio 1.33, which is wider
        // than 0.53, so the width is 972 and the height is 972 / 3888 * 2916 = 729.
        if(srcRatio < screenRatio) {
            resultHeight = screenHeight;
            resultWidth  = (int) ((float) screenHeight / bmpHeight * bmpWidth);
        }
        else if(srcRatio > screenRatio)
        {
            resultHeight = (int) ((float) screenWidth / bmpWidth * bmpHeight);
            resultWidth  = screenWidth;
        }
        else
        {
            resultHeight = screenHeight;
            resultWidth  = screenWidth;
        }

        // The sample size only shrinks the decode to save memory; the canvas scaling below reaches
        // the exact target size.
        opts.inSampleSize = SampleSize.calculateInSampleSize(opts, resultWidth, resultHeight);
        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[16 * 1024];
        try {
            bmp = BitmapFactory.decodeFile(realPathFromUri, opts);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception2) {
            exception2.printStackTrace();
        }
        // After the full decode, outWidth and outHeight hold the sampled bitmap's size, so these
        // ratios stretch that bitmap to exactly the target size.
        float ratioX = (float) resultWidth / opts.outWidth;
        float ratioY = (float) resultHeight / opts.outHeight;
        float middleX = resultWidth / 2f;
        float middleY = resultHeight / 2f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        // The bitmap is drawn centred on the middle point and scaled about that same point, so it
        // covers the whole target canvas.
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX-(bmp.getWidth())/2, middleY-(bmp.getHeight())/2, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            ExifInterface exif = new ExifInterface(realPathFromUri);
            // Any orientation but the three turns, including the mirrored ones, leaves an identity
            // matrix, so the copy is unrotated.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix rotationMatrix = new Matrix();
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationMatrix.postRotate(90);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationMatrix.postRotate(180);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationMatrix.postRotate(270);
            }

            // The fit was computed on the stored, unrotated size, so a 90 or 270 degree turn swaps
            // the result's width and height; for example, 972 by 729 becomes 729 by 972. If the
            // EXIF data can't be read, the unrotated bitmap is returned.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotationMatrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick does nothing.
        if (resultCode == RESULT_OK) {
            String path = "";
            Cursor cursor;
            int index;
            switch (requestCode) {
                case 100:
                    // The gallery returns a content URI whose DATA column gives the file path;
                    // loadScaledBitmap then resolves that path again through getRealPathFromUri.
                    Uri uri = data.getData();
                    String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA};
                    cursor = getContentResolver().query(uri, projection, null, null, null);
                    cursor.moveToFirst();
                    index = cursor.getColumnIndex(projection[0]);
                    path = cursor.getString(index);
                    cursor.close();
                    loadedBitmap = loadScaledBitmap(path);
                    startActivity(new Intent(BlurFirstActivity.this, BlurMainActivity.class));
                    return;
                case 101:
                    try {
                        // Reads back the file named when the camera was started; any failure is
                        // printed and the editor is not opened.
                        loadedBitmap = loadScaledBitmap(new File(Environment.getExternalStorageDirectory().getPath(), "photo.jpg").getAbsolutePath());
                        startActivity(new Intent(BlurFirstActivity.this, BlurMainActivity.class));
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Camera and gallery act only when the storage check returns true; otherwise the click does
     * nothing more here. The like and rate buttons both open the store page.
     */
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ivBtn_Camera:
                if (PermissionChecker.checkStoragePermission(this)) {
                    captureImageFromCamera();
                    return;
                }
                break;
            case R.id.ivBtn_Gallay:
                if (PermissionChecker.checkStoragePermission(this)) {
                    pickImageFromGallery();
                    return;
                }
                break;
            case R.id.ivBtn_like:
            case R.id.ivBtn_rate_us:
                rateApp();
                return;

            case R.id.ivBtn_privacy:
                openPrivacyPolicy();
                return;

            case R.id.ivBtn_share:
                shareApp();
                return;

            case R.id.ivBtn_moreapp:
                openMoreApps();
                return;

            default:
                return;

        }
    }


    /**
     * Inflates the menu whose items onOptionsItemSelected maps to the same share, rate, more-apps
     * and privacy actions as the buttons.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_screen_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            shareApp();
            return true;
        } else if (id == R.id.action_rate_us) {
            rateApp();
            return true;
        } else if (id == R.id.action_get_more) {
            openMoreApps();
            return true;
        } else if (id == R.id.action_privacy_policy) {
            openPrivacyPolicy();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back always opens BlurLodingActivity and closes this screen instead of returning to the
     * previous one.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, BlurLodingActivity.class));
        finish();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}
