/*
 * Array adapter that shows Tweets as TwitterRowView rows. While it holds between one and
 * mTweetMaxCount - 1 tweets, it also shows one extra loading row at the end. getCount reports that
 * extra row, and getView serves it from a single cached view, so the last position is the loading
 * row. The isScrolling flag is passed to each row as it is bound.
 */
package elreno.module.media.twitter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.twitter.Tweet;

import java.util.List;

public class TweetArrayAdapter extends ArrayAdapter<Tweet> {

    private int mTweetMaxCount;
    private FragmentManager mFragmentManager;
    public boolean isScrolling = false;

    /**
     * The loading row view is kept so it is inflated only once, the first time it is shown.
     */
    private View loadingRow;

    public TweetArrayAdapter(Context context, FragmentManager fragmentManager, int resource, List<Tweet> objects, int tweetMaxCount) {
        super(context, resource, objects);
        this.mTweetMaxCount = tweetMaxCount;
        this.mFragmentManager = fragmentManager;

    }

    @Override
    public int getCount() {
        // Add 1 for loading row
        int count = super.getCount();
        // e.g. with a cap of 200, 0 tweets give 0 (no loading row), 15 give 16, and 200 give 200.
        return count > 0 && count < mTweetMaxCount ? count + 1 : count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int tweetCount = super.getCount();
        // Check if loading row should be shown
        if (tweetCount > 0 && tweetCount < mTweetMaxCount) {
            if (position == tweetCount) {
                if (loadingRow == null) {
                    loadingRow = LayoutInflater.from(getContext()).inflate(R.layout.media_social_row_loading, parent, false);
                }
                return loadingRow;
            }
        }

        Tweet tweet = getItem(position);

        TwitterRowView rowView;
        // The cached loading row can come back as convertView; the instanceof check keeps it from
        // being reused as a tweet row.
        if (convertView != null && convertView instanceof TwitterRowView) {
            rowView = (TwitterRowView) convertView;
        } else{
            rowView = new TwitterRowView(getContext());
            rowView.setFragmentManager(mFragmentManager);
        }
        rowView.update(tweet, isScrolling);
        rowView.setTag(tweet.getRetweetId());
        return rowView;
    }
}
