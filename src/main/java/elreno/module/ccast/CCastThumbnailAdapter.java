/*
 * Lists a publication's video assets as thumbnails and keeps one selected, starting at position 0.
 * Each click reports the asset to the listener along with whether it was already selected. Only a
 * new selection moves mSelected and rebinds the old and new rows so their selected state redraws.
 * Each row is an EvsThumbnailView that loads the asset's thumbnail URL and skips reloading when it
 * is bound to an equal asset.
 */
package elreno.module.ccast;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.ccast.CCastPublication;
import com.melrera.elreno.fan360.ccast.CCastVideoAsset;

import elreno.view.SimpleAssetImageView;
import elreno.view.ElrenoRecyclerAdapter;

public class CCastThumbnailAdapter
        extends ElrenoRecyclerAdapter<CCastVideoAsset, CCastThumbnailAdapter.EvsThumbnailViewHolder> {

    private CCastAdapter.OnCCastPublicationSelectedListener mListener;
    /**
     * Adapter position of the highlighted thumbnail; clear resets it to the first row.
     */
    private int mSelected;

    public CCastThumbnailAdapter(CCastPublication publication, CCastAdapter.OnCCastPublicationSelectedListener listener) {
        super(publication.videoAssets);
        setOnCCastPublicationSelectedListener(listener);
    }

    public void setOnCCastPublicationSelectedListener(CCastAdapter.OnCCastPublicationSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void clear() {
        super.clear();
        mSelected = 0;
    }

    @Override
    public EvsThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EvsThumbnailView evsThumbnailView = new EvsThumbnailView(parent.getContext());
        evsThumbnailView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new EvsThumbnailViewHolder(evsThumbnailView);
    }

    @Override
    public void onBindViewHolder(EvsThumbnailViewHolder holder, int position) {
        holder.itemView.setSelected(position == mSelected);
        ((EvsThumbnailView) holder.itemView).update(getItem(position));
        // A fresh listener is set on each bind, and it reads the holder's position at click time.
        holder.itemView.setOnClickListener(generateThumbClickListener(holder));
    }

    private View.OnClickListener generateThumbClickListener(final EvsThumbnailViewHolder holder) {
        return view -> {
            // For example, with mSelected at 0 and row 2 tapped, the listener gets false, rows 0
            // and 2 are rebound, and mSelected becomes 2. Tapping row 0 again reports true and
            // changes nothing.
            boolean mSelectedThumb = mSelected == holder.getLayoutPosition();
            if (mListener != null) {
                mListener.onCCastVideoAssetSelected(((EvsThumbnailView) holder.itemView).getData(), mSelectedThumb);
            }

            if (mSelectedThumb) {
                return;
            }

            // The old row is rebound before mSelected moves, so it loses the highlight; then the
            // new row gains it.
            notifyItemChanged(mSelected);
            mSelected = holder.getLayoutPosition();
            notifyItemChanged(mSelected);
        };
    }

    private class EvsThumbnailView extends FrameLayout {

        private final SimpleAssetImageView evsThumbnail;
        private CCastVideoAsset thumbData;

        public EvsThumbnailView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.ccast_thumb_entry, this);
            evsThumbnail = findViewById(R.id.thumbnail);
            evsThumbnail.setRetainImage(true);
        }

        public CCastVideoAsset getData() {
            return thumbData;
        }

        public void update(CCastVideoAsset data) {
            if (data == null) {
                return;
            }

            // Rebinding an equal asset, which happens on every selection change, does not reload
            // the image.
            if (data.equals(thumbData)) {
                return;
            }

            thumbData = data;

            Uri uri = null;

            // A missing thumbAsset or url throws and is caught, leaving uri null for the loader.
            try {
                uri = Uri.parse(thumbData.thumbAsset.url);
            } catch (NullPointerException | IllegalArgumentException ignored) {
            }


            evsThumbnail.loadExternalAsset(uri);
        }
    }

    public static class EvsThumbnailViewHolder extends RecyclerView.ViewHolder {
        public EvsThumbnailViewHolder(EvsThumbnailView itemView) {
            super(itemView);
        }
    }
}
