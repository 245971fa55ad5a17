/*
 * Hosts one SurfaceView and drives a CameraSource through it. start() records a request, the
 * surface callback records that the surface exists, and startIfReady() starts the camera once both
 * flags are set, whichever comes last. After the camera starts, a new layout pass sizes the
 * surface from the camera's preview size.
 */
package elreno.module.loyalty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

import elreno.module.main.ElrenoLogger;

/**
 * Shows a CameraSource's preview on a surface that fills this view, cropping the overflow so the
 * camera image keeps its aspect. The source starts once both start() was called and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {

    private final SurfaceView mSurfaceView;
    private CameraSource mCameraSource;
    /**
     * Set by start() and cleared once the camera has started, so a later surfaceCreated does not
     * start it a second time.
     */
    private boolean mStartRequested;
    /**
     * Follows the surface's lifetime through SurfaceCallback.
     */
    private boolean mSurfaceAvailable;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        // Registered here so that surface creation and destruction keep mSurfaceAvailable current.
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    /**
     * A non-null source is stored and marked as requested. It starts now if the surface already
     * exists, or later when surfaceCreated fires. A null source first stops the current one and
     * then replaces it with null.
     */
    public void start(CameraSource cameraSource) throws IOException {
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    /**
     * Dropping the reference makes onLayout fall back to filling the view, and start() then needs
     * a new source.
     */
    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    @SuppressLint("MissingPermission")
    private void startIfReady() throws IOException {
        // Both orders of start() and surfaceCreated end here. Only the second of the two calls
        // finds both flags set and starts the camera.
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            mStartRequested = false;
            // The preview size is only known after the camera starts, so layout runs again to size
            // the surface from it.
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int childWidth = width;
        int childHeight = height;
        Size size = mCameraSource == null ? null : mCameraSource.getPreviewSize();
        // If there is no positive preview size or view size, the surface simply fills the view.
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0 && width > 0 && height > 0) {
            // The camera reports its size in landscape; in portrait the sides swap.
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int previewWidth = portrait ? size.getHeight() : size.getWidth();
            int previewHeight = portrait ? size.getWidth() : size.getHeight();
            // The larger ratio makes the surface cover the view, and the overflow is cropped.
            // Example: a 1080x2000 portrait view with a 1280x720 preview swaps to 720x1280, giving
            // a scale of max(1.5, 1.5625) = 1.5625 and a child of 1125x2000.
            float scale = Math.max((float) width / previewWidth, (float) height / previewHeight);
            childWidth = Math.round(previewWidth * scale);
            childHeight = Math.round(previewHeight * scale);
        }
        // Negative offsets center the oversized surface so the crop is split evenly between both
        // sides. In the example, dx = (1080 - 1125) / 2 = -22 and dy = 0.
        int dx = (width - childWidth) / 2;
        int dy = (height - childHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            child.layout(dx, dy, dx + childWidth, dy + childHeight);
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            // Set before startIfReady so that a pending request can go ahead.
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException | SecurityException e) {
                ElrenoLogger.showDebugMessage(getContext(), e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // This does not stop the camera. It only keeps startIfReady from acting until the next
            // surfaceCreated.
            mSurfaceAvailable = false;
        }
    }
}
