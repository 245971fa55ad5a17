/*
 * Shows an organization's tweet timeline in a pull-to-refresh list, fetching 15 tweets per request
 * up to a cap of 200. Pull-to-refresh, and an automatic refresh posted once the views exist,
 * request tweets newer than the top row by its id. Scrolling to the bottom requests tweets older
 * than the last tweet. Both responses go through setTweetsIfValid into setTweets, which drops a
 * tweet repeated at the batch boundary and prepends or appends the rest. The adapter keeps a
 * loading row after the tweets, so the oldest tweet sits at count minus two.
 */
package elreno.module.media.twitter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.twitter.Tweet;

import java.util.ArrayList;
import java.util.List;

import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitTwitterService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.OnLoadingScrollListener;

public class MediaTwitterTimelineFragment extends BaseModuleFragment
        implements SwipeRefreshLayout.OnRefreshListener, OnLoadingScrollListener.ScrollingStateDelegate {

    /**
     * Key under which newInstance stores the mnemonic and parseArguments reads it back; the
     * mnemonic is then sent with every timeline request.
     */
    private static final String ORG_MNEMONIC = "orgId";

    private static final int FETCH_TWEET_COUNT = 15;
    private static final int TWEET_MAX_COUNT = 200;

    protected String mOrgMnemonic;

    private TweetArrayAdapter mAdapter;

    /**
     * Set while an older-tweets request is in flight and cleared in its completion callback, so
     * repeated scroll events at the bottom queue at most one such request.
     */
    private boolean mIsLoadingMore = false;

    private SwipeRefreshLayout pullToRefreshList;

    private ListView timelineList;

    public static MediaTwitterTimelineFragment newInstance(String orgMnemonic) {
        MediaTwitterTimelineFragment fragment = new MediaTwitterTimelineFragment();
        Bundle args = new Bundle();
        args.putString(ORG_MNEMONIC, orgMnemonic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        if (args != null && args.containsKey(ORG_MNEMONIC)) {
            mOrgMnemonic = args.getString(ORG_MNEMONIC);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pull_to_refresh_container, container, false);
        pullToRefreshList = view.findViewById(R.id.pullToRefreshContainer);
        pullToRefreshList.setColorSchemeColors(ElrenoConfig.callToActionColor());
        timelineList = view.findViewById(R.id.pullToRefreshList);
        afterViews();
        return view;
    }

    /**
     * Called from onCreateView once both views are found; the adapter starts empty, and the
     * progress shown here stays until the first setTweets call.
     */
    private void afterViews() {
        Resources res = getResources();
        int defaultHorizontalMargin = res.getDimensionPixelOffset(R.dimen.card_padding);
        // Only the horizontal padding is replaced with card_padding; the layout's own top and
        // bottom padding are kept.
        timelineList.setPadding(
                defaultHorizontalMargin,
                timelineList.getPaddingTop(),
                defaultHorizontalMargin,
                timelineList.getPaddingBottom());
        timelineList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        mAdapter = new TweetArrayAdapter(getActivity(), getFragmentManager(), 0, new ArrayList<>(), TWEET_MAX_COUNT);
        pullToRefreshList.setOnRefreshListener(this);
        showProgress();
        timelineList.setAdapter(mAdapter);
        timelineList.setDivider(res.getDrawable(R.drawable.transperent_drawable));
        timelineList.setDividerHeight(res.getDimensionPixelSize(R.dimen.media_social_list_vertical_spacing));
        timelineList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        timelineList.setOnScrollListener(new OnLoadingScrollListener(this, false) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // This fires each time the last row is in view. The count includes the loading
                // row, so getCount() - 1 is the number of tweets while that row is present.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) &&
                        (mAdapter.getCount() - 1) < TWEET_MAX_COUNT) {
                    loadMoreTweets();
                }
            }
        });
        // Posting defers the first refresh until after onCreateView has returned the view, and it
        // shows the spinner for that first load.
        new Handler().post(() -> {
            pullToRefreshList.setRefreshing(true);
            onRefresh();
        });
    }

    /**
     * Progress is hidden even when the batch is empty, so a load that finds nothing still clears
     * the initial progress.
     */
    public void setTweets(List<Tweet> tweets, boolean isNewerTweets) {
        List<Tweet> tweetsToInsert;
        hideProgress();
        if (tweets.size() == 0) {
            return;
        }

        // An empty adapter takes the first batch as it is, with no overlap check.
        if (mAdapter.getCount() == 0) {
            mAdapter.addAll(tweets);
        } else if (isNewerTweets) {
            // e.g. top displayed id "105" and newer batch [108, 107, 105]: the last id matches, so
            // only 108 and 107 are inserted; a batch holding only "105" changes nothing.
            Tweet lastTweet = tweets.get(tweets.size() - 1);
            Tweet firstDisplayedTweet = mAdapter.getItem(0);
            if (lastTweet.id_str.compareTo(firstDisplayedTweet.id_str) == 0) {
                if (tweets.size() == 1) {
                    return;
                }
                tweetsToInsert = tweets.subList(0, tweets.size() - 1);
            } else {
                tweetsToInsert = tweets;
            }

            // Inserting from the end at position 0 keeps the batch's newest-first order: 107 then
            // 108 go in, giving 108, 107, 105.
            for (int i = tweetsToInsert.size() - 1; i >= 0; i--) {
                mAdapter.insert(tweetsToInsert.get(i), 0);
            }
        } else {
            Tweet firstTweet = tweets.get(0);
            Tweet oldestDisplayedTweet = mAdapter.getItem(mAdapter.getCount() - 2); // the adapter has the loading row in the last position
            // e.g. oldest displayed id "90" and older batch [90, 88, 85]: the first id matches, so
            // 88 and 85 are appended before the loading row.
            if (firstTweet.id_str.compareTo(oldestDisplayedTweet.id_str) == 0) {
                if (tweets.size() == 1) {
                    return;
                }
                tweetsToInsert = tweets.subList(1, tweets.size());
            } else {
                tweetsToInsert = tweets;
            }
            mAdapter.addAll(tweetsToInsert);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrolling(boolean scrolling) {
        if (mAdapter == null) {
            return;
        }
        // Each row is bound with this flag; when scrolling stops, notifyDataSetChanged rebinds the
        // visible rows with it false.
        mAdapter.isScrolling = scrolling;
        if (!scrolling) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * sinceId is the top tweet's id, and it stays null on the first load while the adapter is
     * empty; index 0 is always a tweet because the loading row sits last.
     */
    @Override
    public void onRefresh() {
        String sinceId = null;
        if (mAdapter.getCount() > 0) {
            Tweet recentTweet = mAdapter.getItem(0);
            sinceId = recentTweet.id_str;
        }
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTwitterService.class)
                .getTwitterTimeline(mOrgMnemonic, sinceId, null, FETCH_TWEET_COUNT)
                .enqueue(ElrenoCallback.ofList(Tweet.class)
                        .onSuccess((call, response) -> setTweetsIfValid(response.body(), true))
                        .onFailure((call, t) -> ElrenoLogger.showGenericError(getActivity(), t))
                        .onComplete(call -> setPullToRefreshComplete()));
    }

    /**
     * Runs from the request's completion callback; the isValid and null checks keep it from
     * touching the list once the fragment is no longer valid.
     */
    private void setPullToRefreshComplete() {
        if (isValid() && pullToRefreshList != null && pullToRefreshList.isRefreshing()) {
            pullToRefreshList.setRefreshing(false);
        }
    }

    /**
     * Responses arrive asynchronously, so the adapter is updated only while isValid() reports
     * true.
     */
    private void setTweetsIfValid(List<Tweet> body, boolean isNewerTweets) {
        if (isValid()) {
            setTweets(body, isNewerTweets);
        }
    }

    /**
     * With nothing shown yet, this only turns the refresh spinner on and makes no request, since
     * there is no tweet to page back from.
     */
    private void loadMoreTweets() {
        if (mIsLoadingMore) {
            return;
        }
        if (mAdapter.getCount() == 0) {
            pullToRefreshList.setRefreshing(true);
            return;
        }
        mIsLoadingMore = true;
        // Index count - 2 skips the loading row, e.g. 15 tweets give a count of 16, so item 14,
        // the oldest tweet, supplies maxId.
        Tweet oldestTweet = mAdapter.getItem(mAdapter.getCount() - 2);
        String maxId = oldestTweet.id_str;
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTwitterService.class)
                .getTwitterTimeline(mOrgMnemonic, null, maxId, FETCH_TWEET_COUNT)
                .enqueue(ElrenoCallback.ofList(Tweet.class)
                        .onSuccess((call, response) -> setTweetsIfValid(response.body(), false))
                        .onFailure((call, t) -> ElrenoLogger.showGenericError(getActivity(), t))
                        .onComplete(call -> mIsLoadingMore = false));
    }

}
