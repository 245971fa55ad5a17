/*
 * Shows a list of photos as a swipeable pager with one child detail fragment per photo, and titles
 * the action bar "n/total". onCreateView must run first, because getAdapter, called from
 * setPhotos, attaches the adapter to the pager it inflates. An index given to setCurrentIndex
 * before any photos exist waits in mCurrentIndex until setPhotos applies it. Each detail page
 * loads its photo, hides or shows the action bar and caption on tap, and builds a share intent
 * once the image has loaded. The adapter caches live detail fragments by item id, so a page change
 * can make every caption visible again.
 */
package elreno.module.media;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrera.fan360.Photo;
import com.melrera.elreno.core.R;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

import elreno.ElrenoProxy;
import elreno.module.BaseModuleFragment;
import elreno.module.fancam.ReportActivity;
import elreno.module.media.view.PhotoAssetImageView;

public class MediaPhotoViewFragment extends BaseModuleFragment
{
    private PhotoViewPager mPhotoViewPager;
    private PhotoViewPagerAdapter mAdapter;
    /**
     * Pending page to jump to; -1 means none. It is reset to -1 once applied, so a jump happens
     * only once.
     */
    private int mCurrentIndex = -1;
    /**
     * Last page set or selected, returned by getCurrentPosition; 0 until either happens.
     */
    private int mCurrentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getActionBar().setDisplayShowTitleEnabled(true);

        View rootView = inflater.inflate(R.layout.media_photo_view_pager, container, false);
        mPhotoViewPager = rootView.findViewById(R.id.photoViewPager);
        mPhotoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // A photo tap may have hidden the action bar; swiping to another page brings it
                // back so the new "n/total" title is seen.
                if (!getActionBar().isShowing())
                    getActionBar().show();

                updateActionBarTitleForIndex(position);
                // Marks every cached page as showing navigation, which matches the action bar just
                // shown, so captions hidden by a tap reappear.
                mAdapter.showAllCaptions();
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        return rootView;
    }

    public void setPhotos(List<Photo> photos)
    {
        getAdapter().setPhotos(photos);
        // An index stored by setCurrentIndex before the adapter existed is applied now that pages
        // exist, then cleared.
        if (mCurrentIndex > -1)
        {
            mPhotoViewPager.setCurrentItem(mCurrentIndex);
            mCurrentIndex = -1;
        }
    }

    public int getCurrentPosition()
    {
        return mCurrentPosition;
    }

    public void setCurrentIndex(int currentIndex)
    {
        mCurrentIndex = currentIndex;
        mCurrentPosition = currentIndex;
        // With no adapter there are no pages and no count yet, so the index is only stored for
        // setPhotos.
        if (mAdapter != null)
        {
            updateActionBarTitleForIndex(currentIndex);
            if (mCurrentIndex > -1) {
                mPhotoViewPager.setCurrentItem(mCurrentIndex);
                mCurrentIndex = -1;
            }
        }
    }

    /**
     * Turns the zero-based index into a one-based title: index 2 with 5 photos gives "3/5". It
     * needs mAdapter to be set.
     */
    private void updateActionBarTitleForIndex(int currentIndex)
    {
        // update the photo index
        getActionBar().setTitle(String.valueOf(currentIndex + 1) + "/"
                + mAdapter.getCount());
    }

    @Override
    public void onLowMemory()
    {
        // Halves the number of offscreen pages kept alive, e.g. 4 becomes 2. A limit of 1 is left
        // unchanged.
        if (mPhotoViewPager.getOffscreenPageLimit() > 1)
            mPhotoViewPager.setOffscreenPageLimit(mPhotoViewPager.getOffscreenPageLimit() / 2);
        super.onLowMemory();
    }

    private PhotoViewPagerAdapter getAdapter()
    {
        if (mAdapter == null)
        {
            // The child fragment manager makes the page fragments belong to this fragment.
            mAdapter = new PhotoViewPagerAdapter(getChildFragmentManager());
            mPhotoViewPager.setAdapter(mAdapter);
            mPhotoViewPager.setOffscreenPageLimit(1);
        }
        return mAdapter;
    }

    public static class PhotoViewPagerAdapter extends FragmentPagerAdapter
    {
        private final static long INVALID_ID = -1;
        private List<Photo> mPhotos;
        /**
         * Live detail fragments keyed by their item id cast to int. Entries are added in getItem
         * and removed in destroyItem.
         */
        private SparseArray<MediaPhotoViewDetailFragment> mFragmentCache = new SparseArray<>();

        public PhotoViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter calls getItem only when its manager holds no fragment for this
            // item id, so each new fragment is cached under that same id.
            MediaPhotoViewDetailFragment fragment = MediaPhotoViewDetailFragment.newInstance(mPhotos.get(position));
            mFragmentCache.put((int) getItemId(position), fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // After setPhotos shrinks the list, the position can be past the end and getItemId
            // returns INVALID_ID. In that case the id is rebuilt from the fragment's own photo,
            // the same way getItemId does, so the right cache entry is removed.
            long id = getItemId(position);
            if (id == INVALID_ID && object instanceof MediaPhotoViewDetailFragment)
            {
                Photo photo = ((MediaPhotoViewDetailFragment) object).getContent();
                id = TextUtils.isEmpty(photo.getId()) ? position : photo.getId().hashCode();
            }
            mFragmentCache.remove((int) id);
            super.destroyItem(container, position, object);
        }

        public void setPhotos(List<Photo> photos)
        {
            // The list is kept by reference. notifyDataSetChanged makes the pager call
            // getItemPosition for every page that exists.
            mPhotos = photos;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position)
        {
            if (position >= mPhotos.size())
                return INVALID_ID;
            Photo photo = mPhotos.get(position);
            // A photo's id hash makes a page follow its photo when the list is reordered. Photos
            // without an id use their position, e.g. position 3 gives id 3.
            if (!TextUtils.isEmpty(photo.getId()))
                return photo.getId().hashCode();
            else
                return position;
        }

        @Override
        public int getItemPosition(Object object)
        {
            if (object instanceof MediaPhotoViewDetailFragment)
            {
                Photo photo = ((MediaPhotoViewDetailFragment) object).getContent();
                // Uses Photo.equals. A photo that is no longer in the list returns POSITION_NONE,
                // which tells the pager to remove that page.
                int idx = mPhotos.indexOf(photo);
                return idx == -1 ? POSITION_NONE : idx;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount()
        {
            // Before the first setPhotos there is no list, so the pager shows no pages.
            if (mPhotos != null)
                return mPhotos.size();
            return 0;
        }

        public void showAllCaptions()
        {
            for (int i = 0; i < mFragmentCache.size(); i++)
            {
                MediaPhotoViewDetailFragment fragment = mFragmentCache.get(mFragmentCache.keyAt(i));
                if (fragment != null)
                {
                    fragment.setNavShowing(true);
                    fragment.update();
                }
            }
        }
    }

    /**
     * Full-screen page for one photo with an optional caption. A tap toggles the action bar and
     * the caption, and a successful load supplies the share menu's intent.
     */
    public static class MediaPhotoViewDetailFragment extends BaseModuleFragment implements ImageLoadingListener, PhotoViewAttacher.OnPhotoTapListener
    {
        /**
         * Photo read from the arguments in onCreate; it is null if the fragment was created
         * without arguments.
         */
        private Photo mContent;

        private ShareActionProvider mShareActionProvider;

        private static final String PHOTO_CONTENT = "photoContent";
        private PhotoAssetImageView mPhotoView;
        private TextView mCaptionView;
        /**
         * Share intent built after the image loads, kept so that a menu created later still gets
         * the file.
         */
        private Intent mPendingShareIntent;
        private MenuItem mShareItem;
        /**
         * Whether the action bar and caption count as visible. Taps flip it, and the pager sets it
         * true on a page change.
         */
        private boolean mNavShowing = true;

        public static MediaPhotoViewDetailFragment newInstance(Photo content)
        {
            MediaPhotoViewDetailFragment fragment = new MediaPhotoViewDetailFragment();

            Bundle args = new Bundle();
            // Stored in the arguments so the photo survives when the fragment is recreated.
            args.putParcelable(PHOTO_CONTENT, content);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            mContent = (getArguments() != null) ? getArguments().<Photo>getParcelable(PHOTO_CONTENT) : null;

            setHasOptionsMenu(true);

            // mPhotoView is not set until onCreateView, so this call returns early; the real load
            // happens in onCreateView.
            update();
        }

        @Override
        @SuppressLint("AlwaysShowAction")
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
        {
            // Reads mContent, so it needs a photo in the arguments.
            if (mContent.isDeletable()) {
                inflater.inflate(R.menu.action_delete, menu);
            }

            inflater.inflate(R.menu.action_share, menu);

            if (ElrenoProxy.getInstance().getAuthenticationManager().isAuthenticated() && mContent.isReportable()) {
                inflater.inflate(R.menu.action_report, menu);
            }

            mShareItem = menu.findItem(R.id.action_share);
            mShareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(mShareItem);

            // If the image loaded before this menu was created, its intent with the file stream is
            // reused; otherwise a plain JPEG send intent with no stream is set until
            // onLoadingComplete replaces it.
            if (mPendingShareIntent == null)
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                mShareActionProvider.setShareIntent(intent);
            }
            else
            {
                mShareActionProvider.setShareIntent(mPendingShareIntent);
            }

            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
            int id = item.getItemId();

            if (id == R.id.report_photo) {
                Intent reportIntent = new Intent(getContext(), ReportActivity.class);
                reportIntent.putExtra("photoId", mContent.getAssetId());
                startActivity(reportIntent);
            }

            // Returns false for every item, including report, so the selection is not marked as
            // consumed here; the delete item gets no handling in this method.
            return false;
        }

        public void setNavShowing(boolean showing)
        {
            mNavShowing = showing;
        }

        public Photo getContent()
        {
            return mContent;
        }

        private void update()
        {
            // Called from onCreate, onCreateView and showAllCaptions, so the photo or the views
            // may not exist yet.
            if (mContent == null || mPhotoView == null)
            {
                return;
            }

            // An asset id wins over a URL. If both are empty, nothing is loaded.
            if (!TextUtils.isEmpty(mContent.getAssetId()))
            {
                mPhotoView.loadAsset(mContent.getAssetId());
            }
            else if (!TextUtils.isEmpty(mContent.getAssetUrl()))
            {
                mPhotoView.loadExternalAsset(Uri.parse(mContent.getAssetUrl()));
            }

            // Without caption text the caption view is not touched, so its layout default stays in
            // effect.
            if (hasCaption())
            {
                mCaptionView.setText(mContent.getCaptionText().text);
                if (mNavShowing)
                {
                    mCaptionView.setVisibility(View.VISIBLE);
                }
                else
                {
                    mCaptionView.setVisibility(View.GONE);
                }
            }


        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.photo_with_caption, container, false);
            mPhotoView = rootView.findViewById(R.id.photoImageView);
            mPhotoView.setOnPhotoTapListener(this);
            mPhotoView.setImageLoadingListener(this);
            mCaptionView = rootView.findViewById(R.id.photoCaption);

            update();
            return rootView;
        }

        @Override
        public void onDestroyView()
        {
            mPhotoView.setOnPhotoTapListener(null);
            super.onDestroyView();
        }

        @Override
        public void onPhotoTap(View view, float v, float v1)
        {
            if (mNavShowing)
            {
                //hide nav, caption
                if (getActionBar() != null)
                    getActionBar().hide();

                if (hasCaption())
                    mCaptionView.setVisibility(View.GONE);
            }
            else
            {
                //show nav, caption
                if (getActionBar() != null)
                    getActionBar().show();

                if (hasCaption())
                    mCaptionView.setVisibility(View.VISIBLE);
            }

            // Flipped after the views change, so the next tap does the opposite.
            mNavShowing = !mNavShowing;
        }

        private boolean hasCaption()
        {
            return (mContent != null && mContent.getCaptionText() != null && !TextUtils.isEmpty(mContent.getCaptionText().text));
        }

        @Override
        public void onLoadingStarted(String imageUri, View view)
        {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            // The load listener can fire after the fragment has left its activity; without an
            // activity there is no context for FileProvider.
            if (getActivity() == null)
            {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");

            // The file comes from the image loader's disk cache for this URI. If it is not cached,
            // the uri stays null and the intent carries a null stream.
            File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
            Uri uri = null;
            if (file != null)
            {
                // The authority is the package name plus ".fileProvider" and must match a provider
                // declared by the app.
                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileProvider", file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // These grants let the app that receives the share open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (mShareActionProvider != null)
            {
                mShareActionProvider.setShareIntent(intent);
            }
            mPendingShareIntent = intent;

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view)
        {

        }
    }
}
