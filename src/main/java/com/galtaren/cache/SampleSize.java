package com.galtaren.cache;

import android.graphics.BitmapFactory;

public class SampleSize {
    /**
     * Largest power of two that keeps both sides of the decoded image at least as large as the
     * requested ones. Example: 4000x3000 for 972x729 gives 4 (1000x750).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
