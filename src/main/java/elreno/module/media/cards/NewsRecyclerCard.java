/*
 * Shows a news story as a card with an image, a title and a short date, sizing the image to a 3:2
 * box before loading it. The image width is measured once and kept in a static field shared by
 * every instance. While that field is still 0, each new card waits for its own layout to measure.
 * After that, new cards size themselves directly in the constructor. Image loading is gated on
 * mMeasured: initialize loads only once bounds are set, and the layout listener loads right after
 * setting them, so whichever of the two runs second starts the load.
 */
package elreno.module.media.cards;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.melrera.fan360.StoryContent;
import com.melrera.elreno.core.R;

import elreno.module.media.MediaUtil;
import elreno.util.DateFormatUtil;
import elreno.view.SimpleAssetImageView;
import elreno.view.googleCard.ElrenoCardView;

public class NewsRecyclerCard extends ElrenoCardView<StoryContent> {
    /**
     * This value is shared by all instances, and 0 means not yet measured. It is set from the
     * first image view that reports a positive width and is never reset.
     */
    private static int mMeasuredWidth;

    private final SimpleAssetImageView mNewsImage;
    private final TextView mNewsTitle;
    private final TextView mNewsDate;
    /**
     * Becomes true once setBounds has given the image its height. loadImage does nothing before
     * then.
     */
    private boolean mMeasured;

    public NewsRecyclerCard(Context context) {
        this(context, null);
    }

    public NewsRecyclerCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsRecyclerCard(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mMeasured = false;
        LayoutInflater.from(context).inflate(R.layout.new_news_card, this);
        mNewsTitle = findViewById(R.id.newsTitle);
        mNewsImage = findViewById(R.id.newsImage);
        mNewsImage.setRetainImage(true);

        if (mMeasuredWidth == 0) {
            mNewsImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A layout pass can run before the view has a width. The listener stays
                    // registered until a pass reports a positive width, then removes itself so the
                    // sizing happens only once.
                    if (mNewsImage.getWidth() > 0) {
                        setBounds();

                        if (getData() != null) {
                            // The data may already be bound by the time layout runs, and
                            // initialize would have skipped the load because bounds were not yet
                            // set.
                            if (hasImage()) {
                                loadImage();
                            }
                        }

                        mNewsImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            setBounds();
        }

        mNewsDate = findViewById(R.id.newsDate);

        setPreventCornerOverlap(false);
    }

    private void setBounds() {
        if (mMeasuredWidth == 0) {
            mMeasuredWidth = mNewsImage.getWidth();
        }

        // Integer division happens before the multiplication: a width of 1000 gives 1000/3 = 333,
        // then 333*2 = 666.
        int measuredHeight = mMeasuredWidth / 3 * 2;
        mNewsImage.getLayoutParams().height = measuredHeight;
        mMeasured = true;
    }

    @Override
    protected boolean shouldUpdate(StoryContent oldData, StoryContent newData) {
        // Beyond changes in id, story text or name, the card also rebinds for the same story
        // whenever the image view reports no result.
        return (!oldData.id.equals(newData.id)
                || !oldData.story.equals(newData.story)
                || !oldData.name.equals(newData.name)
                // Checking if mNewsImage has valid image loaded or not
                || !mNewsImage.hasResult());
    }

    @Override
    protected void initialize() {
        StoryContent storyContent = getData();

        if (storyContent != null) {
            if (hasImage()) {
                mNewsImage.setVisibility(VISIBLE);
                loadImage();
            } else {
                // A story without an image id hides the image view entirely instead of leaving an
                // empty box.
                mNewsImage.setVisibility(GONE);
            }

            mNewsTitle.setText(storyContent.name);
            mNewsDate.setText(DateFormatUtil.getShortDate(getContext(), storyContent.timestamp));
        }
    }

    private boolean hasImage() {
        StoryContent storyContent = getData();
        return storyContent != null && !TextUtils.isEmpty(storyContent.imageId);
    }

    private void loadImage() {
        if (mMeasured) {
            mNewsImage.loadAsset(getData().imageId);
        }
    }

    @Override
    protected boolean isValidObject(StoryContent object) {
        // Id, story text and name are required, while imageId is optional and simply hides the
        // image.
        return object != null && !TextUtils.isEmpty(object.id) && !TextUtils.isEmpty(object.story) && !TextUtils.isEmpty(object.name);
    }

    @Override
    public void onCardClicked() {
        MediaUtil.showMediaContent((Activity) getContext(), getData());
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
