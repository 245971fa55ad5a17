/*
 * Hosts the thumbnail grid for a gallery, taking the photo list and title from extras and passing
 * them to its fragment after creation. It relays results from the full-size photo screen: an
 * updated list refreshes the grid, or closes this screen once the list is empty, and TERMINATING
 * closes it. Both codes are forwarded to this activity's own caller. On back it reports
 * TERMINATING with the current list when it was started for a result.
 */
package elreno.module.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.melrera.fan360.Photo;
import com.melrera.elreno.core.R;

import java.util.ArrayList;

import elreno.module.ModuleActivity;

public class MediaPhotoThumbnailsActivity extends ModuleActivity {

    private MediaPhotoThumbnailsFragment mMediaPhotoThumbnailsFragment;
    private ArrayList<Photo> mPhotos;
    private String mTitle;
    public static final String PHOTOS = "photos";
    public static final String TITLE = "title";
    /**
     * Result code telling the caller to close as well.
     */
    public static final int TERMINATING = 100;

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // Fields are replaced only when at least one key is present, and a missing key then yields
        // null.
        if (extras != null && (extras.containsKey(PHOTOS) || extras.containsKey(TITLE))) {
            mPhotos = extras.getParcelableArrayList(PHOTOS);
            mTitle = extras.getString(TITLE);
        }
    }

    @Override
    public String getGAScreenName() {
        return getString(R.string.ga_screen_gallery);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mMediaPhotoThumbnailsFragment = (MediaPhotoThumbnailsFragment) getSupportFragmentManager().findFragmentById(R.id.mediaPhotoThumbnailsFragment);

        if (mPhotos != null) {
            mMediaPhotoThumbnailsFragment.setPhotos(mPhotos);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(mTitle);
            }
            mMediaPhotoThumbnailsFragment.setTitle(mTitle);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.media_photo_thumbnails_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == MediaUtil.GALLERY_UPDATED && data != null && data.getExtras() != null) {
            // Reuses parseExtras so the returned list replaces mPhotos, then forwards the same
            // result to this activity's caller.
            parseExtras(data.getExtras());
            setResult(resultCode, data);
            if (mPhotos == null || mPhotos.isEmpty()) {
                finish();
            } else {
                mMediaPhotoThumbnailsFragment.setPhotos(mPhotos);
            }
        } else if (resultCode == TERMINATING) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // getCallingActivity is non-null only when this screen was started for a result.
        if (getCallingActivity() != null) {
            setResult(TERMINATING, MediaUtil.generateGalleryUpdateIntent(mPhotos));
        }
        super.onBackPressed();
    }

}
