/*
 * Fills the header, see-all link and horizontal list inherited from HorizontalScrollingWidget with
 * tweets from a descriptor. init sets the title and icon. It wires the link so that a tap
 * navigates and sends an analytics event. It then decides whether all cards are collapsed and
 * hands the tweets to a TweetScrollerAdapter, creating the adapter on first use and refilling it
 * afterwards. The two overrides supply the analytics events for a swipe and for a swipe to the
 * end.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.TweetDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TweetScrollerDescriptor;

import java.util.List;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

public class TweetScroller extends HorizontalScrollingWidget<TweetScrollerDescriptor> implements OnEndReachedListener {
    public TweetScroller(Context context) {
        this(context, null);
    }

    public TweetScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TweetScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(TweetScrollerDescriptor tweetScrollerDescriptor) {
        // An equal descriptor returns before header, link or adapter are touched.
        if (mDescriptor != null && mDescriptor.equals(tweetScrollerDescriptor)) return;
        mDescriptor = tweetScrollerDescriptor;

        String title = LocalizedStringUtil.getString(mDescriptor.name);
        boolean showTitle = !TextUtils.isEmpty(title);

        if(showTitle) {
            mHeader.setText(title);
            mHeader.setVisibility(VISIBLE);
        } else {
            mHeader.setText(null);
            mHeader.setVisibility(GONE);
        }

        // The icon and its padding are set only when there is a title; without one the header is
        // GONE.
        if(!TextUtils.isEmpty(title)) {
            mHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.twitter_widget_icon, 0, 0, 0);
            mHeader.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.half_view_margin));
        }

        if(mDescriptor.link != null && ViewDescriptorUtils.isValidNavigation(tweetScrollerDescriptor.link)) {
            mLink.setText(LocalizedStringUtil.getString(tweetScrollerDescriptor.link.name));
            // Each tap builds the navigation from the captured descriptor, runs it, then records
            // the see-all event.
            mLink.setOnClickListener(v -> {
                ViewDescriptorUtils.generateNavigation(v.getContext(), tweetScrollerDescriptor.link).onClick(v);
                ElrenoProxy.getInstance().sendGAEvent(R.string.ga_twitter_see_all, ElrenoGACategory.SOCIAL, 0);
            });
            mLink.setVisibility(VISIBLE);
        } else {
            mLink.setText(null);
            mLink.setOnClickListener(null);
            // When the link is hidden, its touch listener is cleared as well as its click handler.
            mLink.setOnTouchListener(null);
            mLink.setVisibility(GONE);
        }
        // Determines whether or not the cards should be collapsed
        boolean collapsed = true;
        // Cards are collapsed only when no tweet has an image. For example, three tweets where the
        // second has an image give collapsed = false, and the loop stops at the second. An empty
        // list keeps collapsed true.
        List<TweetDescriptor> tweets = mDescriptor.tweets;
        for (int i = 0; i < tweets.size(); i++) {
            TweetDescriptor tweet = tweets.get(i);
            if (tweet != null && tweet.image != null) {
                collapsed = false;
                break;
            }
        }

        // A reused adapter keeps this view as its end-reached listener from when it was made.
        if (mRecyclerView.getAdapter() == null) {
            // The collapse flag is given at construction here; later binds change it through
            // setCollapseCards.
            mRecyclerView.setAdapter(new TweetScrollerAdapter(mDescriptor.tweets, this, collapsed));
        } else {
            TweetScrollerAdapter adapter = (TweetScrollerAdapter) mRecyclerView.getAdapter();
            // Clearing, setting the flag and refilling before notifyDataSetChanged makes every
            // card rebind. getItemViewType and each card's size then follow the new flag.
            adapter.clear();
            adapter.setCollapseCards(collapsed);
            adapter.addAll(mDescriptor.tweets);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void sendSwipeGAEvent() {
        // Analytics event for a swipe in the tweet list.
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_twitter_swipe, ElrenoGACategory.SOCIAL, 0);
    }

    @Override
    protected void sendSwipeEndGAEvent() {
        // Analytics event for a swipe that reaches the end of the list.
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_twitter_swipe_end, ElrenoGACategory.SOCIAL, 0);
    }
}
