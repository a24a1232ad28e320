/*
 * Drives the photo picking screen (BlurFirstActivity), the blur editor (BlurMainActivity with its
 * TouchImageView) and the share screen under Robolectric. Photos are JPEGs of TestSupport.pattern,
 * whose yellow disc sits in the top left quarter, so where the disc lands shows how a picture was
 * scaled and turned. The picking screen hands the editor its picture through the static
 * BlurFirstActivity.loadedBitmap. The editor's state is read through static fields such as
 * drawingImageView, sourceBitmap and blurredBitmap, and its background work is awaited with
 * TestSupport.settle. View points are mapped to bitmap pixels through the view's matrixValues.
 */
package com.galtaren.activity;

import static com.galtaren.TestSupport.NO;
import static com.galtaren.TestSupport.YES;
import static com.galtaren.TestSupport.answer;
import static com.galtaren.TestSupport.distance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Compatibility;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galtaren.TestSupport;
import com.galtaren.cache.Constants;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotoBlurTest {

    @Before
    public void setUp() throws Exception {
        // Clears FileProvider's static cache of roots, which would otherwise keep an earlier
        // test's external storage directory.
        TestSupport.forgetFileProviderRoots();
    }

    private BlurFirstActivity openStart() {
        // Both storage permissions are granted before the screen is built, so no permission
        // request comes up.
        TestSupport.grantStorage();
        return Robolectric.buildActivity(BlurFirstActivity.class).setup().get();
    }

    /** A media store entry whose DATA column names a JPEG written there, as a gallery has. */
    private Uri galleryPhoto(int width, int height, int orientation) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.jpg");
        // Only a display name is inserted. The DATA path of the new row is then read back, and the
        // JPEG is written at that absolute path.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        TestSupport.photo(cursor.getString(0), width, height, orientation);
        cursor.close();
        return uri;
    }

    private static void assertYellow(int color) {
        // The pattern's RED (220, 40, 40) fails the green bound and its BLUE (30, 60, 220) fails
        // the red bound, so only the disc passes, with room for JPEG noise. The hex value is the
        // failure message.
        assertTrue(Integer.toHexString(color), Color.red(color) > 200 && Color.green(color) > 200 && Color.blue(color) < 90);
    }

    private static String startedScreen(Activity activity) {
        // Reads and consumes the next started intent, so each call sees only what was started
        // after the previous one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void galleryPickOpensTheEditorWithThePhotoFittedAndTurned() throws Exception {
        BlurFirstActivity start = openStart();
        start.findViewById(R.id.ivBtn_Gallay).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery button starts ACTION_PICK with request code 100.
        assertEquals(100, pick.requestCode);

        // Replays the gallery's answer: RESULT_OK with the content URI of a 600x400 JPEG tagged
        // with EXIF orientation 6.
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto(600, 400, 6)));

        // 600x400 fits the 288x447 box as 288x192, and EXIF 6 turns it a quarter clockwise: the
        // disc of the top left comes to the top right.
        Bitmap loaded = BlurFirstActivity.loadedBitmap;
        assertEquals(192, loaded.getWidth());
        assertEquals(288, loaded.getHeight());
        // The disc centre (150, 100) scales by 288/600 = 0.48 to (72, 48). A quarter turn
        // clockwise maps (x, y) to (192 - y, x), which gives (144, 72).
        assertYellow(loaded.getPixel(144, 72));
        assertEquals(BlurMainActivity.class.getName(), startedScreen(start));
    }

    @Test
    public void loadScaledBitmapFitsTheBoxOnTheLimitingSideAndTurnsByExif() throws Exception {
        BlurFirstActivity start = openStart();
        // 300x900 is limited by height: the scale is min(288/300, 447/900) = 447/900, which gives
        // 447 high and 300 * 447 / 900 = 149 wide.
        Bitmap tall = start.loadScaledBitmap(TestSupport.photo("tall.jpg", 300, 900, 0).getPath());
        assertEquals(149, tall.getWidth());
        assertEquals(447, tall.getHeight());

        Bitmap halfTurn = start.loadScaledBitmap(TestSupport.photo("half.jpg", 600, 400, 3).getPath());
        assertEquals(288, halfTurn.getWidth());
        // Orientation 3 is a half turn. The disc moves from (72, 48) in the 288x192 picture to
        // (288 - 72, 192 - 48) = (216, 144).
        assertYellow(halfTurn.getPixel(216, 144));

        Bitmap threeQuarters = start.loadScaledBitmap(TestSupport.photo("three.jpg", 600, 400, 8).getPath());
        assertEquals(192, threeQuarters.getWidth());
        // Orientation 8 is a quarter turn anticlockwise, which gives a 192x288 picture. The point
        // (x, y) maps to (y, 288 - x), so the disc lands at (48, 216).
        assertYellow(threeQuarters.getPixel(48, 216));
    }

    @Test
    public void cancelledPickOpensNothingAndBackLeadsHome() {
        BlurFirstActivity start = openStart();
        Bitmap before = BlurFirstActivity.loadedBitmap;
        start.findViewById(R.id.ivBtn_Gallay).performClick();
        // The pick intent is consumed as the request whose result is replayed, so a later null
        // means the cancel started nothing new.
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(before, BlurFirstActivity.loadedBitmap);

        start.onBackPressed();
        // Back leads to the home screen and finishes this one.
        assertEquals(BlurLodingActivity.class.getName(), startedScreen(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void cameraCaptureGoesThroughTheFileProviderAndOpensTheEditor() throws Exception {
        BlurFirstActivity start = openStart();
        start.findViewById(R.id.ivBtn_Camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera button starts ACTION_IMAGE_CAPTURE with request code 101, and its output URI
        // comes from the app's .provider authority.
        assertEquals(101, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(start.getPackageName() + ".provider", output.getAuthority());

        // The test writes photo.jpg at the storage root in place of the camera. For 400x600 the
        // scale is min(288/400, 447/600) = 0.72, so the height is 600 * 0.72 = 432.
        TestSupport.photo("photo.jpg", 400, 600, 0);
        shadowOf(start).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(432, BlurFirstActivity.loadedBitmap.getHeight());
        assertEquals(BlurMainActivity.class.getName(), startedScreen(start));
    }

    @Test
    public void shareRatePrivacyAndMoreAppsSendTheirIntentsFromButtonsAndMenu() {
        BlurFirstActivity start = openStart();
        String market = "market://details?id=" + start.getPackageName();
        String privacy = "https://docs.example/privacy-policy";
        String moreApps = "market://search?q=pub:" + Constants.appTag;
        int[] buttons = {R.id.ivBtn_share, R.id.ivBtn_rate_us, R.id.ivBtn_like, R.id.ivBtn_privacy, R.id.ivBtn_moreapp};
        // Buttons and menu items are paired by index, and the like button shares its menu item
        // with rate us. The share intent carries no data, so its expected value is null.
        int[] items = {R.id.action_share, R.id.action_rate_us, R.id.action_rate_us, R.id.action_privacy_policy, R.id.action_get_more};
        String[] sent = {null, market, market, privacy, moreApps};
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            Intent fromButton = shadowOf(start).getNextStartedActivity();
            shadowOf(start).clickMenuItem(items[i]);
            Intent fromMenu = shadowOf(start).getNextStartedActivity();
            assertEquals(sent[i], fromButton.getDataString());
            assertEquals(sent[i], fromMenu.getDataString());
        }
        start.findViewById(R.id.ivBtn_share).performClick();
        // The share text names the app's package.
        assertTrue(shadowOf(start).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(start.getPackageName()));

        // Without a store app, rating only tells so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start.findViewById(R.id.ivBtn_rate_us).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    private BlurMainActivity openEditor() throws Exception {
        // The editor reads its picture from the static loadedBitmap, so it must be set before the
        // build.
        BlurFirstActivity.loadedBitmap = TestSupport.pattern(288, 192);
        BlurMainActivity editor = Robolectric.buildActivity(BlurMainActivity.class).setup().get();
        TestSupport.settle();
        return editor;
    }

    /** The pixel of a bitmap of the editor under a point of its view. */
    private static int at(Bitmap bitmap, float x, float y) {
        // As in Matrix.getValues, [0] and [4] are the x and y scales and [2] and [5] the
        // translations. A point maps to ((x - tx) / sx, (y - ty) / sy), truncated: with scale 2
        // and tx 40, x 140 gives column 50.
        float[] m = BlurMainActivity.drawingImageView.matrixValues;
        return bitmap.getPixel((int) ((x - m[2]) / m[0]), (int) ((y - m[5]) / m[4]));
    }

    private static void stroke(View view, float fromX, float toX, float y) {
        // One down, one move and one up along a horizontal line.
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, toX, y);
        TestSupport.touch(view, MotionEvent.ACTION_UP, toX, y);
    }

    @Test
    public void strokesPaintTheSharpPhotoOrBlurAndResetRemovesThem() throws Exception {
        BlurMainActivity editor = openEditor();
        TouchImageView view = BlurMainActivity.drawingImageView;
        float x = view.viewWidth / 2f;
        float y = view.viewHeight / 2f;
        int sharp = at(BlurMainActivity.sourceBitmap, x, y);
        int blurred = at(BlurMainActivity.blurredBitmap, x, y);
        assertTrue(distance(sharp, blurred) > 40);
        // At the view centre the sharp and blurred pixels differ by more than 40 in some channel,
        // and the display starts as the blurred copy.
        assertEquals(blurred, at(view.displayBitmap, x, y));
        // A device applies the manifest's target to Canvas, which refuses some clip ops from 28 on.
        int target = Compatibility.getTargetSdkVersion();
        // Canvas gets the manifest's target so that this draw meets the same clip rules as on a
        // device. The finally block restores the earlier target for the remaining code.
        Compatibility.setTargetSdkVersion(editor.getApplicationInfo().targetSdkVersion);
        try {
            view.draw(new Canvas(Bitmap.createBitmap(view.viewWidth, view.viewHeight, Bitmap.Config.ARGB_8888)));
        } finally {
            Compatibility.setTargetSdkVersion(target);
        }

        stroke(view, x - 40, x + 40, y);
        // The default mode paints the sharp photo, to within 12 per channel of the source.
        assertTrue(distance(sharp, at(view.displayBitmap, x, y)) < 12);

        editor.findViewById(R.id.btn_gray).performClick();
        assertEquals(editor.grayColorValue, ((ColorDrawable) editor.grayButton.getBackground()).getColor());
        // Gray gives the gray button its gray colour value and puts the colour button back to its
        // colour value.
        assertEquals(editor.colorValue, ((ColorDrawable) editor.colorButton.getBackground()).getColor());
        stroke(view, x - 40, x + 40, y);
        // In gray mode the stroke paints the blur back under the finger.
        assertTrue(distance(blurred, at(view.displayBitmap, x, y)) < 12);

        // Zoom mode pans and paints nothing.
        editor.findViewById(R.id.btn_zoom).performClick();
        int shown = at(view.displayBitmap, x, y);
        float left = view.matrixValues[2];
        stroke(view, x, x + 30, y);
        view.readMatrixValues();
        assertEquals(left + 30, view.matrixValues[2], 0.01);
        // left is read before the drag. After the 30 px drag, readMatrixValues refreshes the copy
        // and the translation has grown by 30. The bitmap pixel found through the old offset is
        // unchanged, so nothing was painted.
        assertEquals(shown, view.displayBitmap.getPixel((int) ((x - left) / view.matrixValues[0]), (int) ((y - view.matrixValues[5]) / view.matrixValues[4])));

        // After a pinch and a pan, Color paints the sharp photo back under the finger.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_DOWN, new float[]{x - 60, y}));
        view.dispatchTouchEvent(TestSupport.event(pointerDown, new float[]{x - 60, y}, new float[]{x + 60, y}));
        // Each step moves both fingers 10 px outward, from 120 px apart to 220 px apart, a pinch
        // out.
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_MOVE, new float[]{x - 60 - 10 * step, y}, new float[]{x + 60 + 10 * step, y}));
        }
        view.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{x - 110, y}, new float[]{x + 110, y}));
        view.dispatchTouchEvent(TestSupport.event(MotionEvent.ACTION_UP, new float[]{x - 110, y}));
        // Still in zoom mode, this drag pans the picture 100 px left.
        stroke(view, x, x - 100, y);
        editor.findViewById(R.id.btn_color).performClick();
        stroke(view, x - 10, x + 10, y);
        float[] shownMatrix = new float[9];
        view.transformMatrix.getValues(shownMatrix);
        int column = (int) ((x - shownMatrix[2]) / shownMatrix[0]);
        int row = (int) ((y - shownMatrix[5]) / shownMatrix[4]);
        // The pixel under the centre is found through transformMatrix itself, after the pinch and
        // the pan, rather than through the matrixValues copy. There the display must match the
        // sharp source.
        assertTrue(distance(BlurMainActivity.sourceBitmap.getPixel(column, row), view.displayBitmap.getPixel(column, row)) < 12);
        editor.findViewById(R.id.btn_reset).performClick();
        answer(YES);
        // After YES, reset's work is awaited before the display is checked against the untouched
        // blurred pixel.
        TestSupport.settle();
        assertEquals(blurred, at(view.displayBitmap, x, y));
    }

    @Test
    public void strokeFollowsTheFingerLiftedByTheOffsetInBitmapPixels() throws Exception {
        openEditor();
        TouchImageView view = BlurMainActivity.drawingImageView;
        // With offset progress 10 the painting point sits 30 view pixels above the finger, so
        // touch y 150 is mapped as y 120.
        BlurMainActivity.offsetSeekBar.setProgress(10);
        float[] m = view.matrixValues;
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, 100, 150);
        assertEquals(View.VISIBLE, BlurMainActivity.previewImage.getVisibility());
        assertEquals((100 - m[2]) / m[0], view.bitmapTouchX, 0.001);
        assertEquals((120 - m[5]) / m[4], view.bitmapTouchY, 0.001);
        TestSupport.touch(view, MotionEvent.ACTION_MOVE, 200, 180);
        // Away from the preview's top-left corner, the preview stays where it is.
        assertNull(BlurMainActivity.previewImage.getAnimation());
        RectF bounds = new RectF();
        view.savedPath.computeBounds(bounds, true);
        // The path runs straight from the lifted down point (100, 120) to the lifted move point
        // (200, 150), in bitmap coordinates.
        assertEquals(new RectF((100 - m[2]) / m[0], (120 - m[5]) / m[4], (200 - m[2]) / m[0], (150 - m[5]) / m[4]), bounds);

        TestSupport.touch(view, MotionEvent.ACTION_UP, 200, 180);
        assertTrue(view.savedPath.isEmpty());
        // Lifting the finger empties the saved path and hides the preview.
        assertEquals(View.INVISIBLE, BlurMainActivity.previewImage.getVisibility());
    }

    @Test
    public void photoIsFittedCentredAndKeptInsideTheView() throws Exception {
        openEditor();
        TouchImageView view = BlurMainActivity.drawingImageView;
        float scale = Math.min(view.viewWidth / 288f, view.viewHeight / 192f);
        assertEquals(scale, view.matrixValues[0], 0.001);
        // The picture is centred: the two margins plus the scaled width add up to the view width,
        // and likewise for the height.
        assertEquals(view.viewWidth, 2 * view.matrixValues[2] + 288 * scale, 0.01);
        assertEquals(view.viewHeight, 2 * view.matrixValues[5] + 192 * scale, 0.01);
        assertEquals(192 * scale, view.fitHeight, 0.01);

        view.transformMatrix.postTranslate(500, -500);
        view.clampTranslation();
        // After a push far right and up, clamping puts the right edge at the view's right edge and
        // the top at 0.
        assertEquals(view.viewWidth - view.fitWidth, view.matrixValues[2], 0.01);
        assertEquals(0, view.matrixValues[5], 0.01);

        // The arguments are translation, view size and content size, and the result is the
        // correction to add. When the content is smaller than the view (800 in 1080) the range is
        // 0 to 280, so 300 gives -20, -30 gives +30 and 100 gives 0.
        assertEquals(-20, view.clampAxis(300, 1080, 800), 0);
        assertEquals(30, view.clampAxis(-30, 1080, 800), 0);
        assertEquals(0, view.clampAxis(100, 1080, 800), 0);
        // When the content is larger than the view (1200 in 1000) the range is -200 to 0, so 30
        // gives -30 and -250 gives +50.
        assertEquals(-30, view.clampAxis(30, 1000, 1200), 0);
        assertEquals(50, view.clampAxis(-250, 1000, 1200), 0);
    }

    @Test
    public void blurrinessAsksThenRestoresOrBlursAgain() throws Exception {
        BlurMainActivity editor = openEditor();
        // A reference to the first blur is kept, because YES replaces the static blurredBitmap.
        Bitmap strongBlur = BlurMainActivity.blurredBitmap;
        editor.onStartTrackingTouch(BlurMainActivity.blurrinessSeekBar);
        BlurMainActivity.blurrinessSeekBar.setProgress(4);
        editor.onStopTrackingTouch(BlurMainActivity.blurrinessSeekBar);
        answer(NO);
        assertEquals(24, BlurMainActivity.blurrinessSeekBar.getProgress());
        // NO restores the slider to 24 and the radius stays 25, one more than the progress.
        // Progress 4 therefore means radius 5.
        assertEquals(25, BlurMainActivity.drawingImageView.blurRadius);

        editor.onStartTrackingTouch(BlurMainActivity.blurrinessSeekBar);
        BlurMainActivity.blurrinessSeekBar.setProgress(4);
        editor.onStopTrackingTouch(BlurMainActivity.blurrinessSeekBar);
        answer(YES);
        TestSupport.settle();
        assertEquals(5, BlurMainActivity.drawingImageView.blurRadius);
        float x = BlurMainActivity.drawingImageView.viewWidth / 2f;
        float y = BlurMainActivity.drawingImageView.viewHeight / 2f;
        int sharp = at(BlurMainActivity.sourceBitmap, x, y);
        int lightBlur = at(BlurMainActivity.drawingImageView.displayBitmap, x, y);
        assertEquals(at(BlurMainActivity.blurredBitmap, x, y), lightBlur);
        // After YES the display is the new, lighter blur, which lies closer to the sharp pixel
        // than the first blur did, and the progress dialog is closed.
        assertTrue(distance(sharp, lightBlur) < distance(sharp, at(strongBlur, x, y)));
        assertFalse(editor.progressDialog.isShowing());
    }

    @Test
    public void saveWritesAJpegThatTheShareScreenShowsAndSends() throws Exception {
        BlurMainActivity editor = openEditor();
        editor.findViewById(R.id.btn_save).performClick();
        answer(YES);
        Intent show = shadowOf(editor).getNextStartedActivity();
        File saved = new File(show.getStringExtra("img_path"));
        // The saved file lies in Blur Photo Background, keeps the 288 px width, and was passed to
        // the media scanner.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Blur Photo Background"), saved.getParentFile());
        assertEquals(288, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        ShareCreatedImgActivity share = Robolectric.buildActivity(ShareCreatedImgActivity.class, show).setup().get();
        ImageView image = share.findViewById(R.id.img_created);
        // Glide loads the saved image off the main thread, so the loop polls for about four
        // seconds at most.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            TestSupport.idleFor(20);
        }
        assertNotNull(image.getDrawable());
        share.findViewById(R.id.btn_share_created).performClick();
        // The share button starts a wrapper whose EXTRA_INTENT is an ACTION_SEND carrying a
        // content URI from the .provider authority.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(share.getPackageName() + ".provider", stream.getAuthority());

        share.findViewById(R.id.btn_back_created).performClick();
        // Back on the share screen opens home and finishes the share screen.
        assertEquals(BlurLodingActivity.class.getName(), startedScreen(share));
        assertTrue(share.isFinishing());
    }
}
