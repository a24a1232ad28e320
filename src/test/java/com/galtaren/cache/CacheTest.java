/*
 * Checks two cache helpers under Robolectric. The first is the sample-size calculation, fed a
 * BitmapFactory.Options that carries only the image's outer size. The second is the storage
 * permission check: it returns false and requests WRITE_EXTERNAL_STORAGE until the permission is
 * granted, then returns true without asking again.
 */
package com.galtaren.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;

import com.galtaren.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /**
     * Only outWidth and outHeight are set, as a bounds-only decode would leave them, so the
     * calculation sees nothing but the image size.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return SampleSize.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoThatStillCoversTheRequest() {
        // 4000x3000 divided by 4 is 1000x750, still at least 972x729, while dividing by 8 would
        // give 500x375, so 4 is expected.
        assertEquals(4, sampleSize(4000, 3000, 972, 729));
        assertEquals(2, sampleSize(2000, 1500, 972, 729));
        // Halving 1943x1457 gives 971x728, one pixel short on each side, so no reduction is
        // allowed.
        assertEquals(1, sampleSize(1943, 1457, 972, 729));
        assertEquals(1, sampleSize(500, 400, 972, 729));
        // One side too short is enough to stop.
        assertEquals(1, sampleSize(1000, 3000, 608, 1824));
    }

    @Test
    public void storagePermissionIsAskedForUntilGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionChecker.checkStoragePermission(activity));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        TestSupport.grantStorage();
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PermissionChecker.checkStoragePermission(later));
        assertNull(shadowOf(later).getLastRequestedPermission());
    }
}
