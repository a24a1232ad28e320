package com.galtaren;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * What the tests do as the user or the device would: photos, touches, dialog buttons, waiting.
 */
public class TestSupport {
    public static final int RED = Color.rgb(220, 40, 40);
    public static final int BLUE = Color.rgb(30, 60, 220);
    private static long clock = SystemClock.uptimeMillis();

    /** Red and blue 20 px squares with a yellow disc in the top left quarter. */
    public static Bitmap pattern(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int y = 0; y < height; y += 20) {
            for (int x = 0; x < width; x += 20) {
                paint.setColor((x + y) / 20 % 2 == 0 ? RED : BLUE);
                canvas.drawRect(x, y, x + 20, y + 20, paint);
            }
        }
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(width / 4f, height / 4f, Math.min(width, height) / 8f, paint);
        return bitmap;
    }

    /** Writes pattern() as a JPEG under external storage, with the EXIF orientation if not 0. */
    public static File photo(String name, int width, int height, int orientation) throws Exception {
        File file = name.startsWith("/") ? new File(name) : new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        pattern(width, height).compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /**
     * FileProvider keeps the external storage root of the first test in a static cache, while each
     * test gets a new one: forget it before a test.
     */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Waits for the AsyncTasks queued so far and runs what they hand to the main thread. */
    public static void settle() throws Exception {
        for (int round = 0; round < 3; round++) {
            FutureTask<Void> barrier = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(barrier);
            barrier.get(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper for about that long, while Glide loads on its own threads. */
    public static void idleFor(int millis) throws InterruptedException {
        for (int waited = 0; waited < millis; waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A touch event with one pointer per {x, y} pair. */
    public static MotionEvent event(int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
        }
        clock += 20;
        return MotionEvent.obtain(clock - 1000, clock, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(event(action, new float[]{x, y}));
    }

    /** Presses a button of the dialog shown last. */
    public static AlertDialog answer(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    public static final int YES = DialogInterface.BUTTON_POSITIVE;
    public static final int NO = DialogInterface.BUTTON_NEGATIVE;

    /** Channel values' largest difference. */
    public static int distance(int a, int b) {
        return Math.max(Math.abs(Color.red(a) - Color.red(b)), Math.max(Math.abs(Color.green(a) - Color.green(b)), Math.abs(Color.blue(a) - Color.blue(b))));
    }
}
