/*
 * Shows a video as a card with a preview image in a 3:2 container, a title and a short date, and
 * opens the video through the media helper on tap. It uses the same measuring scheme as the news
 * card. The container width is measured once into a static field shared by every instance. The
 * preview loads only after bounds are set, triggered either from initialize or from a one-shot
 * layout listener. A video without an image id shows the configured placeholder image. Validity
 * depends on the content provider, which decides which fields must be present.
 */
package elreno.module.media.cards;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.melrera.fan360.VideoContent;
import com.melrera.fan360.VideoUrlType;
import com.melrera.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.module.media.MediaUtil;
import elreno.util.DateFormatUtil;
import elreno.view.SimpleAssetImageView;
import elreno.view.googleCard.ElrenoCardView;

public class VideoRecyclerCard extends ElrenoCardView<VideoContent> {
    /**
     * Shared across instances, with 0 meaning unmeasured. The first container that lays out with a
     * positive width fixes it for all later cards.
     */
    private static int mMeasuredWidth;

    private final View mVideoPreviewContainer;
    private final SimpleAssetImageView mVideoPreviewImage;
    private final TextView mVideoTitle;
    private final TextView mVideoDate;
    private boolean mMeasured;

    public VideoRecyclerCard(Context context) {
        this(context, null);
    }

    public VideoRecyclerCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecyclerCard(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mMeasured = false;
        LayoutInflater.from(context).inflate(R.layout.new_video_card, this);

        mVideoPreviewContainer = findViewById(R.id.videoPreviewContainer);
        mVideoPreviewImage = findViewById(R.id.videoPreviewImage);
        mVideoPreviewImage.setRetainImage(true);
        mVideoTitle = findViewById(R.id.videoTitle);
        mVideoDate = findViewById(R.id.videoDate);

        // Until some card has measured, each new card waits for its own layout. Afterwards it
        // sizes itself immediately from the shared width.
        if (mMeasuredWidth == 0) {
            mVideoPreviewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself only after a pass with a positive width, so
                    // earlier zero-width passes keep it registered.
                    if (mVideoPreviewContainer.getWidth() > 0) {
                        setBounds();

                        if (getData() != null) {
                            loadImage();
                        }

                        mVideoPreviewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            setBounds();
        }

        setPreventCornerOverlap(false);
    }

    @Override
    public void onCardClicked() {
        MediaUtil.showMediaContent((Activity) this.getContext(), getData());
    }

    private void setBounds() {
        if (mMeasuredWidth == 0) {
            mMeasuredWidth = mVideoPreviewContainer.getWidth();
        }

        // The container height is two thirds of the width, using integer division: 900 gives 900/3
        // = 300, then 300*2 = 600.
        int measuredHeight = mMeasuredWidth / 3 * 2;
        mVideoPreviewContainer.getLayoutParams().height = measuredHeight;
        mMeasured = true;
    }

    private void loadImage() {
        VideoContent video = getData();

        // With no image id, the placeholder image keeps the preview area from showing stale or
        // empty content.
        if (!TextUtils.isEmpty(video.imageId)) {
            mVideoPreviewImage.loadAsset(video.imageId);
        } else {
            mVideoPreviewImage.setImageResource(ElrenoConfig.placeholderImage());
        }
    }

    @Override
    protected boolean shouldUpdate(VideoContent oldData, VideoContent newData) {
        // The Android URL is looked up in the old data's URL map.
        String videoUrl = oldData.videoUrl.get(VideoUrlType.ANDROID);
        return (!oldData.id.equals(newData.id)
                || (!TextUtils.isEmpty(videoUrl)
                && !videoUrl.equals(newData.videoUrl.get(VideoUrlType.ANDROID)))
                || (oldData.contentProvider != null && !oldData.contentProvider.equals(newData.contentProvider))
                || !mVideoPreviewImage.hasResult());
    }

    @Override
    protected void initialize() {
        VideoContent video = getData();

        // Before bounds exist, the image is left for the layout listener to load, while the title
        // and date are still set right away.
        if (mMeasured) {
            loadImage();
        }
        mVideoTitle.setText(video.name);
        mVideoDate.setText(DateFormatUtil.getShortDate(getContext(), video.timestamp));

    }

    @Override
    protected boolean isValidObject(VideoContent object) {
        // A missing id or a null URL map rejects the video before any provider check.
        if (object == null || TextUtils.isEmpty(object.id) || object.videoUrl == null) {
            return false;
        }
        String videoUrl = object.videoUrl.get(VideoUrlType.ANDROID);
        // With neither a provider nor an Android URL there is nothing to play, so the method falls
        // to the final false.
        if (object.contentProvider != null || !TextUtils.isEmpty(videoUrl)) {
            // If there's a non-null contentProvider, make sure we have the appropriate
            // fields to go with that type (OOYALA needs embedCodes, YOUTUBE needs videoUrl)
            // If there's no contentProvider, don't worry about whether the video is "valid"
            // just check if we have a URL to show
            if (object.contentProvider != null) {
                switch (object.contentProvider) {
                    case OOYALA:
                        if (!TextUtils.isEmpty(object.embedCode) && !TextUtils.isEmpty(object.partnerCode)) {
                            return true;
                        }
                        // An incomplete provider breaks out of the switch, and any provider value
                        // the switch does not handle also skips it. Both end at the final false.
                        break;
                    case YOUTUBE:
                        if (!TextUtils.isEmpty(videoUrl)) {
                            return true;
                        }
                        break;
                }
            } else {
                // Without a provider, reaching this point means an Android URL exists, and that
                // alone is enough.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
