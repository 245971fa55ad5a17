package elreno.module.fancam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Composes a fancam photo off the main thread: the camera JPEG turned upright (mirrored for the
 * front camera) with the chosen overlay stretched over the whole picture, encoded as JPEG. The one
 * result is held until the preview takes it and calls clear().
 */
public class ImageProcessor
{
    public interface OnImageProcessedListener
    {
        void onImageProcessed(byte[] bytes);
    }

    private static final int MAX_SIDE = 2048;
    private static final int JPEG_QUALITY = 90;

    private static ImageProcessor sInstance;

    private final List<OnImageProcessedListener> mListeners = new ArrayList<>();
    private byte[] mBytes;
    private boolean mProcessing;

    public static synchronized ImageProcessor getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ImageProcessor();
        }
        return sInstance;
    }

    /**
     * Drops the held result and the waiting listeners.
     */
    public static synchronized void clear()
    {
        sInstance = null;
    }

    public void addListener(OnImageProcessedListener listener)
    {
        if (!mListeners.contains(listener))
        {
            mListeners.add(listener);
        }
    }

    public byte[] getBytes()
    {
        return mBytes;
    }

    public boolean isProcessing()
    {
        return mProcessing;
    }

    /**
     * Starts composing; rotation is clockwise degrees that turn the picture upright. Listeners hear
     * of the result once on the main thread and are then let go.
     */
    public void process(final byte[] photo, final Bitmap overlay, final int rotation, final boolean mirror)
    {
        mBytes = null;
        mProcessing = true;
        new AsyncTask<Void, Void, byte[]>()
        {
            @Override
            protected byte[] doInBackground(Void... voids)
            {
                return compose(photo, overlay, rotation, mirror);
            }

            @Override
            protected void onPostExecute(byte[] bytes)
            {
                mBytes = bytes;
                mProcessing = false;
                List<OnImageProcessedListener> listeners = new ArrayList<>(mListeners);
                mListeners.clear();
                for (OnImageProcessedListener listener : listeners)
                {
                    listener.onImageProcessed(bytes);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Bytes that do not decode as an image are handed back unchanged.
     */
    static byte[] compose(byte[] photo, Bitmap overlay, int rotation, boolean mirror)
    {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(photo, 0, photo.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0)
        {
            return photo;
        }

        // Halves the decode size until the longer side fits, e.g. 4160x3120 decodes at 2080x1560.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE)
        {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeByteArray(photo, 0, photo.length, options);
        if (source == null)
        {
            return photo;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (mirror)
        {
            matrix.postScale(-1f, 1f);
        }
        Bitmap upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        Bitmap result = upright.copy(Bitmap.Config.ARGB_8888, true);
        if (upright != source)
        {
            upright.recycle();
        }
        source.recycle();

        if (overlay != null)
        {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        result.recycle();
        return out.toByteArray();
    }
}
