/*
 * Binds a list of PhotoContent items into clickable cards and tells a listener whenever the last
 * position is bound, so the caller can fetch more items. Each holder wraps a private
 * FancamPhotoView, and the holder's update call receives the item. The card's validity check,
 * initialize and click handler override the card base class. A card shows itself through its
 * visibility controller in initialize and hides through it when an item fails validation. A tap
 * logs an analytics event and then runs the navigation listener built from the item's link.
 */
package elreno.view.described;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrera.fan360.PhotoContent;
import com.melrera.elreno.core.R;

import java.util.List;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;
import elreno.view.ElrenoRecyclerAdapter;
import elreno.view.googleCard.WidgetElrenoCardView;

public class FancamScrollerAdapter extends ElrenoRecyclerAdapter<PhotoContent, ElrenoViewHolder> {
    /**
     * Null means no end-of-list callback. It is set from the constructor argument or through
     * setEndReachedListener.
     */
    OnEndReachedListener mEndReachedListener;

    public FancamScrollerAdapter(List<PhotoContent> data, OnEndReachedListener listener){
        super(data);
        setEndReachedListener(listener);
        setElrenoAdapterAnimation(new ElrenoRecyclerAnimateUpAnimationIMPL(0, false));
    }

    @Override
    public ElrenoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ElrenoViewHolder(new FancamPhotoView(parent.getContext()), viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder holder, int position) {
        PhotoContent data = getItem(position);
        if (data != null) {
            holder.update(data);
            // Fires on every bind of the last position, not once. With 10 items, binding position
            // 9 calls onEndReached, and binding it again after scrolling back calls it again, so
            // the listener must tolerate repeats. A null item at that position skips the call
            // because the check sits inside the null guard.
            if ((mEndReachedListener != null) && (position == getItemCount() - 1)) {
                mEndReachedListener.onEndReached();
            }
        }
    }

    public void setEndReachedListener(OnEndReachedListener endReachedListener) {
        mEndReachedListener = endReachedListener;
    }

    private class FancamPhotoView extends WidgetElrenoCardView<PhotoContent> {
        /**
         * Built from the item's link in initialize and reset to null when the item has no link. In
         * that case a tap only logs the analytics event.
         */
        View.OnClickListener listener;
        SimpleAssetImageView image;

        private ElrenoInnerViewVisibilityController mPhotoViewVisibilityController;

        public FancamPhotoView(Context context) {
            this(context, null);
        }

        public FancamPhotoView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public FancamPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.default_fancam_photo, this);
            image = findViewById(R.id.fancamPhoto);
            image.setRetainImage(true);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mPhotoViewVisibilityController = new ElrenoInnerViewVisibilityController(this);
        }

        @Override
        public void onCardClicked() {
            if (getData() != null) {
                // The label prefers the asset id. For example, photoId "p1" gives "p1", while an
                // empty photoId falls back to externalUrl, which may itself be null.
                String label = !TextUtils.isEmpty(getData().photoId) ? getData().photoId : getData().externalUrl;
                ElrenoProxy.getInstance().sendGAEvent(R.string.ga_fancam_tap, ElrenoGACategory.SOCIAL, label);
                if (listener != null) {
                    listener.onClick(this);
                }
            }
        }

        @Override
        protected boolean shouldUpdate(PhotoContent oldData, PhotoContent newData) {
            // Calls equals on oldData, so it needs a non-null old value. Returns false for an
            // equal item.
            return !oldData.equals(newData);
        }

        @Override
        protected boolean isValidObject(PhotoContent data) {
            // An item is valid only if it is non-null, reportable, and has either a non-empty
            // photo id or an external url that parses. As a side effect, a failed check hides the
            // card.
            boolean isValidObject = (data != null && data.isReportable && (!TextUtils.isEmpty(data.photoId) || buildPhotoUri(data) != null));
            if (!isValidObject) {
                mPhotoViewVisibilityController.hide();
            }
            return isValidObject;
        }

        @Override
        protected void initialize() {
            mPhotoViewVisibilityController.show();
            PhotoContent data = getData();
            if (data != null) {
                // The asset id wins over the external url. When both are empty, no load call is
                // made.
                if (!TextUtils.isEmpty(data.photoId)) {
                    image.loadAsset(data.photoId);
                } else if (!TextUtils.isEmpty(data.externalUrl)) {
                    image.loadExternalAsset(buildPhotoUri(data));
                }
                if (data.link != null) {
                    // Recomputed on every initialize so a recycled card never keeps the previous
                    // item's navigation target.
                    listener = ViewDescriptorUtils.generateNavigation(getContext(), data.link);
                } else {
                    listener = null;
                }
            }
        }

        /**
         * Builds a uri with the photo's external url. An invalid uri will result in a null value being returned.
         *
         * @param content the photo content
         * @return a Uri or null
         */
        private Uri buildPhotoUri(PhotoContent content) {
            Uri photoUri;
            try {
                photoUri = Uri.parse(content.externalUrl);
            } catch (IllegalArgumentException | NullPointerException e) {
                // Doesn't matter to us. We won't have a uri to load and will check later to see the view should return
                photoUri = null;
            }
            return photoUri;
        }

        @Override
        public boolean isClickable() {
            // Reports clickable even without a link listener, because a tap still logs the
            // analytics event.
            return true;
        }

    }

}
