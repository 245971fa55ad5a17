/*
 * Builds a news widget: a header, an optional "see all" link and a swipeable pager of story cards
 * with page dots. init() only rebuilds when it gets a descriptor that differs from the one it
 * holds. The pager's adapter is created on the first valid descriptor and refilled in place after
 * that. A page-change listener keeps the dots in step with the pager and sends a one-time
 * analytics event on the first swipe and another on reaching the last story. ImagesAdapter keeps
 * page views that have been removed and hands them out again, preferring the one last used for the
 * same story id.
 */
package elreno.view.described;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.NewsViewDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.StoryContentDescriptor;

import java.util.ArrayList;
import java.util.List;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.AspectRatioViewPager;
import elreno.view.SimpleAssetImageView;
import elreno.view.ViewPagerDots;

public class NewsView extends DescribedView<NewsViewDescriptor> {

    /**
     * Last descriptor applied; init compares against it to skip redundant rebuilds.
     */
    private NewsViewDescriptor mDescriptor;
    private AspectRatioViewPager mNewsViewPager;
    private ViewPagerDots mDots;

    protected TextView mHeader;
    protected TextView mLink;

    /**
     * Analytics guards that are never reset, so each swipe event fires at most once per view
     * instance, even across later init calls.
     */
    private boolean mHasScrolled;
    private boolean mHasScrolledToEnd;
    /**
     * Kept so the listener added by the previous init can be removed before a new one is added.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public NewsView(Context context) {
        this(context, null);
    }

    public NewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.news_widget, this);
        mNewsViewPager = findViewById(R.id.newsViewPager);
        mDots = findViewById(R.id.newsViewPagerDots);

        mHeader = findViewById(R.id.newsWidgetHeader);
        mLink = findViewById(R.id.newsWidgetLink);
    }

    @Override
    public void init(NewsViewDescriptor descriptor) {
        // Checked before hasValidData, so a repeated equal descriptor leaves the current state
        // untouched even if it was hidden.
        if (mDescriptor == null || !mDescriptor.equals(descriptor)) {
            mDescriptor = descriptor;
            if (mDescriptor.hasValidData()) {
                showDescribedView();

                String name = LocalizedStringUtil.getString(mDescriptor.name);
                if (!TextUtils.isEmpty(name)) {
                    mHeader.setText(name);
                    mHeader.setVisibility(View.VISIBLE);
                } else {
                    mHeader.setText(null);
                    // INVISIBLE rather than GONE, so the header still takes up its space when the
                    // name is empty.
                    mHeader.setVisibility(View.INVISIBLE);
                }

                if (mDescriptor.link != null && ViewDescriptorUtils.isValidNavigation(mDescriptor.link)) {
                    mLink.setText(LocalizedStringUtil.getString(mDescriptor.link.name));
                    final View.OnClickListener listener = ViewDescriptorUtils.generateNavigation(getContext(), mDescriptor.link);
                    // The navigation is checked again at click time; the click only navigates and
                    // logs analytics if the link is still valid.
                    mLink.setOnClickListener(view -> {
                        if (ViewDescriptorUtils.isValidNavigation(mDescriptor.link)) {
                            listener.onClick(view);
                            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_news_see_all, ElrenoGACategory.MEDIA, 0);
                        }
                    });
                    mLink.setVisibility(View.VISIBLE);
                } else {
                    mLink.setText(null);
                    mLink.setOnClickListener(null);
                    mLink.setVisibility(View.INVISIBLE);
                }

                // The adapter is created once; later descriptors are copied into the existing
                // adapter, and notifyDataSetChanged makes the pager query getItemPosition for each
                // live page.
                if (mNewsViewPager.getAdapter() == null) {
                    mNewsViewPager.setAdapter(new ImagesAdapter(getContext(), mDescriptor.latestStories));
                } else {
                    ImagesAdapter adapter = (ImagesAdapter) mNewsViewPager.getAdapter();
                    adapter.clear();
                    adapter.addAll(mDescriptor.latestStories);
                    adapter.notifyDataSetChanged();
                }
                // The dots are sized to the adapter count and synced to the current page, which
                // may not be page 0 after a refill.
                mDots.init(mNewsViewPager.getAdapter().getCount());
                mDots.onPageSelected(mNewsViewPager.getCurrentItem());
                // Without this removal each init would stack another listener, moving the dots and
                // sending analytics once per stacked copy.
                mNewsViewPager.removeOnPageChangeListener(mPageChangeListener);
                mNewsViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        mDots.onPageSelected(position);
                        // Fires when the last page is selected, e.g. with 3 stories when position
                        // 2 is selected, and only the first time.
                        if(position == mNewsViewPager.getAdapter().getCount() - 1 && !mHasScrolledToEnd){
                            mHasScrolledToEnd = true;
                            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_news_widget_swipe_end, ElrenoGACategory.MEDIA, null);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Any scroll-state change counts, so the first drag sends the swipe event
                        // once.
                        if(!mHasScrolled){
                            mHasScrolled = true;
                            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_news_widget_swipe, ElrenoGACategory.MEDIA, null);
                        }
                    }
                });

                // Dots are shown only when there is more than one page to swipe between, and kept
                // INVISIBLE otherwise so the layout does not shift.
                if (mDescriptor.latestStories.size() > 1) {
                    mDots.setVisibility(View.VISIBLE);
                } else {
                    mDots.setVisibility(View.INVISIBLE);
                }
            } else {
                hideDescribedView();
            }
        }
    }

    /**
     * Page key returned from instantiateItem. It pairs the page view with the position and story
     * id it was built for, so getItemPosition can tell whether that story has moved.
     */
    private static class ViewPagerHolder {
        View view;
        int position;
        String id;

        public ViewPagerHolder(View view, int position, String id) {
            this.view = view;
            this.position = position;
            this.id = id;
        }
    }

    private static class ImagesAdapter extends PagerAdapter {
        List<StoryContentDescriptor> mNewsList = new ArrayList<>();
        /**
         * Page views removed by destroyItem, kept for reuse by instantiateItem.
         */
        private List<View> mRecycledViews = new ArrayList<>();

        private final LayoutInflater mInflater;

        private Context mContext;

        ImagesAdapter(Context context, List<StoryContentDescriptor> newsList) {
            mContext = context;
            mNewsList = newsList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mNewsList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //get data
            StoryContentDescriptor data = getData(position);
            final View view;
            // Reuses a removed page when there is one; its old click listener and date visibility
            // are overwritten below.
            final View recycledView = getRecycledView(data.id);
            if (null == recycledView) {
                view = mInflater.inflate(R.layout.news_view, container, false);
            } else {
                view = recycledView;
            }
            final TextView date = view.findViewById(R.id.date);
            final TextView headLines = view.findViewById(R.id.headLines);
            final SimpleAssetImageView newsImage = view.findViewById(R.id.newsImage);
            newsImage.loadAsset(data.imageId);
            newsImage.setRetainImage(true);
            headLines.setText(data.name);
            
            if(data.date != null){
                date.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(mContext, data.date));
                date.setVisibility(View.VISIBLE);
            } else {
                date.setVisibility(View.GONE);
            }

            if(data.link != null && ViewDescriptorUtils.isValidNavigation(data.link)){
                final View.OnClickListener navigation = ViewDescriptorUtils.generateNavigation(newsImage.getContext(), data.link);
                view.setOnClickListener(view1 -> {
                    navigation.onClick(view1);
                    ElrenoProxy.getInstance().sendGAEvent(R.string.ga_news_widget_tap, ElrenoGACategory.MEDIA, data.name);
                });
            } else {
                // Clears any listener left on a reused view by the story it showed before.
                view.setOnClickListener(null);
            }

            // The story id tag is what getRecycledView matches on when it next picks a view.
            view.setTag(data.id);
            container.addView(view);
            return new ViewPagerHolder(view, position, data.id);
        }

        /**
         * Returns null only when nothing is recycled. Otherwise it returns the view tagged with
         * the id, or the first recycled view. With views tagged "a" and "b", asking for "b"
         * returns b and asking for "c" returns a. The returned view is removed from the list so it
         * is never handed out twice.
         */
        private View getRecycledView(String id) {
            if (mRecycledViews.isEmpty()) {
                return null;
            }
            View view = null;
            for (View tempView : mRecycledViews) {
                if (null != tempView.getTag() && tempView.getTag().equals(id)) {
                    view = tempView;
                    break;
                }
            }
            if (null == view) {
                view = mRecycledViews.get(0);
            }
            mRecycledViews.remove(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only holder objects are recycled; any other page object is ignored.
            if (object instanceof ViewPagerHolder) {
                ViewPagerHolder holder = (ViewPagerHolder) object;
                container.removeView(holder.view);
                mRecycledViews.add(holder.view);
            }
        }

        private StoryContentDescriptor getData(int position) {
            return mNewsList.get(position);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            if (o instanceof ViewPagerHolder) {
                return v == (((ViewPagerHolder) o).view);
            }
            // Falls back to comparing the view itself with the key, for keys that are plain views.
            return (v == o);
        }

        @Override
        public int getItemPosition(Object object) {
            // Looks up where the holder's story id sits in the current list. If a story was at
            // position 1 and is still at index 1, the result is POSITION_UNCHANGED. If it moved to
            // 0 or is gone (index -1), the result is POSITION_NONE, and the pager destroys and
            // rebuilds that page.
            int old_position = ((ViewPagerHolder) object).position;
            int new_position = -1;
            String id = ((ViewPagerHolder) object).id;

            //update position
            for (StoryContentDescriptor descriptor : mNewsList) {
                if (descriptor.id.equals(id)) {
                    new_position = mNewsList.indexOf(descriptor);
                    break;
                }
            }
            return new_position == old_position ? POSITION_UNCHANGED : POSITION_NONE;
        }

        public void clear() {
            mNewsList.clear();
        }

        public boolean addAll(List<StoryContentDescriptor> stories) {
            return mNewsList.addAll(stories);
        }
    }

}
