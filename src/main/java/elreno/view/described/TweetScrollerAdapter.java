/*
 * Supplies the card views for a horizontal tweet list, choosing one of four layouts for each item.
 * When mCollapseCards is set, getItemViewType picks the compact layout for every item; otherwise
 * it picks by whether a tweet has an image and a video link. onCreateViewHolder maps that type to
 * a TweetView subclass. onBindViewHolder passes the tweet to the holder and signals the
 * end-reached listener when the last position binds. The inner card classes read the adapter's
 * mCollapseCards for their height and message size and write its shared touch listener field, so
 * they are inner classes tied to their adapter.
 */
package elreno.view.described;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.fan360.ContentType;
import com.melrera.fan360.Photo;
import com.melrera.fan360.PhotoContent;
import com.melrera.fan360.VideoContent;
import com.melrera.fan360.VideoUrlType;
import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.TweetDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elreno.ElrenoConfig;
import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.module.media.MediaUtil;
import elreno.util.CommonUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.ElrenoRecyclerAdapter;
import elreno.view.aspectRatio.AspectRatioImageView;
import elreno.view.googleCard.WidgetElrenoCardView;

public class TweetScrollerAdapter extends ElrenoRecyclerAdapter<TweetDescriptor, ElrenoViewHolder<TweetDescriptor>> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; each code
     * maps to one card class and layout.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_EXPANDED = 2;
    private static final int TYPE_EXPANDED_WITH_IMAGE = 3;
    private static final int TYPE_EXPANDED_WITH_VIDEO = 4;

    /**
     * When true, every item uses TYPE_NORMAL, the shorter card height and a 16sp message. Cards
     * read it when created and on each initialize.
     */
    private boolean mCollapseCards;

    /**
     * Touch handler for the message text. Each TweetView constructor overwrites it with what
     * CommonUtil returns, and all cards then use the latest value.
     */
    private View.OnTouchListener mOnTouchListener;
    /**
     * Notified when the last item binds. If it is null, binding never signals.
     */
    private OnEndReachedListener mEndReachedListener;


    public TweetScrollerAdapter(List<TweetDescriptor> list, OnEndReachedListener endReachedListener, boolean collapseCards) {
        super(list);
        this.mCollapseCards = collapseCards;
        this.mEndReachedListener = endReachedListener;
        setElrenoAdapterAnimation(new ElrenoRecyclerAnimateUpAnimationIMPL(0, false));
    }

    @Override
    public ElrenoViewHolder<TweetDescriptor> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_NORMAL:
                return new ElrenoViewHolder<>(new NormalTweetView(parent.getContext()), viewType);
            case TYPE_EXPANDED:
                return new ElrenoViewHolder<>(new ExpandedTweetView(parent.getContext()), viewType);
            case TYPE_EXPANDED_WITH_IMAGE:
                return new ElrenoViewHolder<>(new ExpandedWithImageTweetView(parent.getContext()), viewType);
            case TYPE_EXPANDED_WITH_VIDEO:
                return new ElrenoViewHolder<>(new ExpandedWithVideoTweetView(parent.getContext()), viewType);
        }
        // Any type outside the four codes gets an empty plain View.
        return new ElrenoViewHolder<>(new View(parent.getContext()), viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder holder, int position) {
        TweetDescriptor object = getItem(position);
        // A null item leaves the holder as it was and never triggers the end-reached signal.
        if(object != null) {
            holder.update(object);

            // Fires on every bind of the last position, including a rebind after scrolling back,
            // so the listener can be called more than once.
            if (mEndReachedListener != null && position == (getItemCount() - 1)) {
                mEndReachedListener.onEndReached();
            }
        }
    }

    public void setCollapseCards(boolean collapsed) {
        mCollapseCards = collapsed;
    }

    @Override
    public int getItemViewType(int position) {
        TweetDescriptor obj = getItem(position);
        if (obj != null) {
            // The collapse flag overrides media. For example, a tweet with both an image and a
            // video link still gets TYPE_NORMAL while cards are collapsed.
            if (mCollapseCards) return TYPE_NORMAL;
            else if (obj.image != null && obj.video != null && !TextUtils.isEmpty(obj.video.externalLink))
                return TYPE_EXPANDED_WITH_VIDEO;
            else if (obj.image != null) return TYPE_EXPANDED_WITH_IMAGE;
            else return TYPE_EXPANDED;
        }
        // Null items fall back to the base adapter's view type.
        return super.getItemViewType(position);
    }

    public void setEndReachedListener(OnEndReachedListener endReachedListener) {
        this.mEndReachedListener = endReachedListener;
    }

    /**
     * CardViews
     */
    public abstract class TweetView<T extends TweetDescriptor> extends WidgetElrenoCardView<T> {

        TextView mName;

        TextView mHandle;

        TextView mMessage;

        TextView mDate;

        TextView mAge;

        /**
         * Null when the inflated layout has no tweetPicture view; initialize and clear both check
         * for that.
         */
        AspectRatioImageView mPicture;


        /**
         * Hides the card for null data, and initialize shows it again.
         */
        private ElrenoInnerViewVisibilityController mTweetViewVisibilityController;

        public TweetView(Context context) {
            this(context, null);
        }

        public TweetView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TweetView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Layout params are sized from the adapter's current collapse flag before the subclass
            // constructor inflates any children.
            updateLayoutParams();
            mOnTouchListener = CommonUtil.getHtmlTextViewTouchListener();
            mTweetViewVisibilityController = new ElrenoInnerViewVisibilityController(TweetView.this);
        }

        /**
         * Each subclass calls this right after inflating its layout; the view fields stay null
         * until then.
         */
        protected void obtainViews() {
            mName = findViewById(R.id.tweetName);
            mHandle = findViewById(R.id.tweetHandle);
            mMessage = findViewById(R.id.tweetMessage);
            mDate = findViewById(R.id.tweetDate);
            mAge = findViewById(R.id.tweetAge);
            mPicture = findViewById(R.id.tweetPicture);
        }

        @Override
        public boolean isClickable() {
            // Always reports the card as not clickable.
            return false;
        }

        @Override
        protected boolean shouldUpdate(T oldData, T newData) {
            // A card is refreshed only when the new descriptor is not equal to the old one.
            return !oldData.equals(newData);
        }

        @Override
        protected boolean isValidObject(T data) {
            boolean isValidObject = (data != null);
            if(!isValidObject) {
                mTweetViewVisibilityController.hide();
            }
            return isValidObject;
        }

        @Override
        protected void initialize() {
            // Card views are recycled between tweets, so all text and picture state is reset
            // first. The size is then reapplied in case mCollapseCards changed since the card was
            // created.
            clear();
            updateLayoutParams();
            mTweetViewVisibilityController.show();

            TweetDescriptor cdata = getData();
            if (cdata != null) {
                mName.setText(cdata.name);
                mHandle.setText(cdata.handle);
                mDate.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), cdata.date));
                mAge.setText(cdata.age);
                if (mPicture != null && cdata.image != null) {
                    mPicture.setRetainImage(true);
                    mPicture.loadAsset(cdata.image);
                    mPicture.setOnClickListener(v -> {
                        // A tap plays the video when the tweet carries a non-empty video link.
                        // Otherwise it opens the image on its own in a one-photo gallery.
                        if (cdata.video != null && !TextUtils.isEmpty(cdata.video.externalLink)) {
                            VideoContent content = new VideoContent();
                            content.videoUrl = new HashMap<>();
                            content.videoUrl.put(VideoUrlType.ANDROID, cdata.video.externalLink);
                            content.type = ContentType.VIDEO;
                            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_twitter_video_tap, ElrenoGACategory.SOCIAL,  cdata.video.externalLink);
                            // getContext() must be an Activity here, or the cast throws
                            // ClassCastException.
                            MediaUtil.showMediaContent((Activity) getContext(), content);
                        } else {
                            //Show to gallery
                            ArrayList<Photo> photoList = new ArrayList<>();
                            PhotoContent photoContent = new PhotoContent();
                            photoContent.externalUrl = cdata.image.externalLink;
                            photoList.add(photoContent);
                            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_twitter_image_tap, ElrenoGACategory.SOCIAL,  cdata.image.externalLink);
                            MediaUtil.showPhotoGallery((Activity) getContext(), photoList, null, 0, true);
                        }
                    });
                }
                // Only collapsed cards set the message size, to 16sp.
                if (mMessage != null && mCollapseCards) {
                    mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                }
                // Launch an async task to load the tweet message into the view (that way we
                // dont burden the ui thread)
                new AsyncTask<String, Void, Spanned>() {
                    @Override
                    protected Spanned doInBackground(String... params) {
                        // A missing or empty message yields null, which onPostExecute ignores, so
                        // the message stays as clear() left it.
                        if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0]))
                            return Html.fromHtml(params[0]);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Spanned spanned) {
                        // getData() == cdata drops the result if the card was rebound to another
                        // tweet while parsing ran, so a recycled card never shows the previous
                        // tweet's text.
                        if (!TextUtils.isEmpty(spanned) && mMessage != null && getData() == cdata) {
                            mMessage.setText(spanned);
                            // With the movement method cleared, touches on the message go to the
                            // shared touch listener set next.
                            mMessage.setMovementMethod(null);
                            mMessage.setOnTouchListener(mOnTouchListener);
                            mMessage.setLinkTextColor(ElrenoConfig.callToActionColor());
                        }
                    }
                }.execute(cdata.message);
            }
        }

        private void updateLayoutParams() {
            Resources res = getResources();
            int width = res.getDimensionPixelSize(R.dimen.tweet_card_width);
            // Width is fixed; height is either the collapsed or the expanded dimension, chosen by
            // the adapter's current flag.
            int height = 0;
            if (mCollapseCards) {
                height = res.getDimensionPixelSize(R.dimen.tweet_card_height);
            } else {
                height = res.getDimensionPixelSize(R.dimen.tweet_card_height_expanded);
            }

            ViewGroup.LayoutParams params = getLayoutParams();
            // A card that has no params yet gets new ones. Existing params are edited in place,
            // which keeps their concrete type.
            if (params == null) params = new ViewGroup.LayoutParams(width, height);
            else {
                params.width = width;
                params.height = height;
            }
            setLayoutParams(params);
        }

        /**
         * Clears the view
         */
        private void clear() {
            // Needs obtainViews to have run with a layout that supplies all five text views; only
            // the picture is optional.
            mName.setText(null);
            mHandle.setText(null);
            mMessage.setText(null);
            mDate.setText(null);
            mAge.setText(null);
            if (mPicture != null) {
                mPicture.clearImageDrawable();
                mPicture.setOnClickListener(null);
            }
        }
    }


    /**
     * Compact card used for every item when cards are collapsed.
     */
    public class NormalTweetView extends TweetView<TweetDescriptor> {
        public NormalTweetView(Context context) {
            this(context, null);
        }

        public NormalTweetView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public NormalTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Each card subclass inflates into itself and then calls obtainViews, in that order,
            // so the view fields are set before any binding.
            LayoutInflater.from(context).inflate(R.layout.default_tweet, this);
            obtainViews();
        }
    }

    /**
     * Expanded card for a tweet with no image.
     */
    public class ExpandedTweetView extends TweetView<TweetDescriptor> {
        public ExpandedTweetView(Context context) {
            this(context, null);
        }

        public ExpandedTweetView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ExpandedTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.default_tweet_expanded, this);
            obtainViews();
        }
    }

    /**
     * Expanded card for a tweet with an image but no video link.
     */
    public class ExpandedWithImageTweetView extends TweetView<TweetDescriptor> {
        public ExpandedWithImageTweetView(Context context) {
            this(context, null);
        }

        public ExpandedWithImageTweetView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ExpandedWithImageTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.default_tweet_expanded_with_image, this);
            obtainViews();
        }
    }

    /**
     * Expanded card for a tweet with an image and a non-empty video link.
     */
    public class ExpandedWithVideoTweetView extends TweetView<TweetDescriptor> {
        public ExpandedWithVideoTweetView(Context context) {
            this(context, null);
        }

        public ExpandedWithVideoTweetView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ExpandedWithVideoTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.default_tweet_expanded_with_video, this);
            obtainViews();
        }
    }
}
