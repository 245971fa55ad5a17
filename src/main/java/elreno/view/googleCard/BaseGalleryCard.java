package elreno.view.googleCard;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;

import java.util.Date;

import elreno.util.DateFormatUtil;
import elreno.view.SimpleAssetImageView;

/**
 * Base Gallery Card View
 */
public abstract class BaseGalleryCard<T> extends ElrenoCardView<T> {

    protected final TextView mGalleryTitle;
    private final TextView mGalleryDate;
    private final FrameLayout mPhotosContainer;

    /**
     * Marks that no photo layout has been inflated yet.
     */
    protected static final int INVALID_SIZE = -1;
    private static final String PHOTO_VIEW_NAME = "photoContent";
    /**
     * Number of photo slots in the layout currently inside mPhotosContainer.
     */
    private int mCurrentSize = INVALID_SIZE;

    public BaseGalleryCard(Context context) {
        this(context, null);
    }

    public BaseGalleryCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGalleryCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.new_gallery_card, this);

        mPhotosContainer = findViewById(R.id.photosContainer);
        mGalleryTitle = findViewById(R.id.galleryTitle);
        mGalleryDate = findViewById(R.id.galleryDate);
        setPreventCornerOverlap(false);
    }

    @Override
    protected void initialize() {
        int photoCount = getPhotoCount();

        if (getGalleryTimestamp() != null) {
            mGalleryDate.setText(DateFormatUtil.getShortDate(getContext(), getGalleryTimestamp()));
        } else {
            mGalleryDate.setText(null);
        }

        mGalleryTitle.setText(getGalleryTitle());
        // Inflates on the first pass, and again only when the count changes to a real value; an
        // INVALID_SIZE count keeps the current layout. Counts other than 1 to 3 leave the
        // container empty.
        if (mCurrentSize == INVALID_SIZE || ((mCurrentSize != photoCount) && (photoCount != INVALID_SIZE))) {
            mPhotosContainer.removeAllViews();
            // Records the new count even when no layout matches it.
            mCurrentSize = photoCount;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            switch (photoCount) {
                case 1:
                    inflater.inflate(R.layout.new_gallery_photos_1, mPhotosContainer);
                    break;
                case 2:
                    inflater.inflate(R.layout.new_gallery_photos_2, mPhotosContainer);
                    break;
                case 3:
                    inflater.inflate(R.layout.new_gallery_photos_3, mPhotosContainer);
                    break;
            }
        }
        // Runs on every pass, even when the layout is reused, so new data replaces the old images.
        loadImages();
    }

    /**
     * Get the title of this gallery
     */
    protected abstract String getGalleryTitle();

    /**
     * Get the timestamp which we use for display in the gallery
     */
    protected abstract Date getGalleryTimestamp();

    /**
     * Get an onclick listener for the photo at the provided position
     *
     * @param position position of photo coming from adapter
     * @return onclick listener
     */
    protected abstract OnClickListener getOnClickListenerForPhoto(int position);

    /**
     * Asset id of the photo at the provided position; if empty, the photo url is loaded instead.
     *
     * @param position position of photo coming from adapter
     * @return asset id
     */
    protected abstract String getAssetId(int position);

    /**
     * The url for the photo
     *
     * @param position position of photo coming from adapter
     * @return photo url
     */
    protected abstract Uri getAssetUrl(int position);

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * Number of photos included in this gallery
     *
     * @return photo count
     */
    protected abstract int getPhotoCount();

    private void loadImages() {
        // Zero means no photos; INVALID_SIZE means the count is not known yet.
        if ((mCurrentSize == 0) || mCurrentSize == INVALID_SIZE) { //Still don't have data or not sure
            return;
        }

        //Load image views
        for (int i = 0; i < mCurrentSize; i++) {
            loadImage(i);
        }
    }

    private void loadImage(int position) {
        // Photo views are found by name, e.g. position 2 looks for "photoContent2", so the photo
        // layouts must number their ids from 0.
        int id = getResources().getIdentifier(PHOTO_VIEW_NAME + String.valueOf(position), "id", getContext().getPackageName());
        // getIdentifier returns 0 when no such id exists.
        if (id == 0) { //Couldn't find id
            return;
        }

        SimpleAssetImageView imgView = findViewById(id);
        if (imgView != null) {
            imgView.setOnClickListener(getOnClickListenerForPhoto(position));
            imgView.setRetainImage(true);

            String assetId = getAssetId(position);

            // An empty or null asset id falls back to the external URL.
            if (TextUtils.isEmpty(assetId)) {
                imgView.loadExternalAsset(getAssetUrl(position));
            } else {
                imgView.loadAsset(assetId);
            }
        }
    }
}
