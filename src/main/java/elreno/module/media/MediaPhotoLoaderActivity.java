/*
 * Opens a gallery from a deep link. It reads the gallery id and an optional photo id from the
 * intent's data URI, fetches the gallery asynchronously, and hands it to
 * MediaUtil.showGalleryContent at the matching photo before closing itself without a transition. A
 * failed, unsuccessful or empty response shows a generic error and finishes. The activity itself
 * only shows progress between the link and the gallery view.
 */
package elreno.module.media;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrera.fan360.GalleryContent;
import com.melrera.fan360.PhotoContent;
import com.melrera.elreno.core.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitMediaService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class MediaPhotoLoaderActivity extends ElrenoActivity implements retrofit2.Callback<GalleryContent> {

    String mGalleryId;
    String mPhotoId;

    @Override
    public int getContentResourceID() {
        return R.layout.media_photo_loader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queryGalleryContent();
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();

            // The photo id is read only when a gallery id is present, so a link without an id
            // leaves mPhotoId untouched.
            mGalleryId = data.getQueryParameter("id");

            if (!TextUtils.isEmpty(mGalleryId)) {
                mPhotoId = data.getQueryParameter("photoId");
            }
        }
    }

    public void setPhotoId(String photoId) {
        this.mPhotoId = photoId;
    }

    protected void queryGalleryContent() {
        showProgress();
        // This activity is the callback, so onResponse or onFailure runs when the request
        // completes.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitMediaService.class)
                .getContentForGallery(ElrenoConfig.organizationMnemonic(), mGalleryId,
                        RetrofitFan360ServiceProvider.getCacheControlValue(false)).enqueue(this);
    }

    @Override
    public void onResponse(Call<GalleryContent> call, Response<GalleryContent> response) {
        if (response.isSuccessful()) {
            GalleryContent gallery = response.body();
            if (gallery != null) {
                int selectedIndex = 0;
                // Index 0 is used when no photo id was given, when the gallery has no photo list,
                // or when no photo matches.
                if (TextUtils.isEmpty(mPhotoId) || gallery.photos == null) {
                    selectedIndex = 0;
                } else {
                    List<PhotoContent> photoList = gallery.photos;
                    for (int i = 0 ; i < photoList.size(); i++) {
                        PhotoContent photo = photoList.get(i);
                        // A photo matches when either its photoId or its id equals the requested
                        // id, and the first match wins; with photos whose ids are a, b and c and a
                        // requested id of b, selectedIndex becomes 1.
                        if (!TextUtils.isEmpty(photo.photoId) && photo.photoId.equals(mPhotoId) ||
                                (!TextUtils.isEmpty(photo.id) && photo.id.equals(mPhotoId))) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }

                MediaUtil.showGalleryContent(this, gallery, selectedIndex);
                // Zero animations make the handoff to the gallery screen appear without a
                // transition.
                overridePendingTransition(0, 0);
                finish();
            } else {
                finishWithError();
            }
        } else {
            // An unsuccessful HTTP status takes the same error path as a network failure, with no
            // throwable.
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<GalleryContent> call, Throwable t) {
        finishWithError();
    }

    private void finishWithError() {
        ElrenoLogger.showOopsError(getApplicationContext());
        finish();
    }

}
