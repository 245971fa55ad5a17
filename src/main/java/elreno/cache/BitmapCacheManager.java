package elreno.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where cached bitmaps live on disk.
 */
public final class BitmapCacheManager {

    private BitmapCacheManager() {
    }

    /**
     * A folder named uniqueName in the external cache when external storage is mounted or built in,
     * otherwise in the internal cache; null when the device offers neither. The folder itself is not
     * created.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir != null ? new File(cacheDir, uniqueName) : null;
    }
}
