/*
 * Drives the saved-images grid (BlredPhotoActivity) and the single-image viewer
 * (CreationViewerActivity) under Robolectric. Each test writes JPEGs into the Blur Photo
 * Background folder of external storage, opens the grid, and waits for its queued background work.
 * It then acts as a user would, through long presses, clicks, finger taps, menu items and dialog
 * buttons. The grid keeps its selection in the static BlredPhotoActivity.selectedPositions and its
 * files in the static imagePaths, and the tests read both directly. The helpers reach cells by
 * adapter position, and openViewer replays the intent the grid starts into a new viewer.
 */
package com.galtaren.activity;

import static com.galtaren.TestSupport.NO;
import static com.galtaren.TestSupport.YES;
import static com.galtaren.TestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.galtaren.TestSupport;
import com.galtaren.adapter.GalleryViewHolder;
import com.yellowchillymobileapps.dslrhdcamerablureffectblurphotoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {

    /**
     * Runs before every test. FileProvider's static cache would still hold the previous test's
     * storage root, and the static selection list would carry earlier marks into this test.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.forgetFileProviderRoots();
        BlredPhotoActivity.selectedPositions.clear();
    }

    /**
     * Writes each named file as a 120x90 pattern JPEG, even a .png name, then builds the grid. It
     * waits out the queued AsyncTasks so that imagePaths and the adapter are filled before the
     * caller looks. With no names it lists whatever the folder already holds, which the back test
     * relies on for its second open.
     */
    private static BlredPhotoActivity openMyCreation(String... names) throws Exception {
        for (String name : names) {
            TestSupport.photo("Blur Photo Background/" + name, 120, 90, 0);
        }
        BlredPhotoActivity creation = Robolectric.buildActivity(BlredPhotoActivity.class).setup().get();
        TestSupport.settle();
        return creation;
    }

    /**
     * Idles the main looper first so the RecyclerView has laid out and bound its rows. For a
     * position that is not laid out, findViewHolderForAdapterPosition returns null, and the
     * caller's field access then throws.
     */
    private static GalleryViewHolder item(BlredPhotoActivity creation, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (GalleryViewHolder) creation.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** A finger's tap on a grid cell, in its lower left, which reaches the view on top there. */
    private static void tap(GalleryViewHolder holder) {
        View cell = holder.itemView;
        // The down and the up land on the same point, so the cell sees a tap rather than a drag.
        // Going through dispatchTouchEvent instead of performClick lets a mark lying over the
        // picture take the touch.
        TestSupport.touch(cell, MotionEvent.ACTION_DOWN, cell.getWidth() / 4f, cell.getHeight() * 0.75f);
        TestSupport.touch(cell, MotionEvent.ACTION_UP, cell.getWidth() / 4f, cell.getHeight() * 0.75f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Outside selection mode a click on the picture starts the viewer. That started intent, which
     * carries img_path, is consumed here and used to build the viewer.
     */
    private static CreationViewerActivity openViewer(BlredPhotoActivity creation, int position) {
        item(creation, position).previewImage.performClick();
        Intent intent = shadowOf(creation).getNextStartedActivity();
        return Robolectric.buildActivity(CreationViewerActivity.class, intent).setup().get();
    }

    @Test
    public void gridShowsTheSavedImagesOrThePlaceholder() throws Exception {
        // With no files, the placeholder layout shows and the list is hidden.
        BlredPhotoActivity empty = openMyCreation();
        assertEquals(View.VISIBLE, empty.noImageLayout.getVisibility());
        assertEquals(View.GONE, empty.recyclerView.getVisibility());

        BlredPhotoActivity creation = openMyCreation("a.jpg", "b.jpeg", "c.png");
        assertEquals(View.GONE, creation.noImageLayout.getVisibility());
        assertEquals(3, creation.recyclerView.getAdapter().getItemCount());
        // Drawables arrive from Glide on its own threads, so the loop polls up to 200 times with
        // 20 ms of idling each, about four seconds at most.
        for (int i = 0; i < 200 && item(creation, 2).previewImage.getDrawable() == null; i++) {
            TestSupport.idleFor(20);
        }
        assertNotNull(item(creation, 2).previewImage.getDrawable());
    }

    @Test
    public void loadImagesKeepsImageSuffixesInReverseListingOrder() throws Exception {
        // d.JPG is dropped along with e.txt, so the suffix check is case-sensitive. The expected
        // list is listFiles' order minus d and e, reversed.
        BlredPhotoActivity creation = openMyCreation("a.jpg", "b.jpeg", "c.png", "d.JPG", "e.txt");
        List<String> listed = new ArrayList<>();
        for (File file : new File(Environment.getExternalStorageDirectory(), "Blur Photo Background").listFiles()) {
            if (!file.getName().startsWith("d") && !file.getName().startsWith("e")) {
                listed.add(file.getAbsolutePath());
            }
        }
        Collections.reverse(listed);
        assertEquals(listed, BlredPhotoActivity.imagePaths);
    }

    @Test
    public void longPressStartsSelectionAndTheLastUnmarkEndsIt() throws Exception {
        BlredPhotoActivity creation = openMyCreation("a.jpg", "b.jpg", "c.jpg");
        assertFalse(creation.deleteItem.isVisible());
        // A long press enters mode 1, shows both the delete and share menu items, and shows the
        // pressed cell's mark.
        item(creation, 0).previewImage.performLongClick();
        assertEquals(1, creation.mode);
        assertTrue(creation.deleteItem.isVisible() && creation.shareItem.isVisible());
        assertEquals(View.VISIBLE, item(creation, 0).selectButton.getVisibility());

        item(creation, 2).previewImage.performClick();
        // The second click on position 2 neither adds it again nor removes it, so the list stays
        // [0, 2].
        item(creation, 2).previewImage.performClick();
        assertEquals(Arrays.asList(0, 2), BlredPhotoActivity.selectedPositions);
        // A position recorded twice goes with one unmark.
        BlredPhotoActivity.selectedPositions.add(0, 0);
        // The list is now [0, 0, 2]. One click on cell 0's mark removes both entries, leaving [2].
        // Mode stays 1 because a position is still selected.
        item(creation, 0).selectButton.performClick();
        assertEquals(Collections.singletonList(2), BlredPhotoActivity.selectedPositions);
        assertEquals(View.GONE, item(creation, 0).selectButton.getVisibility());
        assertEquals(1, creation.mode);

        item(creation, 2).selectButton.performClick();
        // Unmarking the last selected position returns to mode 0 and hides both menu items.
        assertEquals(0, creation.mode);
        assertFalse(creation.deleteItem.isVisible() || creation.shareItem.isVisible());

        // A selected picture is covered by its mark: a second tap anywhere on it unselects it.
        item(creation, 1).previewImage.performLongClick();
        // The tap reaches the mark lying over the picture and unmarks the only selection, which
        // ends the mode.
        tap(item(creation, 1));
        assertTrue(BlredPhotoActivity.selectedPositions.isEmpty());
        assertEquals(0, creation.mode);
        assertFalse(creation.deleteItem.isVisible() || creation.shareItem.isVisible());
    }

    @Test
    public void deleteAsksThenRemovesExactlyTheSelectedFiles() throws Exception {
        BlredPhotoActivity creation = openMyCreation("a.jpg", "b.jpg", "c.jpg");
        // The paths are copied because deletion shrinks imagePaths, and the checks need the
        // original three.
        List<String> paths = new ArrayList<String>(BlredPhotoActivity.imagePaths);
        item(creation, 0).previewImage.performLongClick();
        item(creation, 2).previewImage.performClick();
        // Positions 0 and 2 are selected. With NO nothing is deleted, and the same menu item
        // answered YES deletes a and c only.
        shadowOf(creation).clickMenuItem(R.id.action_Detele);
        answer(NO);
        assertTrue(new File(paths.get(0)).exists());

        shadowOf(creation).clickMenuItem(R.id.action_Detele);
        answer(YES);
        assertFalse(new File(paths.get(0)).exists());
        assertTrue(new File(paths.get(1)).exists());
        assertFalse(new File(paths.get(2)).exists());
        // Only b remains, both in the static list and in the adapter, and selection mode has
        // ended.
        assertEquals(Collections.singletonList(paths.get(1)), BlredPhotoActivity.imagePaths);
        assertEquals(1, creation.recyclerView.getAdapter().getItemCount());
        assertEquals(0, creation.mode);
    }

    @Test
    public void shareSendsOneContentUriPerSelectedImage() throws Exception {
        BlredPhotoActivity creation = openMyCreation("a.jpg", "b.jpg", "c.jpg");
        item(creation, 1).previewImage.performLongClick();
        tap(item(creation, 2));
        shadowOf(creation).clickMenuItem(R.id.action_Share);
        // The started intent wraps the real send intent in EXTRA_INTENT, so that inner intent is
        // unpacked here.
        Intent send = shadowOf(creation).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (int i = 0; i < 2; i++) {
            // Each URI uses the app's .provider authority and ends with the file's name. uris[0]
            // pairs with imagePaths[1], following the selection order 1 then 2.
            assertEquals(creation.getPackageName() + ".provider", uris.get(i).getAuthority());
            assertEquals(new File((String) BlredPhotoActivity.imagePaths.get(i + 1)).getName(), uris.get(i).getLastPathSegment());
        }
    }

    @Test
    public void tapOutsideSelectionOpensTheViewerOnThatImageAndItPages() throws Exception {
        BlredPhotoActivity creation = openMyCreation("a.jpg", "b.jpg", "c.jpg");
        item(creation, 1).previewImage.performClick();
        Intent intent = shadowOf(creation).getNextStartedActivity();
        assertEquals(BlredPhotoActivity.imagePaths.get(1), intent.getStringExtra("img_path"));
        // Opening the viewer also finishes the grid.
        assertTrue(creation.isFinishing());

        CreationViewerActivity viewer = Robolectric.buildActivity(CreationViewerActivity.class, intent).setup().get();
        // The pager is zero-based while currentPosition is one-based: item 1 shows as 2, and
        // paging to item 2 updates it to 3.
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals(2, viewer.currentPosition);
        viewer.viewPager.setCurrentItem(2);
        assertEquals(3, viewer.currentPosition);
    }

    @Test
    public void viewerDeletesTheShownImageKeepingTheOneBasedPositionAndTheLastLeadsBack() throws Exception {
        BlredPhotoActivity creation = openMyCreation("a.jpg", "b.jpg", "c.jpg");
        // The viewer starts on item 0 of [a, b, c], and a NO answer deletes nothing.
        List<String> paths = new ArrayList<String>(BlredPhotoActivity.imagePaths);
        CreationViewerActivity viewer = openViewer(creation, 0);
        viewer.findViewById(R.id.btn_viewer_delete).performClick();
        answer(NO);
        assertTrue(new File(paths.get(0)).exists());

        // Deleting the first image stays on position 1, now the former second image.
        viewer.findViewById(R.id.btn_viewer_delete).performClick();
        answer(YES);
        assertFalse(new File(paths.get(0)).exists());
        // After a is deleted, the viewer's own list is [b, c] and currentPosition stays 1, which
        // now shows b.
        assertEquals(1, viewer.currentPosition);
        assertEquals(paths.subList(1, 3), viewer.imagePaths);

        // Deleting the last one steps back to the one before it.
        viewer.viewPager.setCurrentItem(1);
        viewer.findViewById(R.id.btn_viewer_delete).performClick();
        answer(YES);
        assertFalse(new File(paths.get(2)).exists());
        assertEquals(1, viewer.currentPosition);
        // Deleting c, the last item of [b, c], moves the pager back to item 0 and leaves
        // currentPosition at 1.
        assertEquals(0, viewer.viewPager.getCurrentItem());

        viewer.findViewById(R.id.btn_viewer_delete).performClick();
        answer(YES);
        // Deleting the only image left starts the grid again and finishes the viewer.
        assertEquals(BlredPhotoActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void backLeadsFromTheViewerToMyCreationAndFromThereHome() throws Exception {
        BlredPhotoActivity creation = openMyCreation("a.jpg");
        CreationViewerActivity viewer = openViewer(creation, 0);
        viewer.findViewById(R.id.btn_viewer_back).performClick();
        assertEquals(BlredPhotoActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        // a.jpg is still in the folder, so this grid has a cell 0 to long-press.
        BlredPhotoActivity again = openMyCreation();
        item(again, 0).previewImage.performLongClick();
        again.onBackPressed();
        // Back in selection mode clears the static selection, opens the home screen and finishes
        // the grid.
        assertTrue(BlredPhotoActivity.selectedPositions.isEmpty());
        assertEquals(BlurLodingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
