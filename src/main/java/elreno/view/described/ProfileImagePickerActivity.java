/*
 * Lets the user choose a new profile photo and saves it to the account. onCreate shows a loading
 * layout and starts an ImagePicker at once. Source, crop and permission results are forwarded to
 * the picker, and cancel or error finishes the activity. The picked bitmap is PNG-encoded and
 * uploaded as a content asset through Retrofit. On success, the account's profile asset, or a new
 * primary-image asset, is pointed at the uploaded binary and passed to AccountManager.updateAsset.
 * The activity listens for that update, finishes when it succeeds or fails, and removes itself as
 * listener then and again in onDestroy.
 */
package elreno.view.described;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.melrera.fan360.ContentAsset;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.account.Account;
import com.melrera.elreno.fan360.common.Asset;
import com.melrera.elreno.fan360.common.ReferenceTerm;
import com.melrera.elreno.fan360.enums.AssetTypeCode;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.OnProfileUpdatedListener;
import elreno.service.MIMEType;
import elreno.service.retrofit.RetrofitAssetService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.ImagePicker;
import elreno.util.PermissionsUtil;

public class ProfileImagePickerActivity extends ModuleActivity implements OnProfileUpdatedListener {

    /**
     * Created in onCreate and set to null after the crop result; the null checks below cover both
     * states.
     */
    private ImagePicker mImagePicker;

    @Override
    public int getContentResourceID() {
        // The layout is only a loading indicator, and it stays up until the activity finishes.
        return R.layout.default_window_loading_icon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showProgress();

        // The delegate is how the picker reports back: resultImage starts the upload, while error
        // and cancel both end the activity.
        mImagePicker = new ImagePicker(this, new ImagePicker.ImagePickerDelegate() {
            @Override
            public void resultImage(final Bitmap imageBitmap) {
                setProfileImage(imageBitmap);
            }

            @Override
            public int preferredImageWidth() {
                // Target size for the picked image, read in pixels from dimension resources.
                return getResources().getDimensionPixelSize(R.dimen.profile_image_width);
            }

            @Override
            public int preferredImageHeight() {
               return getResources().getDimensionPixelSize(R.dimen.profile_image_height);
            }

            @Override
            public void error() {
                ElrenoLogger.showOopsError(getApplicationContext());
                finish();
            }

            @Override
            public void cancel() {
                finish();
            }
        });

        // Picking starts right away, so there is no idle state before a source is chosen.
        mImagePicker.pick();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the picker's request code is forwarded, and only while the picker still exists.
        if (requestCode == PermissionsUtil.IMAGE_PICKER_REQUEST_CODE) {
            if (mImagePicker != null) {
                mImagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // After a source result the picker is kept for a further result. After a crop result it is
        // released, so later results skip the picker.
        if (requestCode == ImagePicker.SELECT_SOURCE_REQUEST_CODE ||
            requestCode == ImagePicker.CROP_IMAGE_REQUEST_CODE) {
            if (mImagePicker != null) {
                mImagePicker.onActivityResult(requestCode, resultCode, data);

                if (requestCode != ImagePicker.SELECT_SOURCE_REQUEST_CODE) {
                    mImagePicker = null;
                }
            }

            // A cancelled source or crop step ends the activity, whether or not the picker was
            // still present.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }

        // Runs for every request code, so other results still reach ModuleActivity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setProfileImage(final Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 does not change the output; the whole encoded
        // image is held in memory before the upload.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        // Send to GA
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_photo);

        // The request body is the raw PNG bytes tagged with the PNG MIME type. enqueue runs the
        // call asynchronously, and the new asset's id comes back in the response.
        Call<ContentAsset> updateCall = RetrofitFan360ServiceProvider
                .getRetrofitServiceForClass(RetrofitAssetService.class)
                .createAsset(RequestBody.create(MediaType.parse(MIMEType.IMAGE_PNG.toString()), byteArray));
        updateCall.enqueue(new ElrenoRetrofitErrorCallback<ContentAsset>(this) {
            @Override
            protected void onSuccess(final Call<ContentAsset> call, final Response<ContentAsset> response) {
                AccountManager manager = ElrenoProxy.getInstance().getAccountManager();
                ContentAsset contentAsset = response.body();
                if (manager != null && manager.getAccount() != null) {
                    // updateAsset receives the asset, not the account; the cloned account is used
                    // only to read the existing profile asset.
                    Account newAccount = manager.getAccount().clone();
                    // Registered before updateAsset, so the success or failure callback triggered
                    // by the update finds this activity listening.
                    manager.addListener(ProfileImagePickerActivity.this);
                    // Update the asset if we already have one, otherwise create a new one
                    Asset profileImageAsset = newAccount.getProfileAsset();
                    // A new asset gets the primary-image type and the PNG content type. An
                    // existing asset keeps its own type and content type, and only its link and id
                    // change below.
                    if (profileImageAsset == null) {
                        profileImageAsset = new Asset();
                        profileImageAsset.type = new ReferenceTerm<>(AssetTypeCode.PRIMARY_IMAGE);
                        profileImageAsset.contentType = "image/png";
                    }

                    // Example: with an asset id of 42, the link becomes the content URL followed
                    // directly by asset/42/binary; no separator is inserted before asset/.
                    StringBuilder externalLink = new StringBuilder()
                            .append(ElrenoProxy.getInstance().getSettings().getFan360ContentURL())
                            .append("asset/")
                            .append(contentAsset.id)
                            .append("/binary");
                    profileImageAsset.externalLink = externalLink.toString();

                    profileImageAsset.externalId = contentAsset.id;

                    manager.updateAsset(profileImageAsset);
                }
            }

            @Override
            public void onFailure(final Call<ContentAsset> call, final Throwable t) {
                // A failed upload shows an error and finishes, so the loading screen does not stay
                // up.
                ElrenoLogger.showGenericError(ProfileImagePickerActivity.this, t);
                finish();
            }
        });

    }

    /**
     * Runs after the asset update succeeds: it shows a success message, unregisters and closes.
     */
    @Override
    public void onProfileUpdateSucceeded(final Account updatedAccount) {
        ElrenoLogger.showSuccess(this, R.string.profile_update_success);
        removeProfileChangeListener();

        finish();
    }

    @Override
    public void onProfileUpdateFailed(final ProfileUpdateType updateType, final Throwable t) {
        ElrenoLogger.showGenericError(this, t);
        removeProfileChangeListener();

        finish();
    }

    /**
     * Removing the listener again here covers exits that happen before any update callback, such
     * as a cancel or a failed upload.
     */
    @Override
    public void onDestroy() {
        removeProfileChangeListener();
        super.onDestroy();
    }

    /**
     * Runs up to three times per activity, from both update callbacks and from onDestroy. When the
     * manager is null, nothing is removed.
     */
    private void removeProfileChangeListener() {
        AccountManager manager = ElrenoProxy.getInstance().getAccountManager();
        if (manager != null) {
            manager.removeListener(ProfileImagePickerActivity.this);
        }
    }
}
