/*
 * Scans a loyalty card barcode with the back camera and registers its raw value as a card number
 * on the signed-in account, with a manual entry screen as an alternative. onCreate builds the
 * camera source on a background thread after a camera permission check, then starts the preview on
 * the main thread. The detector hands results to receiveDetections, which sends the first barcode
 * to the loyalty service. mProcessingScan blocks further scans until the response either finishes
 * the activity or calls restartScanning. A granted permission result reruns the same setup.
 */
package elreno.module.loyalty;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.CustomerLoyaltyCard;
import com.melrera.elreno.fan360.alias.LoyaltyAliasTypeCode;
import com.melrera.elreno.fan360.config.viewDescriptor.BarcodeType;

import java.io.IOException;
import java.lang.reflect.Field;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.ManualInputActivity;
import elreno.service.retrofit.RetrofitLoyaltyService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.PermissionsUtil;
import elreno.util.ResourceUtil;

/**
 * The activity serves both as the detector's processor and as the retrofit callback for card
 * creation, so it passes itself to setProcessor and enqueue.
 */
public class LoyaltyCardScanActivity extends ModuleActivity implements Detector.Processor<Barcode>, retrofit2.Callback<CustomerLoyaltyCard> {

    /**
     * These are the extra keys read by parseExtras; if any one of them is present, all of them are
     * read.
     */
    private static final String SCAN_TITLE = "scanTitle";
    private static final String SCAN_DESCRIPTION = "scanDescription";
    private static final String BARCODE_TYPE = "barcodeType";
    private static final String SCAN_LENGTH = "scanLength";
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Request code that onActivityResult matches for the manual entry screen.
     */
    private static final int MANUAL_REQUEST = 7123;

    private BarcodeType mBarcodeType;
    /**
     * Set when a detection is accepted and cleared only in restartScanning; it stops the
     * continuously running detector from submitting a second card while a request is in flight.
     */
    private boolean mProcessingScan;
    private CameraSourcePreview mPreview;
    private CameraSource mCameraSource;
    /**
     * Camera read out of mCameraSource by reflection after the preview starts; it is used for the
     * focus mode change and for tap to focus, and it stays null until then.
     */
    private Camera mCamera;
    private GestureDetector mGestureDetector;
    private String mScanTitle;
    private String mScanDescription;

    @Override
    public int getContentResourceID() {
        return R.layout.loyalty_card_scan_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // If only the title or description is supplied, barcodeTypeName is null and valueOf
        // throws. The generic error is then shown, and mBarcodeType stays null, so the detector
        // scans all formats.
        if (extras.containsKey(SCAN_TITLE)
                || extras.containsKey(SCAN_DESCRIPTION)
                || extras.containsKey(BARCODE_TYPE)
                || extras.containsKey(SCAN_LENGTH)) {
            mScanTitle = extras.getString(SCAN_TITLE);
            mScanDescription = extras.getString(SCAN_DESCRIPTION);
            String barcodeTypeName = extras.getString(BARCODE_TYPE);
            try {
                mBarcodeType = BarcodeType.valueOf(barcodeTypeName);
            } catch (Exception ignored) {
                ElrenoLogger.showGenericError(this, "Unable to parse format " + barcodeTypeName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // scanner setup
        mPreview = findViewById(R.id.preview);
        // Progress stays visible until onPostExecute has started the camera.
        showProgress();
        asyncInitBarcodeScanner();
        mGestureDetector = new GestureDetector(this, new CaptureGestureListener());

        // branding
        TextView brandedScanTitle = findViewById(R.id.loyaltyScanTitle);
        if (brandedScanTitle != null) {
            // A title passed in the extras takes precedence over the branded string resource; the
            // body text below follows the same rule.
            if (!TextUtils.isEmpty(mScanTitle)) {
                brandedScanTitle.setText(mScanTitle);
            } else {
                brandedScanTitle.setText(ResourceUtil.getBrandedStringByName("loyalty_scan_title"));
            }
        }
        TextView brandedScanBody = findViewById(R.id.loyaltyScanBody);
        if (brandedScanBody != null) {
            if (!TextUtils.isEmpty(mScanDescription)) {
                brandedScanBody.setText(mScanDescription);
            } else {
                brandedScanBody.setText(ResourceUtil.getBrandedStringByName("loyalty_scan_body"));
            }
        }

        // manual input
        Button manual = findViewById(R.id.manualInputButton);
        if (manual != null) {
            // The manual screen's result comes back through onActivityResult under MANUAL_REQUEST.
            manual.setOnClickListener((View v) -> {
                ElrenoProxy.getInstance().sendGAEvent(R.string.ga_add_loyalty_card_manual, ElrenoGACategory.PROFILE, 0);
                Intent intent = new Intent(getApplicationContext(), ManualInputActivity.class);
                startActivityForResult(intent, MANUAL_REQUEST);
            });
        }
    }

    /**
     * Builds the camera source on the thread pool, then starts it and hides progress back on the
     * main thread in onPostExecute. If permission was missing, mCameraSource is still null, and
     * startCameraSource only runs its Play services check.
     */
    private void asyncInitBarcodeScanner() {
        new AsyncTask<Void, Void, CameraSource>() {
            @Override
            protected CameraSource doInBackground(Void... values) {
                createCameraSource();
                return mCameraSource;
            }

            @Override
            protected void onPostExecute(CameraSource value) {
                startCameraSource();
                hideProgress();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps go to the gesture detector first for focusing; events it does not consume fall
        // through to the default handling.
        boolean b = mGestureDetector.onTouchEvent(event);
        return b || super.onTouchEvent(event);
    }

    private void createCameraSource() {
        // Without camera permission nothing is built, and mCameraSource stays as it was; the
        // permission prompt is posted to the main thread because this runs on the background task.
        if (!checkCameraPermission()) {
            return;
        }
        Context context = getApplicationContext();
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context)
                .setBarcodeFormats(mBarcodeType != null ? mBarcodeType.getBarcodeType() : Barcode.ALL_FORMATS).build();
        barcodeDetector.setProcessor(this);
        // When the detector is not operational, a sticky low-storage broadcast decides which
        // message is shown; the camera source is built either way.
        if (!barcodeDetector.isOperational()) {
            final int message;
            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver only returns the current sticky intent, so a non-null
            // result means the low-storage broadcast is active.
            boolean hasLowStorage = registerReceiver(null, lowStorageFilter) != null;
            if (hasLowStorage) {
                message = R.string.loyalty_low_storage_error;
            } else {
                message = R.string.loyalty_downloading_message;
            }
            // The message is posted to the main looper because this code runs on the AsyncTask
            // worker thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                        ElrenoLogger.showInfo(LoyaltyCardScanActivity.this, message);
                    }
            );
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Requests a square preview sized to the longer screen side; for example, a 1080x1920
        // display asks for 1920x1920.
        int max = Math.max(metrics.widthPixels, metrics.heightPixels);
        mCameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(max, max)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(true)
                .build();
    }


    private boolean checkCameraPermission() {
        if (PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // While permission is denied, tapping the preview prompts again.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Leaves a click listener on the preview so a user who denied the permission can
                // reopen the prompt; onRequestPermissionsResult removes it once the permission is
                // granted.
                mPreview.setOnClickListener((View permissionsView) -> {
                    PermissionsUtil.showPermissionsRequestMessage(LoyaltyCardScanActivity.this,
                            Manifest.permission.CAMERA,
                            R.string.camera_permission_message_barcode_scanner,
                            PermissionsUtil.CAMERA_REQUEST_CODE
                    );
                });
                PermissionsUtil.showPermissionsRequestMessage(LoyaltyCardScanActivity.this,
                        Manifest.permission.CAMERA,
                        R.string.camera_permission_message_barcode_scanner,
                        PermissionsUtil.CAMERA_REQUEST_CODE
                );
            });
            // Returning false stops createCameraSource before any detector or camera source
            // exists.
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume, the background task may not have built mCameraSource yet, so only
        // the Play services check runs; onPostExecute starts the preview later.
        startCameraSource();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview without releasing it, so onResume can restart it from the same camera
        // source.
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    private void startCameraSource() throws SecurityException {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        // A Play services problem only shows the resolution dialog; the code still goes on to try
        // starting the preview.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource);
                // The camera is read after start, because CameraSource opens its camera during
                // start.
                mCamera = getCamera(mCameraSource);
                if (mCamera != null) {
                    Camera.Parameters params = mCamera.getParameters();
                    if (params != null) {
                        // If continuous video focus is not supported, the code switches to
                        // one-shot auto focus and tells the user to tap to focus, which
                        // CaptureGestureListener handles.
                        if (!mCamera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            mCamera.setParameters(params);
                            ElrenoLogger.showInfo(this, R.string.loyalty_scan_tap_focus_message);
                        }
                    }
                }
            } catch (IOException e) {
                // After an I/O error while starting, the source is released and dropped, so later
                // resumes skip the preview.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    // CameraSource doesn't expose its Camera, so it is read by reflection
    public static Camera getCamera(CameraSource cameraSource) {
        // Returns the camera held in the first Camera-typed field of CameraSource; it returns null
        // if no such field exists, the field cannot be read, or it holds no camera yet.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();

        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                Camera camera = null;
                try {
                    camera = (Camera) field.get(cameraSource);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                }

                if (camera != null) {
                    return camera;
                }
                return null;
            }
        }
        return null;
    }

    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        final SparseArray<Barcode> barcodes = detections.getDetectedItems();
        // Only the first detected barcode is used, and only when no scan is already being
        // processed.
        if (barcodes.size() > 0 && !mProcessingScan) {
            mProcessingScan = true;
            Barcode barcode = barcodes.get(barcodes.keyAt(0));
            // Detections arrive on the detector's thread, so the progress display, the message and
            // the request are moved to the main thread; the activity itself receives the response.
            new Handler(Looper.getMainLooper()).post(() -> {
                showProgress();
                ElrenoLogger.showInfo(LoyaltyCardScanActivity.this, R.string.loyalty_scan_processing);
                RetrofitLoyaltyService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitLoyaltyService.class);
                // The raw barcode value becomes the card number, and the second argument is left
                // null.
                CustomerLoyaltyCard loyalty = new CustomerLoyaltyCard(LoyaltyAliasTypeCode.CARD_NUMBER, null, barcode.rawValue);
                service.createLoyaltyCard(ElrenoProxy.getInstance().getAccountManager().getAccount().id, loyalty)
                        .enqueue(this);
            });
        }
    }

    @Override
    public void onResponse(Call<CustomerLoyaltyCard> call, Response<CustomerLoyaltyCard> response) {
        if (response.isSuccessful()) {
            cardSuccessfullyAdded(response.body());
        } else {
            // A 409 shows the exceeded message and closes the activity, a 404 offers retry or
            // cancel, and any other code is treated as a failure and scanning resumes.
            if (response.code() == 409) {
                ElrenoLogger.showPrettyError(this, response, R.string.loyalty_scan_connections_exceeded);
                finish();
            } else if (response.code() == 404) {
                ElrenoLogger.showDebugMessage(this, response);
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setMessage(R.string.loyalty_error_dialog_message);
                ad.setPositiveButton(R.string.loyalty_error_dialog_action_tryagain, (dialog, which) -> {
                    restartScanning();
                });
                ad.setNegativeButton(R.string.loyalty_error_dialog_action_cancel, (dialog, which) -> {
                    finish();
                });
                ad.setOnCancelListener((DialogInterface dialog) -> {
                    restartScanning();
                });
                // Taps outside cannot dismiss the dialog, but a back press cancels it, which
                // resumes scanning.
                ad.show().setCanceledOnTouchOutside(false);
            } else {
                ElrenoLogger.showDebugMessage(this, response);
                onFailure(call, null);
            }
        }
    }

    private void cardSuccessfullyAdded(CustomerLoyaltyCard response) {
        ElrenoLogger.showSuccess(this, R.string.loyalty_connected_success);
        // Adds the returned card to the in-memory account's card list before the activity
        // finishes.
        ElrenoProxy.getInstance().getAccountManager().getAccount().customerLoyaltyCards.add(response);
        finish();
    }

    @Override
    public void onFailure(Call<CustomerLoyaltyCard> call, Throwable t) {
        ElrenoLogger.showGenericError(this, t);
        restartScanning();
    }

    private void restartScanning() {
        // Clearing the flag lets the next detection start a new request.
        mProcessingScan = false;
        hideProgress();
    }

    /**
     * The detector calls this when it is released; this processor holds no resources of its own.
     */
    @Override
    public void release() {
        // nothing is held onto
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MANUAL_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // The manual screen returns the created card under the loyalty extra; any result
                // code other than OK or INPUT_CANCELLED leaves the scanner open.
                CustomerLoyaltyCard parcelableExtra = data.getParcelableExtra("loyalty");
                cardSuccessfullyAdded(parcelableExtra);
            } else if (resultCode == ManualInputActivity.INPUT_CANCELLED) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionsUtil.CAMERA_REQUEST_CODE) {
            // Once camera permission is granted, the retry click listener is removed and the
            // camera source setup runs again.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mPreview.setOnClickListener(null);
                        asyncInitBarcodeScanner();
                    }
                }
            }
        }
    }

    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Focuses only once the camera has been read from the source; otherwise the tap is not
            // consumed.
            if (mCamera != null) {
                mCamera.autoFocus(null);
                return true;
            }
            return false;
        }
    }
}
