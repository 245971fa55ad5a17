/*
 * Shows a swipeable pager of clickable images with page dots, advances it automatically and sends
 * analytics events. init binds a descriptor's images through the nested adapter and a page-change
 * listener that updates the dots and reports swipes. With more than one image it starts a
 * self-reposting runnable that moves one page every five seconds. Touches seen in
 * onInterceptTouchEvent pause, delay or resume that runnable, and a short animating flag keeps the
 * runnable's own page change from being treated as a touch.
 */
package elreno.view.described;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.ClickableImageDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.ImageListDescriptor;

import java.util.ArrayList;
import java.util.List;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.ViewDescriptorUtils;
import elreno.view.AspectRatioViewPager;
import elreno.view.SimpleAssetImageView;
import elreno.view.ViewPagerDots;
import elreno.view.aspectRatio.AspectRatioImageView;

public class AdvertisementView extends DescribedView<ImageListDescriptor>
{
    /**
     * Delays in milliseconds: the normal interval between automatic advances, and the longer wait
     * applied after a finger drag.
     */
    private static final int AUTO_SCROLL_DELAY = 5000;
    private static final int AUTO_SCROLL_TOUCH_WAIT_DELAY = 7000;

    private AspectRatioViewPager mImagePager;
    private ViewPagerDots mDots;
    private ImageListDescriptor mDescriptor;
    private BannerCardImagesAdapter mAdapter;

    /**
     * Each flag lets its analytics event fire at most once per view instance, because init never
     * resets them.
     */
    private boolean mHasScrolled;
    private boolean mHasScrolledToEnd;

    private ViewPager.OnPageChangeListener mPageChangeListener;

    /**
     * mIsAnimating stays true for 250 ms after each automatic advance. mIsAutoScrollActive records
     * whether an advance is already posted, so repeated start calls post only one.
     */
    private boolean mIsAnimating = false;
    private boolean mIsAutoScrollActive = false;

    /**
     * Builds one image view per page and returns that view itself as the page key, which
     * isViewFromObject matches by identity.
     */
    private static class BannerCardImagesAdapter extends PagerAdapter
    {
        private List<ClickableImageDescriptor> mImagesList = new ArrayList<>();
        private Context context;

        public BannerCardImagesAdapter(Context context, List<ClickableImageDescriptor> eventImagesList)
        {
            this.context = context;
            this.mImagesList = eventImagesList;
        }

        @Override
        public int getCount()
        {
            return mImagesList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            SimpleAssetImageView view = new SimpleAssetImageView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.loadAsset(mImagesList.get(position).image);
            view.setRetainImage(true);
            container.addView(view);

            // Only images with a valid navigation link become clickable. A tap runs the generated
            // navigation and then sends a tap event carrying the link's navigationValue.
            if(mImagesList.get(position).link != null && ViewDescriptorUtils.isValidNavigation(mImagesList.get(position).link))
            {
                OnClickListener clickListener = ViewDescriptorUtils.generateNavigation(view.getContext(), mImagesList.get(position).link);
                view.setOnClickListener(v ->
                        {
                            clickListener.onClick(v);
                            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_image_widget_tap, ElrenoGACategory.EVENT, mImagesList.get(position).link.navigationValue);
                        }
                );
            }
            else
            {
                // Images without a usable link get no tap handler.
                view.setOnClickListener(null);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if(object instanceof AspectRatioImageView)
            {
                container.removeView((AspectRatioImageView)object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            return view == o;
        }
    }

    public AdvertisementView(Context context)
    {
        this(context, null);
    }

    public AdvertisementView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AdvertisementView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.advertisement_view, this);
        mImagePager = findViewById(R.id.imageViewPager);
        mDots = findViewById(R.id.imageViewPagerDots);
    }

    @Override
    public void init(ImageListDescriptor eventImageViewDescriptor)
    {
        // Rebinding an equal descriptor is skipped, so the pager, dots and auto-scroll keep their
        // current state.
        if(mDescriptor != null && mDescriptor.equals(eventImageViewDescriptor))
        {
            return;
        }

        mDescriptor = eventImageViewDescriptor;
        if(mDescriptor.hasValidData())
        {
            showDescribedView();

            mAdapter = new BannerCardImagesAdapter(getContext(), mDescriptor.images);
            mImagePager.setAdapter(mAdapter);
            mDots.init(mAdapter.getCount());

            // The previous listener is removed first so that repeated init calls don't stack
            // listeners and send duplicate events.
            mImagePager.removeOnPageChangeListener(mPageChangeListener);
            mImagePager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener()
            {
                @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                    // position is the leftmost visible page, so with 4 images this branch runs
                    // once position 3 is reached.
                    if(position == mAdapter.getCount() - 1)
                    {
                        if(!mHasScrolledToEnd)
                        {
                            mHasScrolledToEnd = true;
                            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_image_widget_swipe_end, ElrenoGACategory.EVENT, null);
                        }
                    }
                }

                @Override public void onPageSelected(int position) {
                    mDots.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Any scroll-state change counts as the first swipe.
                    if(!mHasScrolled)
                    {
                        mHasScrolled = true;
                        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_image_widget_swipe, ElrenoGACategory.EVENT, null);
                    }
                }
            });

            // A single image gets no dots and no auto-scroll.
            if(mDescriptor.images.size() > 1)
            {
                mDots.setVisibility(VISIBLE);
                startAutoScroll();
            }
            else
            {
                mDots.setVisibility(INVISIBLE);
            }
        }
        else
        {
            hideDescribedView();
        }
    }

    /**
     * Always returns false, so the pager still receives every touch and this method only observes
     * the gesture. Events that arrive while mIsAnimating is set leave the timer alone.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if(!mIsAnimating)
        {
            switch(ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    stopAutoScroll();
                    return false;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startAutoScroll();
                    return false;

                case MotionEvent.ACTION_MOVE:
                    // Each move restarts the wait at 7 seconds. The runnable stays posted, so the
                    // following ACTION_UP's startAutoScroll does nothing, and the next advance
                    // comes 7 s after the last move rather than 5 s.
                    resetAutoScroll(AUTO_SCROLL_TOUCH_WAIT_DELAY);
                    return false;
            }
        }
        return false;
    }

    /**
     * Stopping first clears the active flag, which startAutoScroll needs before it will post again
     * with the new delay.
     */
    private void resetAutoScroll(int scrollDelay)
    {
        stopAutoScroll();
        startAutoScroll(scrollDelay);
    }

    private void stopAutoScroll()
    {
        mIsAutoScrollActive = false;
        removeCallbacks(autoScrollRunnable);
    }

    private void startAutoScroll()
    {
        startAutoScroll(AUTO_SCROLL_DELAY);
    }

    private void startAutoScroll(int scrollDelay)
    {
        if(!mIsAutoScrollActive)
        {
            postDelayed(autoScrollRunnable, scrollDelay);
            mIsAutoScrollActive = true;
        }
    }

    /**
     * Wraps with modulo: with 3 images, page 2 advances to (2 + 1) % 3 = 0. It reposts itself
     * every 5 seconds while the active flag stays set, and marks mIsAnimating for 250 ms so
     * touches during the programmatic scroll don't reset the timer.
     */
    private Runnable autoScrollRunnable = new Runnable()
    {
        @Override public void run()
        {
            mImagePager.setCurrentItem((mImagePager.getCurrentItem() + 1) % mAdapter.getCount());
            postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY);
            mIsAnimating = true;
            postDelayed(animatingRunnable, 250);
        }
    };

    private Runnable animatingRunnable = () -> mIsAnimating = false;
}
