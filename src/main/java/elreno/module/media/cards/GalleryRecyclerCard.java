/*
 * Adapts a gallery model to the base gallery card through the base class's hooks: whether to
 * rebind, whether the data is usable, and which title, timestamp, photo count, per-photo image
 * URI, asset id and click handler to show. Every hook reads the current model through getData(). A
 * photo tap opens that photo's own link when the link is valid navigation, and otherwise opens the
 * gallery viewer at that photo. A tap on the card opens the media content.
 */
package elreno.module.media.cards;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melrera.fan360.GalleryContent;
import com.melrera.fan360.PhotoContent;

import java.util.Date;

import elreno.module.media.MediaUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.googleCard.BaseGalleryCard;

public class GalleryRecyclerCard extends BaseGalleryCard<GalleryContent> {
    public GalleryRecyclerCard(Context context) {
        this(context, null);
    }

    public GalleryRecyclerCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerCard(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean shouldUpdate(GalleryContent oldData, GalleryContent newData) {
        // Rebinds only when the gallery id or the number of photos changes. A renamed gallery with
        // the same id, or photos swapped at the same count, does not trigger an update.
        return (!oldData.id.equals(newData.id) || oldData.photos.size() != newData.photos.size());
    }

    @Override
    protected boolean isValidObject(GalleryContent object) {
        // A gallery needs a non-empty id and at least one photo, so an empty photo list fails here
        // just as a null one does.
        return object != null && !TextUtils.isEmpty(object.id) && object.photos != null && !object.photos.isEmpty();
    }

    @Override
    protected String getGalleryTitle() {
        GalleryContent galleryContent = getData();

        if (galleryContent != null) {
            return galleryContent.name;
        }

        // Without data the title is an empty string rather than null.
        return "";
    }

    @Override
    protected Date getGalleryTimestamp() {
        GalleryContent galleryContent = getData();

        if (galleryContent != null) {
            return galleryContent.timestamp;
        }

        return null;
    }

    @Override
    protected int getPhotoCount() {
        GalleryContent galleryContent = getData();

        if (galleryContent == null || galleryContent.photos == null || galleryContent.photos.isEmpty()) {
            // -1 marks missing or empty data, as distinct from a real count.
            return -1;
        }

        // The count is capped at three: a gallery of 5 photos reports 3, and one of 2 reports 2.
        if (galleryContent.photos.size() > 3) {
            return 3;
        } else {
            return galleryContent.photos.size();
        }
    }

    @Override
    protected Uri getAssetUrl(int currentImageIndex) {
        GalleryContent galleryContent = getData();

        if (galleryContent == null || galleryContent.photos == null) {
            return null;
        }

        // The index is not range-checked here, so it must fall within the photos list.
        return Uri.parse(galleryContent.photos.get(currentImageIndex).getAssetUrl());
    }

    @Override
    protected String getAssetId(int currentImageIndex) {
        GalleryContent galleryContent = getData();

        if (galleryContent == null || galleryContent.photos == null) {
            return null;
        }

        return galleryContent.photos.get(currentImageIndex).getAssetId();
    }

    @Override
    protected View.OnClickListener getOnClickListenerForPhoto(final int currentImageIndex) {
        PhotoContent photo = getData().photos.get(currentImageIndex);

        // A photo whose link passes navigation validation gets that navigation as its listener. A
        // null photo, a null link or a link that fails validation falls through to the gallery
        // viewer.
        if (photo != null && photo.link != null && ViewDescriptorUtils.isValidNavigation(photo.link)) {
            return ViewDescriptorUtils.generateNavigation(getContext(), photo.link);
        }

        // The lambda calls getData() when it is clicked, so it opens whatever data is bound at
        // that moment.
        return v -> MediaUtil.showGalleryContent((Activity) getContext(), getData(), currentImageIndex);
    }

    @Override
    public void onCardClicked() {
        MediaUtil.showMediaContent((Activity) getContext(), getData());
    }
}
