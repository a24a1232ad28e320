/*
 * Drives ShapeBlurActivity under Robolectric: the photo source dialog, the permission result,
 * loading the returned photo, picking and moving shapes, changing the blur, locking the shape,
 * saving and the back-press dialogs. Separate tests cover TouchImageView's translation clamp, the
 * pinch size limits, RotateGestureDetector and blurBitmap. Tests share state through the
 * activity's static fields (sourceBitmap, blurredBitmap, imageView, selectedCategory,
 * shapeToggle). The helpers run in a fixed order: open the activity, pick a source, return a photo
 * and poll until sourceBitmap is set, then draw the view twice so resultBitmap reflects the latest
 * state. Sharpness is judged by comparing result pixels with sourceBitmap and blurredBitmap at the
 * shape's centre and at a far corner.
 */
package com.galtaren.touchimageview;

import static com.galtaren.TestSupport.NO;
import static com.galtaren.TestSupport.YES;
import static com.galtaren.TestSupport.answer;
import static com.galtaren.TestSupport.distance;
import static com.galtaren.TestSupport.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.galtaren.TestSupport;
import com.galtaren.activity.ShareCreatedImgActivity;
import com.galtaren.gesture.RotateGestureDetector;
import com.galtaren.gesture.SimpleRotateGestureListener;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShapeBlurTest {

    @Before
    public void setUp() throws Exception {
        // selectedCategory is static, so without this reset a category chosen in an earlier test
        // would carry into the next one.
        TestSupport.forgetFileProviderRoots();
        ShapeBlurActivity.selectedCategory = 0;
    }

    private static ShapeBlurActivity open() {
        return Robolectric.buildActivity(ShapeBlurActivity.class).setup().get();
    }

    /** Picks an item of the photo source dialog shown last: 0 camera, 1 gallery, 2 cancel. */
    private static AlertDialog chooseSource(int which) {
        // Clicking the list child with matching position and id mimics a tap; idling the main
        // looper lets the click handler and any dismissal run before the caller checks.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(which), which, which);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Hands a photo back for the request, as the gallery or camera would, and waits for Glide. */
    private static void returnPhoto(ShapeBlurActivity activity, ShadowActivity.IntentForResult request, Uri photo) throws Exception {
        // Clearing sourceBitmap lets the loop tell when the new photo has loaded. It polls in 20
        // ms steps for up to 250 tries, about 5 s of idled time, then idles 40 ms more so work
        // queued after the load also runs.
        ShapeBlurActivity.sourceBitmap = null;
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        for (int i = 0; i < 250 && ShapeBlurActivity.sourceBitmap == null; i++) {
            TestSupport.idleFor(20);
        }
        TestSupport.idleFor(40);
    }

    private static ShapeBlurActivity openWithPhoto() throws Exception {
        TestSupport.grantStorage();
        ShapeBlurActivity activity = open();
        chooseSource(1);
        // Source 1 is the gallery, so the next activity started for result is the pick request; it
        // is answered with a file URI to a 600x400 test photo.
        returnPhoto(activity, shadowOf(activity).getNextStartedActivityForResult(), Uri.fromFile(TestSupport.photo("shape.jpg", 600, 400, 0)));
        return activity;
    }

    private static void chooseShape(ShapeBlurActivity activity, int position) {
        // Idling first lets the RecyclerView lay out its items, since
        // findViewHolderForAdapterPosition only finds holders that are bound.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.shapeRecyclerView)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Draws the view twice, since each draw shows the result that the one before made. */
    private static Bitmap result() {
        TouchImageView view = ShapeBlurActivity.imageView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        view.draw(canvas);
        return view.resultBitmap;
    }

    /** Photo pixels under the shape's centre and in a far corner: sharp there means not blurred. */
    private static boolean sharpAtShape(Bitmap result, boolean inside) {
        TouchImageView view = ShapeBlurActivity.imageView;
        // The shape's view position is mapped back into bitmap pixels by undoing the matrix
        // translation (values 2 and 5) and scale (values 0 and 4), then stepping 10 px in. For
        // example, x 240 with translation 0 and scale 0.6 gives 400 + 10 = 410. The outside probe
        // is always bitmap pixel (10, 10).
        int x = inside ? (int) ((view.imagePosition.x - view.matrixValues[2]) / view.matrixValues[0]) + 10 : 10;
        int y = inside ? (int) ((view.imagePosition.y - view.matrixValues[5]) / view.matrixValues[4]) + 10 : 10;
        // Sharp means within 30 of the source colour and more than 30 from the blurred colour, so
        // a point where source and blur look alike counts as not sharp.
        return distance(result.getPixel(x, y), ShapeBlurActivity.sourceBitmap.getPixel(x, y)) < 30
                && distance(result.getPixel(x, y), ShapeBlurActivity.blurredBitmap.getPixel(x, y)) > 30;
    }

    @Test
    public void sourceDialogCancelsAndADeniedPermissionRunsNothingUntilGranted() {
        ShapeBlurActivity activity = open();
        // Item 2 cancels and closes the dialog.
        assertFalse(chooseSource(2).isShowing());

        activity.findViewById(R.id.btn_shape_photo).performClick();
        chooseSource(1);
        // Without storage permission, the gallery choice is stored as pendingAction and permission
        // is requested instead of starting the pick.
        assertEquals("Choose from Gallery", activity.pendingAction);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // With both permissions denied, the next started activity is not an ACTION_PICK.
        assertNotEquals(Intent.ACTION_PICK, shadowOf(activity).peekNextStartedActivity().getAction());

        TestSupport.grantStorage();
        // A zero-filled array reads as all PERMISSION_GRANTED, whose value is 0, so the pending
        // gallery action now runs.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).peekNextStartedActivity().getAction());
    }

    @Test
    public void takePhotoSendsTheCameraAFileProviderUriAndLoadsItsPhoto() throws Exception {
        TestSupport.grantStorage();
        ShapeBlurActivity activity = open();
        chooseSource(0);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output URI comes from a FileProvider whose authority is the package name
        // plus ".provider".
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());

        // photo.jpg, 300x500, is written before the result arrives, and returnPhoto sends a null
        // data URI as a camera would; a loaded height of 500 shows that this file was read.
        TestSupport.photo("photo.jpg", 300, 500, 0);
        returnPhoto(activity, capture, null);
        assertEquals(500, ShapeBlurActivity.sourceBitmap.getHeight());
    }

    @Test
    public void pickedPhotoShowsBlurredAndAShapeShowsItSharpAtTheCentreThenInverted() throws Exception {
        ShapeBlurActivity activity = openWithPhoto();
        TouchImageView view = ShapeBlurActivity.imageView;
        assertEquals(600, ShapeBlurActivity.sourceBitmap.getWidth());
        // The photo is fitted inside the view using the smaller of the two ratios; for example, a
        // 1080x800 view gives min(1.8, 2.0) = 1.8.
        assertEquals(Math.min(view.viewWidth / 600f, view.viewHeight / 400f), view.matrixValues[0], 0.001);
        assertFalse(sharpAtShape(result(), false));

        // The first shape appears at the view centre; choosing the same shape again inverts it, so
        // the centre turns blurred and the corner sharp.
        chooseShape(activity, 0);
        assertEquals(view.viewWidth / 2, view.imagePosition.x, 0);
        assertEquals(view.viewHeight / 2, view.imagePosition.y, 0);
        Bitmap shown = result();
        assertTrue(sharpAtShape(shown, true));
        assertFalse(sharpAtShape(shown, false));

        chooseShape(activity, 0);
        shown = result();
        assertFalse(sharpAtShape(shown, true));
        assertTrue(sharpAtShape(shown, false));
    }

    @Test
    public void dragPinchAndTurnMoveResizeAndRotateTheShape() throws Exception {
        ShapeBlurActivity activity = openWithPhoto();
        chooseShape(activity, 0);
        TouchImageView view = ShapeBlurActivity.imageView;
        float x = view.imagePosition.x;
        float y = view.imagePosition.y;
        // A one-finger drag starting on the shape's centre moves the shape by exactly the finger's
        // offset of 40, 30.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[]{x, y}));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{x + 40, y + 30}));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[]{x + 40, y + 30}));
        assertEquals(x + 40, view.imagePosition.x, 0);
        assertEquals(y + 30, view.imagePosition.y, 0);
        assertTrue(sharpAtShape(result(), true));

        // Action for a second finger going down: pointer index 1 is shifted into the action's
        // pointer-index bits.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[]{70, 130}));
        view.dispatchTouchEvent(event(pointerDown, new float[]{70, 130}, new float[]{250, 130}));
        // Each step moves the fingers further apart and tilts the line between them, so both scale
        // and rotation change; the drag position stays where it was.
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{70 - 10 * step, 130 - 3 * step}, new float[]{250 + 10 * step, 130 + 3 * step}));
        }
        assertTrue(view.scaledSize > 400);
        assertEquals(view.scaledSize, view.scaledBitmap.getWidth());
        assertTrue(view.rotation > 1);
        assertEquals(x + 40, view.imagePosition.x, 0);
    }

    @Test
    public void aNewCategoryListsItsShapes() throws Exception {
        ShapeBlurActivity activity = openWithPhoto();
        chooseShape(activity, 1);
        // In the first category, the second shape is opaque at (60, 60).
        assertEquals(255, Color.alpha(ShapeBlurActivity.imageView.originalBitmap.getPixel(60, 60)));

        ((RecyclerView) activity.findViewById(R.id.categoryRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the category at adapter position 0 sets category 1 and clears the shape
        // selection to -1 until a shape is chosen.
        assertEquals(1, ShapeBlurActivity.selectedCategory);
        assertEquals(1, ShapeBlurActivity.imageView.category);
        assertEquals(-1, ShapeBlurActivity.imageView.selectedIndex);
        chooseShape(activity, 1);
        // The second shape of this category is the diamond, empty in its corners.
        assertEquals(0, Color.alpha(ShapeBlurActivity.imageView.originalBitmap.getPixel(60, 60)));
        assertTrue(sharpAtShape(result(), true));

        // A new visit highlights the first category and lists its shapes: the second is the square.
        chooseShape(openWithPhoto(), 1);
        assertEquals(255, Color.alpha(ShapeBlurActivity.imageView.originalBitmap.getPixel(60, 60)));
    }

    @Test
    public void blurSeekBarBlursAgainWithTheNewRadiusOnRelease() throws Exception {
        ShapeBlurActivity activity = openWithPhoto();
        Bitmap strongBlur = ShapeBlurActivity.blurredBitmap;
        SeekBar seekBar = activity.findViewById(R.id.blurSeekBar);
        // Dragging the thumb to the left padding edge sets progress 0. While it is held, the
        // layout and its label show; releasing hides them and starts a new blur.
        TestSupport.touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        TestSupport.touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getPaddingLeft(), seekBar.getHeight() / 2f);
        assertEquals(View.VISIBLE, activity.seekBarLayout.getVisibility());
        assertEquals("0", activity.progressLabel.getText().toString());
        TestSupport.touch(seekBar, MotionEvent.ACTION_UP, seekBar.getPaddingLeft(), seekBar.getHeight() / 2f);
        assertEquals(View.INVISIBLE, activity.seekBarLayout.getVisibility());
        TestSupport.settle();

        // Progress 0 gives radius 1. The new blurred bitmap is nearer the source at the photo's
        // centre than the strong blur was, and loadingView is hidden once the blur finishes.
        assertEquals(1, ShapeBlurActivity.imageView.blurRadius);
        assertNotSame(strongBlur, ShapeBlurActivity.blurredBitmap);
        assertEquals(View.INVISIBLE, activity.loadingView.getVisibility());
        Bitmap source = ShapeBlurActivity.sourceBitmap;
        assertTrue(distance(source.getPixel(310, 210), ShapeBlurActivity.blurredBitmap.getPixel(310, 210)) < distance(source.getPixel(310, 210), strongBlur.getPixel(310, 210)));
    }

    @Test
    public void lockedShapeKeepsTheResultWhileTheShapeMoves() throws Exception {
        ShapeBlurActivity activity = openWithPhoto();
        chooseShape(activity, 0);
        Bitmap before = result();
        // Locking freezes the result, so after moving the shape the same bitmap object comes back;
        // unlocking makes the next draw build a new one.
        ShapeBlurActivity.shapeToggle.performClick();
        ShapeBlurActivity.imageView.imagePosition.offset(60, 0);
        assertSame(before, result());

        ShapeBlurActivity.shapeToggle.performClick();
        assertNotSame(before, result());
        assertTrue(sharpAtShape(ShapeBlurActivity.imageView.resultBitmap, true));
    }

    @Test
    public void saveAsksThenWritesTheResultWithItsShape() throws Exception {
        ShapeBlurActivity activity = openWithPhoto();
        chooseShape(activity, 0);
        result();
        // Saving asks first, and answering NO creates no "Blur Photo Background" folder.
        activity.findViewById(R.id.btn_shape_save).performClick();
        answer(NO);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Blur Photo Background").exists());

        activity.findViewById(R.id.btn_shape_save).performClick();
        answer(YES);
        // Answering YES opens ShareCreatedImgActivity with the saved file's path in img_path; the
        // decoded file keeps the shape sharp and the corner blurred.
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareCreatedImgActivity.class.getName(), show.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(new File(show.getStringExtra("img_path")).getPath());
        assertTrue(sharpAtShape(saved, true));
        assertFalse(sharpAtShape(saved, false));
    }

    @Test
    public void backAsksForLoveThenRatingOrElseToExit() {
        ShapeBlurActivity notLoved = open();
        // The first back press asks whether the user loves the app; NO finishes the activity.
        notLoved.onBackPressed();
        answer(NO);
        assertTrue(notLoved.isFinishing());

        ShapeBlurActivity loved = open();
        loved.onBackPressed();
        // Answering YES stores "yes" under BlurEffectLove and then asks for a rating; YES there
        // opens the store page and keeps the activity. Later back presses ask to exit: NO stays,
        // YES finishes.
        answer(YES);
        assertEquals("yes", PreferenceManager.getDefaultSharedPreferences(loved).getString("BlurEffectLove", null));
        answer(YES);
        assertEquals("market://details?id=" + loved.getPackageName(), shadowOf(loved).getNextStartedActivity().getDataString());
        assertFalse(loved.isFinishing());

        loved.onBackPressed();
        answer(NO);
        assertFalse(loved.isFinishing());
        loved.onBackPressed();
        answer(YES);
        assertTrue(loved.isFinishing());
    }

    @Test
    public void getFixTransGivesTheMoveBackIntoTheAllowedRange() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
        // The arguments are translation, view size and content size. Content of 800 in a view of
        // 1000 may sit between 0 and 200: -50 needs +50, 230 needs -30 and 100 needs nothing.
        // Content of 1200 must lie between -200 and 0: 30 needs -30 and -210 needs +10.
        assertEquals(50, view.getFixTrans(-50, 1000, 800), 0);
        assertEquals(-30, view.getFixTrans(230, 1000, 800), 0);
        assertEquals(0, view.getFixTrans(100, 1000, 800), 0);
        assertEquals(-30, view.getFixTrans(30, 1000, 1200), 0);
        assertEquals(10, view.getFixTrans(-210, 1000, 1200), 0);
    }

    @Test
    public void pinchKeepsTheShapeBetween100And1200Pixels() {
        Context context = RuntimeEnvironment.getApplication();
        TouchImageView view = new TouchImageView(context);
        view.originalBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.scaledSize = 400;
        ZoomScaleListener listener = new ZoomScaleListener(view);
        // The last is a slow pinch outward at the minimum.
        float[] factors = {1.5f, 10f, 0.01f, 1.006f};
        // From 400, ×1.5 gives 600, ×10 is held at 1200, ×0.01 is held at 100, and ×1.006 from 100
        // gives 101, so a slow pinch out of the minimum still grows.
        int[] sizes = {600, 1200, 100, 101};
        for (int i = 0; i < factors.length; i++) {
            final float factor = factors[i];
            // Overriding getScaleFactor feeds a fixed factor to onScale without any touch events.
            listener.onScale(new ScaleGestureDetector(context, listener) {
                @Override
                public float getScaleFactor() {
                    return factor;
                }
            });
            assertEquals(sizes[i], view.scaledSize);
            assertEquals(sizes[i], view.scaledBitmap.getHeight());
        }
    }

    @Test
    public void rotateDetectorReportsTheTurnAndWaitsOutTheEdgeSlop() {
        // Single-element arrays let the anonymous listener record values from inside its
        // callbacks.
        final float[] turn = new float[1];
        final int[] begun = new int[1];
        SimpleRotateGestureListener listener = new SimpleRotateGestureListener() {
            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                begun[0]++;
                return true;
            }

            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                turn[0] = detector.getRotation();
                return false;
            }
        };
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        RotateGestureDetector detector = new RotateGestureDetector(RuntimeEnvironment.getApplication(), listener);
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, new float[]{100, 200}));
        detector.onTouchEvent(event(pointerDown, new float[]{100, 200}, new float[]{300, 200}));
        // The second finger going down begins the rotation, so onRotateBegin has run once.
        assertEquals(1, begun[0]);
        // From (1, 0) to (0, 1) is -90 degrees.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{200, 100}, new float[]{200, 300}));
        assertEquals(-90, turn[0], 0.01);

        // A finger in the edge slop holds the start back until a move leaves it.
        RotateGestureDetector edge = new RotateGestureDetector(RuntimeEnvironment.getApplication(), listener);
        // x of 1 lies in the edge slop, so this pointer-down does not begin; moving that finger to
        // x 60 does.
        edge.onTouchEvent(event(MotionEvent.ACTION_DOWN, new float[]{1, 200}));
        edge.onTouchEvent(event(pointerDown, new float[]{1, 200}, new float[]{300, 200}));
        assertEquals(1, begun[0]);
        edge.onTouchEvent(event(MotionEvent.ACTION_MOVE, new float[]{60, 200}, new float[]{300, 200}));
        assertEquals(2, begun[0]);

        // In a view 240 px down the screen, fingers near its top are far from the screen's edges.
        MotionEvent inView = event(pointerDown, new float[]{100, 250}, new float[]{250, 250});
        // Shifting the event up 240 px leaves the fingers at y 10 in view terms, yet the rotation
        // still begins.
        inView.offsetLocation(0, -240);
        new RotateGestureDetector(RuntimeEnvironment.getApplication(), listener).onTouchEvent(inView);
        assertEquals(3, begun[0]);
    }

    @Test
    public void blurBitmapSpreadsEachPixelTwiceTheRadiusAndKeepsFlatColours() {
        Bitmap dot = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
        dot.eraseColor(Color.BLACK);
        dot.setPixel(10, 10, Color.WHITE);
        // A single white pixel on black, blurred with radius 2, dims at its centre and spreads 4
        // px but not 5, which is twice the radius.
        Bitmap blurred = ShapeBlurActivity.blurBitmap(null, dot, 2);
        assertTrue(Color.red(blurred.getPixel(10, 10)) < 255);
        assertTrue(Color.red(blurred.getPixel(14, 10)) > 0);
        assertTrue(Color.red(blurred.getPixel(10, 14)) > 0);
        assertEquals(Color.BLACK, blurred.getPixel(15, 10));
        assertEquals(Color.BLACK, blurred.getPixel(10, 15));

        Bitmap flat = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        flat.eraseColor(TestSupport.BLUE);
        // A flat colour comes out exactly the same even with radius 25, larger than the 20 px
        // height, down to the corner pixels.
        Bitmap stillFlat = ShapeBlurActivity.blurBitmap(null, flat, 25);
        assertEquals(TestSupport.BLUE, stillFlat.getPixel(0, 0));
        assertEquals(TestSupport.BLUE, stillFlat.getPixel(29, 19));
    }
}
