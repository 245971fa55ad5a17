/*
 * Displays a gallery's photos as a thumbnail grid; tapping a thumbnail opens the full-size viewer
 * at that position with the whole list and the title. Scroll state is stored on the adapter, and
 * the grid is refreshed once scrolling stops. setPhotos needs the grid from onCreateView, and
 * setTitle has to come before a tap for the title to be passed on.
 */
package elreno.module.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melrera.fan360.Photo;
import com.melrera.elreno.core.R;

import java.util.ArrayList;

import elreno.module.BaseModuleFragment;
import elreno.view.OnLoadingScrollListener;

public class MediaPhotoThumbnailsFragment extends BaseModuleFragment implements OnLoadingScrollListener.ScrollingStateDelegate {

    private GridView mPhotoThumbnailGrid;
    private ArrayList<Photo> mPhotos;
    private PhotoThumbnailAdapter mAdapter;
    private String mTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.media_photo_thumbnails_fragment, container, false);
        mPhotoThumbnailGrid = rootView.findViewById(R.id.photoThumbnailGrid);
        afterViews();
        return rootView;
    }

    private void afterViews() {
        mPhotoThumbnailGrid.setOnItemClickListener((parent, view, position, id) ->
                getActivity()
                        .startActivityForResult(new Intent(getContext(), MediaPhotoViewActivity.class)
                                .putParcelableArrayListExtra(MediaPhotoViewActivity.PHOTO_CONTENTS, mPhotos)
                                .putExtra(MediaPhotoViewActivity.GALLERY_TITLE, mTitle)
                                .putExtra(MediaPhotoViewActivity.CURRENT_INDEX, position), 0));
        mPhotoThumbnailGrid.setOnScrollListener(new OnLoadingScrollListener(this, true));
    }

    public void setPhotos(ArrayList<Photo> photoList) {
        // The first call builds the adapter around the given list; later calls replace the
        // adapter's contents in place and redraw.
        if (mAdapter == null) {
            mAdapter = new PhotoThumbnailAdapter(getContext(), R.layout.media_photo_thumbnails_view, photoList);
            mPhotoThumbnailGrid.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(photoList);
            mAdapter.notifyDataSetChanged();
        }
        mPhotos = photoList;
    }

    @Override
    public void onScrolling(boolean isScrolling) {
        // Scroll events that arrive before any photos are set are ignored.
        if (mAdapter == null) {
            return;
        }
        mAdapter.isScrolling = isScrolling;
        if (!mAdapter.isScrolling) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
