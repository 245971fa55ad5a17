/*
 * Shows a processed fan photo and lets the user upload it to the account's image service
 * (optionally shared with the team), copy it into the device's DCIM gallery, and share it to other
 * apps. The image bytes come from the ImageProcessor singleton, either picked up in onResume or
 * delivered through onImageProcessed. setBytes draws them, writes a temporary copy behind a
 * FileProvider URI and wires the share intent. Saving runs through menuSavePhoto: it writes the
 * gallery copy first, pausing for a storage permission prompt if needed, then uploads through
 * saveFancam, and finishedSaving returns to the home screen once both steps are settled. An upload
 * is two requests: createImage for the record and metadata, then updateImageBinary for the JPEG
 * bytes.
 */
package elreno.module.fancam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.common.Place;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.content.Image;
import com.melrera.elreno.fan360.content.ImageMetadataType;
import com.melrera.elreno.fan360.content.ImageResponse;
import com.melrera.elreno.fan360.enums.PlaceTypeCode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.MIMEType;
import elreno.service.retrofit.RetrofitAssetService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.JacksonUtil;
import elreno.util.PermissionsUtil;
import elreno.util.ResourceUtil;
import elreno.util.ElrenoNavigator;
import elreno.view.AbstractAssetImageView;

public class FancamPreviewActivity extends ElrenoActivity implements ShareActionProvider.OnShareTargetSelectedListener,
        ImageProcessor.OnImageProcessedListener
{
    /**
     * Intent extra keys that parseExtras reads from the Bundle that starts this activity.
     */
    public static final String LOCATION = "location";
    public static final String OVERLAY_ID = "overlayId";
    public static final String EVENT_ID = "eventId";
    public static final String EVENT_NAME = "eventName";
    public static final String VENUE_ID = "venueId";
    public static final String LOCATION_DISPLAY = "locationDisplay";
    public static final String IN_VENUE = "inVenue";
    public static final String SHARE_TEXT = "shareText";

    /**
     * Bundle key that carries only mSentToTeam across recreation.
     */
    private static final String SENT_TO_TEAM_STATE = "sentState";

    private Location mLocation;
    private String mLocationDisplayString;
    private boolean mInVenue;
    private String mOverlayId;
    private String mEventId;
    private String mEventName;
    private String mVenueId;
    /**
     * Starts empty, and parseExtras also falls back to empty, so the share intent's EXTRA_TEXT is
     * empty rather than missing when no text was passed.
     */
    private String mShareText = "";

    private AbstractAssetImageView imagePreview;

    private ShareActionProvider mShareActionProvider;
    private Button mTeamShare;
    private Button mBottomShare;
    /**
     * Content URI of the temporary copy made by makeTemporaryImageFile; it goes into the share
     * intent as EXTRA_STREAM.
     */
    private Uri mCombinedFile;
    /**
     * The same temporary file on disk, kept so onDestroy can delete it.
     */
    private File mCombinedTempFile;
    private Uri mGalleryFile;
    /**
     * Tri-state result of the gallery copy. Null means it has not been attempted or a permission
     * prompt is pending, TRUE means written, and FALSE means the write failed.
     */
    private Boolean mSavedToGallery;
    /**
     * True after a successful team upload, and restored from SENT_TO_TEAM_STATE.
     */
    private boolean mSentToTeam;

    /**
     * mSent becomes true once the binary upload succeeds. mSendingImage is true while either
     * upload request is in flight, which keeps menuSavePhoto from starting a second upload.
     */
    private boolean mSent;
    private boolean mSendingImage;
    /**
     * JPEG bytes of the current image, used for the preview, the temporary share file, the gallery
     * copy and the upload body.
     */
    private byte[] mBytes;

    /**
     * Set when setCombinedShareIntent runs before the options menu has created the share provider,
     * so onCreateOptionsMenu can apply the intent later.
     */
    private boolean mPendingSetShare;
    private MenuItem mShareItem;

    /**
     * True from the storage permission request until its answer arrives. While set, the upload
     * success callback does not continue the save flow and leaves that to onResume.
     */
    private boolean mPauseForPermissionsCheck;
    /**
     * Set only in onRequestPermissionsResult for the storage request. While null, no permission answer
     * has been recorded.
     */
    private Boolean mStoragePermissionGranted;

    @Override
    public int getContentResourceID()
    {
        return R.layout.fancam_preview_activity;
    }

    @Override
    public void parseExtras(Bundle extras)
    {
        super.parseExtras(extras);
        // The fields are overwritten only when at least one known key is present; in that case any
        // missing key reads as null, false or "".
        if ((extras != null) && (extras.containsKey(LOCATION) || extras.containsKey(LOCATION_DISPLAY) || extras.containsKey(IN_VENUE)
                || extras.containsKey(OVERLAY_ID) || extras.containsKey(EVENT_ID) || extras.containsKey(EVENT_NAME)
                || extras.containsKey(VENUE_ID) || extras.containsKey(SHARE_TEXT)))
        {
            mLocation = extras.getParcelable(LOCATION);
            mLocationDisplayString = extras.getString(LOCATION_DISPLAY);
            mInVenue = extras.getBoolean(IN_VENUE);
            mOverlayId = extras.getString(OVERLAY_ID);
            mEventId = extras.getString(EVENT_ID);
            mEventName = extras.getString(EVENT_NAME);
            mVenueId = extras.getString(VENUE_ID);
            mShareText = extras.getString(SHARE_TEXT, "");
        }
    }

    @Override
    public String getGAScreenName()
    {
        return this.getString(R.string.ga_screen_fancam_upload);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setLogo(R.drawable.transperent_drawable);
        }

        imagePreview = findViewById(R.id.imagePreview);
        TextView locationText = findViewById(R.id.locationText);
        if ((locationText != null) && !TextUtils.isEmpty(mLocationDisplayString))
        {
            locationText.setText(mLocationDisplayString);
        }

        mTeamShare = findViewById(R.id.previewSendToTeamButton);
        //noinspection ConstantConditions
        int resId = ResourceUtil.getBrandedResourceIdByName("fancam_send_team", ResourceUtil.ResourceType.STRING);
        mTeamShare.setText(getString(resId, ResourceUtil.getBrandedStringByName("team_app_string")));
        mBottomShare = findViewById(R.id.previewBottomShareButton);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A recorded permission answer means the user is coming back from the storage prompt, so
        // the save flow paused in saveFileToPublicGallery is resumed.
        if (mStoragePermissionGranted != null)
        {
            showProgress();
            menuSavePhoto();
        }
        // Three cases are handled. If processing is still running with no result yet, this
        // activity registers for onImageProcessed. If a result is ready, it is consumed, and
        // setBytes clears the processor. Otherwise bytes kept from before (for example, restored
        // ones) are redrawn if the preview is empty.
        ImageProcessor imageProcessor = ImageProcessor.getInstance();
        if (imageProcessor.isProcessing() && (imageProcessor.getBytes() == null))
        {
            imageProcessor.addListener(this);
        }
        else if (imageProcessor.getBytes() != null)
        {
            setBytes(imageProcessor.getBytes());
        }
        else if ((mBytes != null) && (imagePreview.getDrawable() == null))
        {
            setBytes(mBytes);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Removes the temporary share copy so it does not outlive the screen.
        if (mCombinedTempFile != null)
        {
            File file = mCombinedTempFile;
            if (file.exists())
            {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.fancam_preview_menu, menu);
        menuInflater.inflate(R.menu.action_share, menu);
        mShareItem = menu.findItem(R.id.action_share);
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(mShareItem);
        if (mShareActionProvider != null)
        {
            mShareActionProvider.setOnShareTargetSelectedListener(this);
        }
        // If a combined file was prepared before the menu existed, its intent is applied now.
        // Otherwise a bare image/jpeg send intent with no stream is set so the provider has an
        // intent before the file is ready.
        if (mPendingSetShare)
        {
            setCombinedShareIntent();
        }
        else
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            mShareActionProvider.setShareIntent(shareIntent);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The save item starts the save flow. Progress is shown first because menuSavePhoto may go
        // on to a network upload.
        if (item.getItemId() == R.id.action_fan_cam_save)
        {
            showProgress();
            menuSavePhoto();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-entrant step of the save flow, called from the menu, from onResume after a permission
     * answer, and from the upload success callback. With permission granted, the first call writes
     * the gallery copy (TRUE) and starts saveFancam(false). On success it is called again, skips
     * the gallery step, sees mSent and finishes. If permission is missing, the gallery step
     * returns null and the upload still starts. Its success callback holds back while the prompt
     * is up, and onResume re-enters here after the answer.
     */
    private void menuSavePhoto()
    {
        // The gallery write is attempted unless it already succeeded or permission was denied, so
        // an earlier FALSE result is retried.
        if (!Boolean.TRUE.equals(mSavedToGallery) && !Boolean.FALSE.equals(mStoragePermissionGranted))
        {
            mSavedToGallery = saveFileToPublicGallery();
            // If the photo already went to the team and the gallery write failed, nothing is left
            // to upload, so the user is told and the flow stops here.
            if (Boolean.FALSE.equals(mSavedToGallery) && mSentToTeam)
            {
                ElrenoLogger.showPrettyError(this, R.string.fancam_file_save_finished);
                return;
            }
        }
        // The in-flight upload's success callback re-enters this method, so nothing more is
        // started now.
        if (mSendingImage)
        {
            return;
        }
        if (!mSent)
        {
            saveFancam(false);
        }
        else if ((mSavedToGallery != null) || Boolean.FALSE.equals(mStoragePermissionGranted))
        {
            finishedSaving();
        }
    }

    private void finishedSaving()
    {
        // After a team upload, the message reports the gallery outcome only. Otherwise the upload
        // itself is reported as saved. In both cases the app returns to the home screen and closes
        // this activity.
        if (mSentToTeam)
        {
            if (Boolean.TRUE.equals(mSavedToGallery))
            {
                ElrenoLogger.showSuccess(this, R.string.fancam_device_save_success);
            }
            else
            {
                ElrenoLogger.showInfo(FancamPreviewActivity.this, R.string.fancam_save_failed_storage);
            }
        }
        else
        {
            ElrenoLogger.showSuccess(this, R.string.fancam_save_success);
        }
        Intent intent = ElrenoNavigator.getHomeIntent(this);
        startActivity(intent);
        finish();
    }

    private void setCombinedShareIntent()
    {
        // Without a share provider yet, the intent is deferred through mPendingSetShare. Otherwise
        // the provider and the bottom button share the same intent, and the chooser opens only if
        // some activity can handle it.
        if (mShareActionProvider != null)
        {
            mPendingSetShare = false;
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, mCombinedFile);
            shareIntent.putExtra(Intent.EXTRA_TEXT, mShareText);
            mShareActionProvider.setShareIntent(shareIntent);
            mBottomShare.setOnClickListener(v -> {
                Intent str = Intent.createChooser(shareIntent, getString(R.string.fancam_share_title));
                if (shareIntent.resolveActivity(getPackageManager()) != null)
                {
                    startActivity(str);
                }
            });
        }
        else
        {
            mPendingSetShare = true;
        }
    }

    /**
     * Decodes the bytes into a mutable bitmap for the preview, then writes the temporary file,
     * which also updates the share intent. Clearing the processor stops the next onResume from
     * consuming the same result again. The team button only becomes active once bytes exist.
     */
    private void setBytes(byte[] bytes)
    {
        mBytes = bytes;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        imagePreview.setImageBitmap(bitmap);
        makeTemporaryImageFile();
        ImageProcessor.clear();
        if (mTeamShare != null)
        {
            mTeamShare.setOnClickListener(v -> saveFancam(true));
        }
    }

    private void saveFancam(final boolean toTeam)
    {
        // The current label is kept so either failure callback can restore it after the temporary
        // "saving" text.
        final CharSequence label = mTeamShare.getText();
        if (toTeam)
        {
            mTeamShare.setText(R.string.fancam_saving);
        }

        showProgress();

        if (mBytes != null)
        {
            // The upload record carries the event id, share = toTeam, and a venue place only when
            // the user is in the venue and a venue id was given. Its metadata holds the device
            // model, the OS, the overlay id if any, the location as JSON if known, and the OS
            // version.
            final Image image = new Image();
            image.eventId = mEventId;
            image.share = toTeam;

            if (mInVenue && !TextUtils.isEmpty(mVenueId))
            {
                Place place = new Place();
                place.type = new ReferenceTerm<>(PlaceTypeCode.VENUE);
                place.id = mVenueId;
                image.place = place;
            }

            HashMap<ImageMetadataType, Object> metaData = new HashMap<>();
            metaData.put(ImageMetadataType.DEVICE, Build.MODEL);
            metaData.put(ImageMetadataType.OS, "Android");
            if (!TextUtils.isEmpty(mOverlayId))
            {
                metaData.put(ImageMetadataType.OVERLAY_ID, mOverlayId);
            }
            if (mLocation != null)
            {
                com.melrera.elreno.fan360.common.Location location = new com.melrera.elreno.fan360.common.Location();
                location.latitude = mLocation.getLatitude();
                location.longitude = mLocation.getLongitude();
                metaData.put(ImageMetadataType.LOCATION, JacksonUtil.toJson(location));
            }
            metaData.put(ImageMetadataType.OS_VERSION, Build.VERSION.RELEASE);
            image.metadata = metaData;

            Account account = ElrenoProxy.getInstance().getAccountManager().getAccount();

            // Without an account there is no id to upload under, so a generic error is shown
            // instead.
            if (account == null)
            {
                hideProgress();
                ElrenoLogger.showOopsError(getApplicationContext());
            }
            else
            {
                mSendingImage = true;
                final RetrofitAssetService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAssetService.class);
                service.createImage(account.id, image).enqueue(new ElrenoRetrofitErrorCallback<ImageResponse>(this)
                {
                    @Override
                    protected void onSuccess(Call<ImageResponse> call, Response<ImageResponse> response)
                    {
                        // The binary upload is addressed by the image id returned from
                        // createImage.
                        RequestBody requestBody = RequestBody.create(MediaType.parse(MIMEType.IMAGE_JPEG.toString()), mBytes);
                        service.updateImageBinary(account.id, response.body().id, requestBody)
                                .enqueue(new ElrenoRetrofitErrorCallback<ResponseBody>(FancamPreviewActivity.this)
                                {
                                    @Override
                                    protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response)
                                    {
                                        mSendingImage = false;
                                        mSent = true;
                                        // While the permission prompt is up, only the flags are
                                        // updated; onResume continues through menuSavePhoto after
                                        // the answer.
                                        if (!FancamPreviewActivity.this.mPauseForPermissionsCheck)
                                        {
                                            // A team upload marks the button as sent and stays on
                                            // this screen. A plain save re-enters menuSavePhoto,
                                            // which can now finish because mSent is true.
                                            if (toTeam)
                                            {
                                                FancamPreviewActivity.this.hideProgress();
                                                setSentToTeam(true);
                                                ElrenoLogger.showInfo(FancamPreviewActivity.this, R.string.fancam_save_success);
                                            }
                                            else
                                            {
                                                menuSavePhoto();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable e)
                                    {
                                        mSendingImage = false;
                                        if (toTeam)
                                        {
                                            mTeamShare.setText(label);
                                        }
                                        ElrenoLogger.showPrettyError(FancamPreviewActivity.this, e, R.string.fancam_upload_failed);
                                        FancamPreviewActivity.this.hideProgress();
                                    }
                                });
                    }

                    @Override
                    public void onFailure(Call<ImageResponse> call, Throwable e)
                    {
                        mSendingImage = false;
                        if (toTeam)
                        {
                            mTeamShare.setText(label);
                        }
                        FancamPreviewActivity.this.hideProgress();
                        ElrenoLogger.showPrettyError(FancamPreviewActivity.this, e, R.string.fancam_upload_failed);
                    }
                });
            }
        }
        else
        {
            hideProgress();
            ElrenoLogger.showOopsError(getApplicationContext());
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setSentToTeam(boolean state)
    {
        // Dims, disables and checks the team button with its branded success label. This is used
        // after a team upload and again when state is restored.
        int resId = ResourceUtil.getBrandedResourceIdByName("fancam_success_label", ResourceUtil.ResourceType.STRING);
        mTeamShare.setText(getString(resId, ResourceUtil.getBrandedStringByName("team_app_string")));
        mTeamShare.setAlpha(.5f);
        mTeamShare.setEnabled(false);
        mTeamShare.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_white_36dp, 0, 0, 0);
        this.mSentToTeam = state;
    }

    private void makeTemporaryImageFile()
    {
        try
        {
            String filename = getString(R.string.fancam_file_cache_temporary_name);
            FileOutputStream out;
            // When external storage is mounted, the copy goes to the app's external pictures
            // directory; otherwise it goes to private internal files. Both are exposed through the
            // package name + ".fileProvider" authority.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File file = new File(dir, filename);
                mCombinedFile = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
                mCombinedTempFile = file;
                out = new FileOutputStream(file);
            }
            else
            {
                out = openFileOutput(filename, MODE_PRIVATE);
                File filesDir = getFileStreamPath(filename);
                if (filesDir != null)
                {
                    mCombinedFile = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", filesDir);
                    mCombinedTempFile = filesDir;
                }
            }

            // With no stream opened, the share action is hidden and an error is shown rather than
            // sharing an empty file.
            if (out == null)
            {
                if (mShareItem != null)
                {
                    mShareItem.setVisible(false);
                }
                ElrenoLogger.showOopsError(this);
                return;
            }

            //write bytes to the file
            BufferedOutputStream bos = new BufferedOutputStream(out);
            try
            {
                bos.write(mBytes);
                bos.flush();
            }
            finally
            {
                bos.close();
            }

            // The share intent is set only after the bytes are fully written and closed. An
            // IOException skips this and shows a generic error.
            setCombinedShareIntent();
        }
        catch (IOException e)
        {
            ElrenoLogger.showGenericError(this, e);
        }
    }

    /*
     * ImageProcessor.OnImageProcessedListener Implementation
     */

    @Override
    public void onImageProcessed(byte[] bytes)
    {
        // A result that arrives while the activity is finishing is dropped.
        if (!isFinishing())
        {
            setBytes(bytes);
        }
    }

    /**
     * Returns null when a permission request was shown, which pauses the flow; false when the
     * folder cannot be made or the write fails; and true after the file is written and scanned.
     */
    private Boolean saveFileToPublicGallery()
    {
        int permission = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            mPauseForPermissionsCheck = true;
            hideProgress();
            PermissionsUtil.showPermissionsRequestMessage(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.fancam_permission_request_message, PermissionsUtil.STORAGE_REQUEST_CODE);
            return null;
        }

        // Folder choice within DCIM: a subfolder matching the preferred name (ignoring case) wins
        // and ends the scan. Failing that, the last subfolder whose lowercased name starts with
        // the backup string is used. Failing both, the preferred folder is created.
        File imageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File[] possibleDirs = imageDirectory.listFiles();
        File imageSubDir = null;
        String favoriteDirectory = getString(R.string.fancam_preferred_folder);
        String backupDirectory = getString(R.string.fancam_backup_folder);
        if (possibleDirs != null)
        {
            for (File possibleDir : possibleDirs)
            {
                if (possibleDir.isDirectory())
                {
                    String name = possibleDir.getName().toLowerCase(Locale.US);
                    if (name.equalsIgnoreCase(favoriteDirectory))
                    {
                        imageSubDir = possibleDir;
                        break;
                    }
                    if (name.startsWith(backupDirectory))
                    {
                        imageSubDir = possibleDir;
                    }
                }
            }
        }

        if (imageSubDir == null)
        {
            imageSubDir = new File(imageDirectory, favoriteDirectory);
        }

        if (!imageSubDir.exists() && !imageSubDir.mkdirs())
        {
            return false;
        }

        try
        {
            // Naming the file by System.nanoTime gives each save its own file.
            String fileName = String.valueOf(System.nanoTime()) + ".jpg";
            File file = new File(imageSubDir, fileName);
            mGalleryFile = Uri.fromFile(file);

            //write bytes to the file
            FileOutputStream out = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            try
            {
                bos.write(mBytes);
                bos.flush();
            }
            finally
            {
                bos.close();
            }

            // The media scanner broadcast makes the new file show up in gallery apps.
            galleryAddPic();
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private void galleryAddPic()
    {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(mGalleryFile);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent)
    {
        // Logs an analytics share event tagged with the event name.
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_fancam_share_photo, ElrenoGACategory.SOCIAL, mEventName);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == PermissionsUtil.STORAGE_REQUEST_CODE)
        {
            // The permission state is re-read rather than taken from grantResults. Clearing the
            // pause flag lets the following onResume resume the save.
            mStoragePermissionGranted = (PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            mPauseForPermissionsCheck = false;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the team flag goes into the Bundle; the bytes travel through
        // onRetainCustomNonConfigurationInstance.
        outState.putBoolean(SENT_TO_TEAM_STATE, mSentToTeam);
    }

    /**
     * The image bytes are too large for the saved state, which goes through a binder transaction,
     * so they are carried over a configuration change in memory instead.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        return mBytes;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Retained bytes are redrawn, which also rebuilds the temporary share file, and the
            // sent-to-team button state is reapplied.
            byte[] bytes = (byte[]) getLastCustomNonConfigurationInstance();
            if (bytes != null)
            {
                setBytes(bytes);
            }
            if (savedInstanceState.getBoolean(SENT_TO_TEAM_STATE))
            {
                setSentToTeam(true);
            }
        }
    }
}
