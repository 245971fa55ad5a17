/*
 * Runs a camera preview under a pager of photo overlays and opens the camera on resume once
 * permission is granted. The camera is released on pause. The preview starts only when both the
 * camera and the preview surface are ready. Overlays come from the server, or from local drawables
 * when the server sends none or fails. The venue is fetched to decide whether the shot counts as
 * in-venue. A shot is passed with the current overlay and its rotation to ImageProcessor, and
 * FancamPreviewActivity is then started with the event, venue, location and share extras.
 */
package elreno.module.fancam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.fancam.FanCamOverlay;
import com.melrera.elreno.fan360.venue.Venue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.manager.LocalLocationManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitAssetService;
import elreno.service.retrofit.RetrofitVenueService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.util.PermissionsUtil;
import elreno.util.ResourceUtil;

/**
 * The fancam camera: a live preview under a pager of overlays. The shutter button (or a volume key)
 * takes the picture; holding the shutter focuses first. The picture goes to the ImageProcessor with
 * the shown overlay, and FancamPreviewActivity opens to wait for the result.
 */
public class FancamFragment extends BaseModuleFragment implements SurfaceHolder.Callback,
        FancamActivity.OnVolumeButtonClickedListener, FancamAutoFocusClickListener.TakePictureCallback
{
    /**
     * Only the org id uses a key of its own. The other arguments reuse FancamPreviewActivity's
     * keys, and the same values are passed on to it.
     */
    private static final String ORG_ID = "orgId";

    private String mEventId;
    private String mEventName;
    private String mVenueId;
    private String mOrgId;
    private String mShareText;

    private SurfaceHolder mHolder;
    private ViewPager mOverlayPager;
    private View mFocusIndicator;
    private View mTakePictureButton;

    private Camera mCamera;
    /**
     * Index passed to Camera.open; it starts at 0 and is cycled by the switch button.
     */
    private int mCameraId;
    /**
     * Set and cleared by the surface callbacks; startPreview needs it along with an open camera.
     */
    private boolean mSurfaceReady;
    /**
     * Blocks a second capture while one is in progress; it is cleared on failure or by
     * releaseCamera.
     */
    private boolean mTakingPicture;
    /**
     * Limits the permission prompt to once per fragment instance, so a denial is not asked again
     * on each resume.
     */
    private boolean mPermissionAsked;
    private FancamOverlayAdapter mOverlayAdapter;
    /**
     * Filled in later by loadVenue, and stays null until then or when there is no venue id.
     */
    private Venue mVenue;

    public static FancamFragment newInstance(String eventId, String eventName, String venueId, String orgId, String shareText)
    {
        FancamFragment fragment = new FancamFragment();
        Bundle args = new Bundle();
        args.putString(FancamPreviewActivity.EVENT_ID, eventId);
        args.putString(FancamPreviewActivity.EVENT_NAME, eventName);
        args.putString(FancamPreviewActivity.VENUE_ID, venueId);
        args.putString(ORG_ID, orgId);
        args.putString(FancamPreviewActivity.SHARE_TEXT, shareText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments)
    {
        super.parseArguments(arguments);
        if (arguments != null)
        {
            mEventId = arguments.getString(FancamPreviewActivity.EVENT_ID);
            mEventName = arguments.getString(FancamPreviewActivity.EVENT_NAME);
            mVenueId = arguments.getString(FancamPreviewActivity.VENUE_ID);
            mOrgId = arguments.getString(ORG_ID);
            mShareText = arguments.getString(FancamPreviewActivity.SHARE_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fancam_fragment, container, false);
        mHolder = ((SurfaceView) view.findViewById(R.id.cameraPreview)).getHolder();
        mHolder.addCallback(this);
        mOverlayPager = view.findViewById(R.id.overlayPager);
        mFocusIndicator = view.findViewById(R.id.cameraFocusIndicator);
        mTakePictureButton = view.findViewById(R.id.takePictureButton);
        mTakePictureButton.setOnClickListener(v -> takePicture());

        View switchCamera = view.findViewById(R.id.switchCameraButton);
        // The switch button is hidden when the device reports one camera or none.
        switchCamera.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        switchCamera.setOnClickListener(v -> {
            // The index cycles through the cameras: with two cameras, 0 goes to 1 and 1 goes back
            // to 0. The old camera is released before the next one opens.
            mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
            releaseCamera();
            openCamera();
        });

        loadOverlays();
        loadVenue();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When permission is missing, only the first resume shows the request message.
        if (hasCameraPermission())
        {
            openCamera();
        }
        else if (!mPermissionAsked)
        {
            mPermissionAsked = true;
            PermissionsUtil.showPermissionsRequestMessage(this, getActivity(), Manifest.permission.CAMERA,
                    R.string.fancam_camera_permission_message, PermissionsUtil.CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onPause()
    {
        // The camera is released before the superclass pause, so other apps can open it while this
        // screen is in the background.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == PermissionsUtil.CAMERA_REQUEST_CODE)
        {
            if (hasCameraPermission())
            {
                // The camera opens here only while resumed; otherwise the next onResume opens it,
                // since permission is now granted.
                if (isResumed())
                {
                    openCamera();
                }
            }
            else
            {
                ElrenoLogger.showInfo(getActivity(), R.string.fancam_camera_permission_message);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean hasCameraPermission()
    {
        // Returns false when the fragment is detached, so openCamera stays quiet at that point.
        return getActivity() != null
                && PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void loadOverlays()
    {
        // An empty or missing org argument falls back to the configured organization mnemonic.
        String org = TextUtils.isEmpty(mOrgId) ? ElrenoConfig.organizationMnemonic() : mOrgId;
        // Without server overlays the app's own overlay drawables are offered.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAssetService.class).getFancamOverlays(org)
                .enqueue(ElrenoCallback.ofList(FanCamOverlay.class)
                        .onSuccess((call, response) -> {
                            List<FanCamOverlay> overlays = response.body();
                            // A null or empty server list and a failed request both fall back to
                            // the local overlays.
                            setOverlayAdapter(overlays == null || overlays.isEmpty()
                                    ? new LocalFancamOverlayAdapter(getLocalOverlays())
                                    : new ServerFancamOverlayAdapter(overlays));
                        })
                        .onFailure((call, t) -> setOverlayAdapter(new LocalFancamOverlayAdapter(getLocalOverlays()))));
    }

    /**
     * Drawables named fancam_overlay_1, fancam_overlay_2, ... (branded first), then 0 for a last
     * page without an overlay.
     */
    private static int[] getLocalOverlays()
    {
        List<Integer> ids = new ArrayList<>();
        int resId;
        // Numbering starts at 1 and stops at the first missing drawable, so if fancam_overlay_3 is
        // absent, fancam_overlay_4 is never looked up.
        while ((resId = ResourceUtil.getBrandedResourceIdByName("fancam_overlay_" + (ids.size() + 1), ResourceUtil.ResourceType.DRAWABLE)) != 0)
        {
            ids.add(resId);
        }
        // The extra slot keeps the default 0. For example, two drawables found give [id1, id2, 0].
        int[] overlays = new int[ids.size() + 1];
        for (int i = 0; i < ids.size(); i++)
        {
            overlays[i] = ids.get(i);
        }
        return overlays;
    }

    private void setOverlayAdapter(FancamOverlayAdapter adapter)
    {
        // The reply can arrive after the view is destroyed; in that case the adapter is dropped.
        if (getView() != null)
        {
            mOverlayAdapter = adapter;
            mOverlayPager.setAdapter(adapter);
        }
    }

    private void loadVenue()
    {
        if (TextUtils.isEmpty(mVenueId))
        {
            return;
        }
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitVenueService.class).getVenueById(mVenueId)
                .enqueue(ElrenoCallback.of(Venue.class).onSuccess((call, response) -> mVenue = response.body()));
    }

    private void openCamera()
    {
        // Calling this when a camera is already open, or without permission, does nothing, so
        // onResume and the permission callback can both call it.
        if (mCamera != null || !hasCameraPermission())
        {
            return;
        }
        try
        {
            // With no cameras, the same error path as a failed Camera.open is used.
            if (Camera.getNumberOfCameras() == 0)
            {
                throw new RuntimeException("No camera");
            }
            mCamera = Camera.open(mCameraId);
        }
        catch (RuntimeException e)
        {
            mCamera = null;
            ElrenoLogger.showPrettyError(getActivity(), R.string.fancam_camera_unavailable);
            return;
        }

        Camera.CameraInfo info = getCameraInfo();
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int degrees = getDisplayDegrees();
        // Example: a back camera with orientation 90 on an unrotated display gives (90 - 0 + 360)
        // % 360 = 90. A front camera with orientation 270 gives (360 - 270) % 360 = 90.
        mCamera.setDisplayOrientation(front ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360);

        Camera.Parameters parameters = mCamera.getParameters();
        // Camera sizes are landscape, so the preview is matched to the screen's long side over its short side.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Math.max(1, ...) prevents division by zero. For example, a 1080x1920 screen gives 1920 /
        // 1080, about 1.78.
        float screenAspect = (float) Math.max(metrics.widthPixels, metrics.heightPixels) / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        Camera.Size preview = closestSize(parameters.getSupportedPreviewSizes(), screenAspect);
        if (preview != null)
        {
            parameters.setPreviewSize(preview.width, preview.height);
            // The picture size is matched to the chosen preview's aspect, so the photo frames the
            // same view as the preview.
            Camera.Size picture = closestSize(parameters.getSupportedPictureSizes(), (float) preview.width / preview.height);
            if (picture != null)
            {
                parameters.setPictureSize(picture.width, picture.height);
            }
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is set only when the camera lists it; otherwise the default
        // mode is kept.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
        {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);

        // The long-click listener is bound to this camera instance, so releaseCamera removes it.
        mTakePictureButton.setOnLongClickListener(new FancamAutoFocusClickListener(mCamera, mFocusIndicator, this));
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        startPreview();
    }

    /**
     * The size whose aspect is nearest, the larger one on a tie.
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes, float aspect)
    {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        if (sizes != null)
        {
            for (Camera.Size size : sizes)
            {
                float diff = Math.abs((float) size.width / size.height - aspect);
                boolean asClose = Math.abs(diff - bestDiff) <= 0.01f;
                // Sizes within 0.01 of the best difference count as tied, and the larger area
                // wins. For a 1.78 target, 1920x1080 replaces an earlier 1280x720.
                if (best == null || (diff < bestDiff && !asClose) || (asClose && size.width * size.height > best.width * best.height))
                {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    private Camera.CameraInfo getCameraInfo()
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        return info;
    }

    private int getDisplayDegrees()
    {
        // Display rotation constants 0 to 3 become 0, 90, 180 or 270 degrees.
        return getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
    }

    private void startPreview()
    {
        if (mCamera != null && mSurfaceReady)
        {
            try
            {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            }
            catch (IOException | RuntimeException e)
            {
                ElrenoLogger.showPrettyError(getActivity(), e, R.string.fancam_camera_unavailable);
            }
        }
    }

    private void releaseCamera()
    {
        if (mCamera != null)
        {
            // Removed before release so that a long press cannot reach a released camera.
            mTakePictureButton.setOnLongClickListener(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // This is also the reset point after a good shot, since opening the preview pauses this
        // fragment.
        mTakingPicture = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Only the preview stops here; the camera itself stays open until onPause.
        mSurfaceReady = false;
        if (mCamera != null)
        {
            mCamera.stopPreview();
        }
    }

    @Override
    public void onVolumeButtonClicked()
    {
        takePicture();
    }

    /**
     * Both a finished focus and the shutter's click call this; only the first call of a shot counts.
     */
    @Override
    public void takePicture()
    {
        // Both the volume key and a finished focus can arrive together; the flag lets only the
        // first start a capture.
        if (mCamera == null || mTakingPicture)
        {
            return;
        }
        mTakingPicture = true;
        try
        {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            mCamera.takePicture(null, null, (data, camera) -> onPictureTaken(data));
        }
        catch (RuntimeException e)
        {
            // The flag is cleared after a failed start so that the next press can try again.
            mTakingPicture = false;
            ElrenoLogger.showPrettyError(getActivity(), e, R.string.fancam_camera_unavailable);
        }
    }

    private void onPictureTaken(byte[] data)
    {
        // A picture arriving after the camera was released or the fragment became invalid is
        // dropped.
        if (!isValid() || mCamera == null)
        {
            mTakingPicture = false;
            return;
        }
        int position = mOverlayPager.getCurrentItem();
        Bitmap overlay = mOverlayAdapter == null ? null : mOverlayAdapter.getBitmap(position);
        String overlayId = null;
        // Only server overlays have an id to send; local overlays and shots with no overlay bitmap
        // send null.
        if (overlay != null && mOverlayAdapter instanceof ServerFancamOverlayAdapter)
        {
            overlayId = ((ServerFancamOverlayAdapter) mOverlayAdapter).getItem(position).id;
        }

        // The JPEG comes in the sensor's orientation; the front camera's is also unmirrored.
        Camera.CameraInfo info = getCameraInfo();
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int degrees = getDisplayDegrees();
        // Unlike the display math, the front camera adds the angles without negating, because
        // ImageProcessor mirrors the picture afterwards. For example, orientation 270 on an
        // unrotated display gives 270.
        int rotation = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
        ImageProcessor.getInstance().process(data, overlay, rotation, front);

        LocalLocationManager locationManager = ElrenoProxy.getInstance().getLocalLocationManager();
        // The in-venue result depends on the asynchronously loaded mVenue and on whether a
        // location manager exists.
        boolean inVenue = locationManager != null && locationManager.isInVenue(mVenue);
        Intent intent = new Intent(getActivity(), FancamPreviewActivity.class);
        intent.putExtra(FancamPreviewActivity.LOCATION, locationManager == null ? null : locationManager.getCurrentLocation());
        intent.putExtra(FancamPreviewActivity.IN_VENUE, inVenue);
        // The venue name is sent only when the fan is in the venue.
        if (inVenue)
        {
            intent.putExtra(FancamPreviewActivity.LOCATION_DISPLAY, LocalizedStringUtil.getString(mVenue.name));
        }
        intent.putExtra(FancamPreviewActivity.OVERLAY_ID, overlayId);
        intent.putExtra(FancamPreviewActivity.EVENT_ID, mEventId);
        intent.putExtra(FancamPreviewActivity.EVENT_NAME, mEventName);
        intent.putExtra(FancamPreviewActivity.VENUE_ID, mVenueId);
        intent.putExtra(FancamPreviewActivity.SHARE_TEXT, mShareText);
        startActivity(intent);
    }
}
