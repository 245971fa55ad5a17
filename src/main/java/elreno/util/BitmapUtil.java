package elreno.util;

import android.graphics.BitmapFactory;

/**
 * Bitmap decoding helpers.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * The largest power of two that keeps both decoded sides at or above the requested size, read
     * from options filled by a bounds-only decode. For example, 4000x3000 to 1000x700 gives 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (reqHeight > 0 && reqWidth > 0
                    && (halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
