/*
 * Shows one publication as a list row: title, time, a main thumbnail, an optional sponsor band and
 * a four-column grid of video thumbnails. update binds the data and then expands or collapses the
 * row according to its selected state. Expanded rows wrap their content and shrink the main
 * thumbnail to zero width and scale, while collapsed rows use a fixed base height. Dimension
 * values are cached in static fields shared by every row. The height of one grid row is measured
 * once from the first expanded layout and then feeds getExpectedHeight, which uses an estimate
 * until that measurement exists.
 */
package elreno.module.ccast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.ccast.CCastPublication;
import com.melrera.elreno.fan360.ccast.CCastSponsor;

import elreno.OS;
import elreno.view.SimpleAssetImageView;

/**
 * Row holding a single cCast publication; can expand and contract
 */
@SuppressLint("ViewConstructor")
public class EvsListRow extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Static caches shared by all rows; 0 means not yet loaded or measured.
     */
    private static int sMainThumbWidth;
    private static int sInitialRowHeight;
    /**
     * Measured in onGlobalLayout the first time an expanded grid lays out.
     */
    private static int sThumbRowHeight;
    private static int sSponsorRowHeight;
    private static final int NUM_IN_ROW = 4;

    private boolean mExpanded = false;

    private final SimpleAssetImageView mEvsEventThumb;
    private final TextView mEvsEventName;
    private final TextView mEvsEventTime;
    private final View mThumbsContainer;
    private final View mSponsorRow;
    private final SimpleAssetImageView mSponsorLogo;
    private final TextView mSponsorMessage;
    private final RecyclerView mEvsThumbRecycler;

    private CCastPublication mData;
    /**
     * Estimated grid-row height, e.g. a 1080 px wide screen gives 1080/4 = 270, 270/16*9 =
     * 151.875, cast to 151, plus 32 = 183.
     */
    private int mRowHeight;
    private CCastAdapter.OnCCastPublicationSelectedListener mListener;
    /**
     * Grid rows needed for the video assets at four per row.
     */
    private int mNumRows;

    public EvsListRow(Context context, CCastAdapter.OnCCastPublicationSelectedListener listener) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ccast_event_row, this);

        mEvsEventThumb = findViewById(R.id.evsEventThumb);
        mEvsEventThumb.setRetainImage(true);
        mEvsEventThumb.setBorderStyle(1);
        mEvsEventThumb.setBorderColorResource(R.color.ccast_thumbnail_border_color);
        mEvsEventThumb.setBorderWidth(context.getResources().getDimensionPixelSize(R.dimen.ccast_thumbnail_border));

        // With the pivot on the left edge, scaling X shrinks the thumbnail toward the left.
        mEvsEventThumb.setPivotX(0f);

        mEvsEventName = findViewById(R.id.evsEventName);
        mEvsEventTime = findViewById(R.id.evsEventTime);

        mThumbsContainer = findViewById(R.id.thumbsContainer);
        mSponsorRow = findViewById(R.id.sponsorRow);
        mSponsorLogo = findViewById(R.id.sponsorLogo);
        mSponsorLogo.setRetainImage(true);
        mSponsorMessage = findViewById(R.id.sponsorMessage);

        mEvsThumbRecycler = findViewById(R.id.evsThumbnailRecycler);
        mEvsThumbRecycler.setLayoutManager(new GridLayoutManager(getContext(), NUM_IN_ROW));
        mListener = listener;

        // estimate the row height of the controls at 16x9 aspect ratio
        mRowHeight = (int) (getResources().getDisplayMetrics().widthPixels / NUM_IN_ROW / 16f * 9f)
                // a few extra pixels to help with spacing
                + 32;

        if (sMainThumbWidth == 0) {
            sMainThumbWidth = getResources().getDimensionPixelSize(R.dimen.ccast_thumbnail_width);
        }
        if (sInitialRowHeight == 0) {
            sInitialRowHeight = getResources().getDimensionPixelSize(R.dimen.ccast_base_row_height);
        }
        if (sSponsorRowHeight == 0) {
            sSponsorRowHeight = getResources().getDimensionPixelSize(R.dimen.ccast_sponsor_list_row_height);
        }
    }

    /**
     * Rebinding is skipped when the same publication (by equals) is already shown; clear() resets
     * mData so the next update always rebinds.
     */
    public void update(CCastPublication item) {
        if (mData != null && mData.equals(item)) {
            return;
        }
        mData = item;
        mEvsEventName.setText(item.title);
        mEvsEventTime.setText(item.time);
        if (item.thumbAsset != null) {
            mEvsEventThumb.loadExternalAsset(item.thumbAsset.getAssetUri());
        }
        if (mData.sponsor != null) {
            initSponsor(mData.sponsor);
        }

        if (isSelected()) {
            loadThumbnails();
            setExpanded(true);
        } else {
            setExpanded(false);
        }
        // Rounds up partial rows, e.g. 9 assets give ceil(2.25) = 3.
        mNumRows = (int) Math.ceil(mData.videoAssets.size() / (double) NUM_IN_ROW);
        loadThumbnails();
    }

    private void initSponsor(final CCastSponsor sponsor) {
        mSponsorRow.setVisibility(View.VISIBLE);
        post(() -> mSponsorLogo.loadExternalAsset(sponsor.brandImage.getAssetUri()));
        mSponsorMessage.setTextColor(sponsor.getSponsorTextColorInt());
        mSponsorMessage.setText(sponsor.message);

        // Below API 17 the background is mutated before recoloring, so changing it does not
        // recolor other rows that share the same drawable.
        if (!OS.hasJellyBeanMR1Level17()) {
            final Drawable bg = mThumbsContainer.getBackground();
            if (bg instanceof ColorDrawable) {
                //unshares the drawable instance so colors aren't changed by all instances (before API 17)
                Drawable unsharedBg = bg.mutate();
                mThumbsContainer.setBackground(unsharedBg);
            }
        }
        mThumbsContainer.setBackgroundColor(sponsor.getSponsorMainColorInt());
    }

    /**
     * The first call builds the adapter from the publication; later calls reuse it and replace its
     * items with the current video assets. Both paths need mData to be set.
     */
    public void loadThumbnails() {
        if(mEvsThumbRecycler.getAdapter() == null) {
            mEvsThumbRecycler.setAdapter(new CCastThumbnailAdapter(mData, mListener));
        } else {
            CCastThumbnailAdapter adapter = (CCastThumbnailAdapter)mEvsThumbRecycler.getAdapter();
            adapter.clear();
            adapter.addAll(mData.videoAssets);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restores default text, colors and sponsor visibility so a recycled row shows nothing from
     * its previous publication.
     */
    public void clear() {
        mData = null;
        mEvsEventThumb.clearImageDrawable();
        mEvsEventThumb.setVisibility(VISIBLE);
        mEvsEventName.setText(null);
        mEvsEventTime.setText(null);
        mSponsorMessage.setText(null);
        mSponsorMessage.setTextColor(getResources().getColor(R.color.default_text_color));
        mSponsorRow.setVisibility(GONE);
        mThumbsContainer.setBackgroundColor(getResources().getColor(R.color.default_ccast_row_background));
    }

    /**
     * Expanding hides the main thumbnail by zero width and zero scale and registers the layout
     * listener only while the shared grid-row height is still unknown. Collapsing restores the
     * fixed base height and the thumbnail's cached width and full scale.
     */
    public void setExpanded(boolean expand) {
        mExpanded = expand;
        if(expand) {
            setHeight(LayoutParams.WRAP_CONTENT);
            if (sThumbRowHeight == 0) {
                mEvsThumbRecycler.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
            setThumbnailViewWidth(0);
            setThumbnailViewScaleX(0.0f);
        } else {
            setHeight(sInitialRowHeight);
            setThumbnailViewWidth(sMainThumbWidth);
            setThumbnailViewScaleX(1.0f);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Waits for a layout in which the grid has a width, then divides its height by the row
        // count, e.g. 540 px over 3 rows gives 180. The listener is removed after that first sized
        // layout.
        if(mEvsThumbRecycler.getWidth() > 0) {
            if (sThumbRowHeight == 0 && mNumRows > 0) {
                sThumbRowHeight = mEvsThumbRecycler.getHeight() / mNumRows;
            }
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public int getInitialRowHeight() {
        return sInitialRowHeight;
    }

    public int getMainThumbWidth() {
        return sMainThumbWidth;
    }

    /**
     * Adds the sponsor band when present, then the grid rows at the measured or estimated height,
     * e.g. 100 + 40 + 3 × 180 = 680. It needs mData to be set.
     */
    public int getExpectedHeight() {
        int height = sInitialRowHeight;
        if (mData.sponsor != null) {
            height += sSponsorRowHeight;
        }
        return sThumbRowHeight == 0
                ? height + mRowHeight * mNumRows
                : height + mNumRows * sThumbRowHeight;
    }

    public CCastPublication getData() {
        return mData;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Needs layout params to be assigned already, since it changes the existing object in place.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    public void setThumbnailViewWidth(int width) {
        ViewGroup.LayoutParams params = mEvsEventThumb.getLayoutParams();
        params.width = width;
        mEvsEventThumb.setLayoutParams(params);
    }

    public int getThumbnailViewWidth() {
        return mEvsEventThumb.getWidth();
    }

    public void setThumbnailViewScaleX(float scaleX) {
        mEvsEventThumb.setScaleX(scaleX);
    }

    public float getThumbnailViewScaleX() {
        return mEvsEventThumb.getScaleX();
    }
}
