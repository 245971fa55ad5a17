/*
 * Pages through a gallery's photos at full size and lets the user delete them. Deleting one of
 * several photos removes it locally at once, shows an undo bar, and sends the server delete only
 * when the bar is dismissed without undo; the last deleted photo and its index are kept in fields
 * for this. Deleting the only photo instead asks to delete the whole gallery and closes the screen
 * on success. Each change to the list is reported to the caller as a GALLERY_UPDATED result
 * carrying the current list. The up button opens the thumbnail grid, and the grid's closing codes
 * are passed on.
 */
package elreno.module.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.melrera.fan360.Photo;
import com.melrera.elreno.core.R;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoProxy;
import elreno.manager.AuthenticationManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitAssetService;
import elreno.service.retrofit.callback.ElrenoRetrofitErrorCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.UndoBar;

public class MediaPhotoViewActivity extends ElrenoActivity {

    private MediaPhotoViewFragment mPhotoViewFragment;
    private ArrayList<Photo> mPhotos;
    private int mCurrentIndex = 0;
    private String mGalleryTitle;
    private boolean mHideUp;
    public static final String PHOTO_CONTENTS = "photos";
    public static final String CURRENT_INDEX = "mCurrentIndex";
    public static final String GALLERY_TITLE = "galleryTitle";
    public static final String HIDE_UP = "hideUp";
    /**
     * Set together with mLastDeletedPhoto on each delete, and read by the undo and dismiss
     * listeners.
     */
    private int mLastDeletedIndex;
    private Photo mLastDeletedPhoto;
    /**
     * True when undo was pressed for the current delete, which stops the dismissal from deleting
     * on the server.
     */
    private boolean mUndo;

    /**
     * Puts the removed photo back at its old position and republishes the list as result 20. A
     * failed server delete restores its own photo separately.
     */
    private UndoBar.OnUndoClickedListener mUndoClicked = () -> {
        mUndo = true;
        mPhotos.add(mLastDeletedIndex, mLastDeletedPhoto);
        mPhotoViewFragment.setPhotos(mPhotos);
        mPhotoViewFragment.setCurrentIndex(mLastDeletedIndex == mPhotos.size() ? (mLastDeletedIndex - 1) :
                mLastDeletedIndex);
        setResult(MediaUtil.GALLERY_UPDATED, MediaUtil.generateGalleryUpdateIntent(mPhotos));
    };

    private UndoBar.OnUndoBarDismissedListener mUndoDismissed = () -> {
        // Runs when the undo bar goes away. If undo was not pressed and the photo is deletable,
        // the server delete is sent. A failure restores that photo and shows an error.
        if (!mUndo && mLastDeletedPhoto.isDeletable()) {
            // Copied into finals because a later delete can overwrite the fields before this
            // asynchronous failure arrives.
            final Photo deletedPhoto = mLastDeletedPhoto;
            final int deletedIndex = mLastDeletedIndex;
            AuthenticationManager am = ElrenoProxy.getInstance().getAuthenticationManager();
            if (am != null) {
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAssetService.class)
                        .deleteFancamImage(am.getAuthenticatedCustomerId(), mLastDeletedPhoto.getId())
                        .enqueue(new ElrenoRetrofitErrorCallback<ResponseBody>(this) {
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Clamped to the list size, since the list may have shrunk
                                // meanwhile and ArrayList.add throws for an index beyond its size;
                                // for example, index 4 with two photos left inserts at 2, the end.
                                int restoreIndex = Math.min(deletedIndex, mPhotos.size());
                                mPhotos.add(restoreIndex, deletedPhoto);
                                mPhotoViewFragment.setPhotos(mPhotos);
                                mPhotoViewFragment.setCurrentIndex(restoreIndex);
                                MediaPhotoViewActivity.this.setResult(MediaUtil.GALLERY_UPDATED, MediaUtil.generateGalleryUpdateIntent(mPhotos));
                                ElrenoLogger.showGenericError(MediaPhotoViewActivity.this, t);
                            }

                            @Override
                            protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                            }
                        });
            }
        }
        // Reset so the next delete starts without a pending undo.
        mUndo = false;
    };

    @Override
    public int getContentResourceID() {
        return R.layout.media_photo_view_home;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        if (extras != null && (extras.containsKey(PHOTO_CONTENTS) || extras.containsKey(CURRENT_INDEX) || extras.containsKey
                (GALLERY_TITLE) || extras.containsKey(HIDE_UP))) {
            mPhotos = extras.getParcelableArrayList(PHOTO_CONTENTS);
            // Missing keys fall back to index 0 and a visible up button; the fields change only
            // when at least one key is present.
            mCurrentIndex = extras.getInt(CURRENT_INDEX, 0);
            mGalleryTitle = extras.getString(GALLERY_TITLE);
            mHideUp = extras.getBoolean(HIDE_UP, false);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mHideUp && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        mPhotoViewFragment = (MediaPhotoViewFragment) getSupportFragmentManager().findFragmentById(R.id
                .mediaPhotoViewFragment);
        // An empty or null list is not passed on, but the index is still applied.
        if (mPhotos != null && mPhotos.size() > 0) {
            mPhotoViewFragment.setPhotos(mPhotos);
        }
        mPhotoViewFragment.setCurrentIndex(mCurrentIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Opened for a result so that the grid's TERMINATING or GALLERY_UPDATED code returns
            // here.
            startActivityForResult(new Intent(this, MediaPhotoThumbnailsActivity.class)
                    .putExtra(MediaPhotoThumbnailsActivity.PHOTOS, mPhotos)
                    .putExtra(MediaPhotoThumbnailsActivity.TITLE, mGalleryTitle), 0);
            return true;
        } else if (item.getItemId() == R.id.actionDelete && mPhotoViewFragment != null) {
            // Cleared before the new delete so that an undo from an earlier delete cannot carry
            // over.
            mUndo = false;
            if (mPhotos == null || mPhotos.isEmpty()) {
                return true;
            }
            // The index comes from the fragment's current page, not from mCurrentIndex, which is
            // set only from extras.
            int index = mPhotoViewFragment.getCurrentPosition();
            Photo deletedPhoto = mPhotos.get(index);
            // The only photo is not removed locally; the dialog asks whether to delete the gallery
            // instead.
            if (mPhotos.size() == 1) {
                showGalleryDeleteDialog(deletedPhoto, index);
            } else {
                mPhotos.remove(index);
                UndoBar.makeBar(this, mUndoClicked, mUndoDismissed, R.string.my_events_photo_deleted);
                mPhotoViewFragment.setPhotos(mPhotos);
                // Keeps the view on the same position and steps back one when the last photo was
                // removed: with three photos, deleting index 2 leaves two and shows index 1, while
                // deleting index 0 shows the former second photo at 0.
                mPhotoViewFragment.setCurrentIndex(index == mPhotos.size() ? index - 1 : index);
                setResult(MediaUtil.GALLERY_UPDATED, MediaUtil.generateGalleryUpdateIntent(mPhotos));

                // Recorded after the undo bar is made, for the listeners to use when it is undone
                // or dismissed.
                mLastDeletedPhoto = deletedPhoto;
                mLastDeletedIndex = index;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showGalleryDeleteDialog(Photo deletedPhoto, int index) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.media_photos_delete_title);
        alertDialogBuilder.setMessage(R.string.media_photos_delete_gallery_text);
        alertDialogBuilder.setNegativeButton(R.string.dialog_negative_cancel, null);
        alertDialogBuilder.setPositiveButton(R.string.dialog_positive_ok, (dialog, which) -> {
            // Cancels any pending undo bar before the gallery delete.
            UndoBar.cancel(MediaPhotoViewActivity.this);
            mLastDeletedPhoto = deletedPhoto;
            mLastDeletedIndex = index;
            // A photo that is not deletable leaves the dialog with no further effect.
            if (mLastDeletedPhoto.isDeletable()) {
                AuthenticationManager am = ElrenoProxy.getInstance().getAuthenticationManager();
                if (am != null) {
                    RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitAssetService.class)
                            .deleteFancamImage(am.getAuthenticatedCustomerId(), mLastDeletedPhoto.getId())
                            .enqueue(new ElrenoRetrofitErrorCallback<ResponseBody>(this) {
                                @Override
                                protected void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // Reports the gallery as emptied to the caller by building the
                                    // result from a null list, then closes this screen.
                                    MediaPhotoViewActivity.this.setResult(MediaUtil.GALLERY_UPDATED, MediaUtil.generateGalleryUpdateIntent
                                            (null));
                                    MediaPhotoViewActivity.this.finish();
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // On failure the photo stays in place and the screen stays
                                    // open.
                                    ElrenoLogger.showGenericError(MediaPhotoViewActivity.this, t);
                                }
                            });
                }
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TERMINATING from the thumbnail grid, or GALLERY_UPDATED when the grid closed on an
        // emptied list, closes this screen and passes the code and list on.
        if (resultCode == MediaPhotoThumbnailsActivity.TERMINATING || resultCode == MediaUtil.GALLERY_UPDATED) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
