/*
 * Shows a title, an optional link and a paged row of small loyalty cards with page dots, all
 * filled from a LoyaltyContainerDescriptor. init skips a descriptor equal to the last one and
 * hides the whole view when the data is invalid. For valid data it fills the title and link,
 * installs a fresh pager adapter over the card list and resets the dots to the card count. It also
 * swaps in a page listener that moves the selected dot.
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
import com.melrera.elreno.fan360.config.viewDescriptor.LoyaltyContainerDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.LoyaltyDescriptor;

import java.util.ArrayList;
import java.util.List;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.ViewPagerDots;
import elreno.view.described.loyalty.SmallLoyaltyCardInnerCardView;

public class LoyaltyContainerView extends DescribedView<LoyaltyContainerDescriptor> {

    private final TextView mTitle;
    private final TextView mLink;

    private ViewPager mPager;
    private ViewPagerDots mDots;

    private LoyaltyContainerDescriptor mDescriptor;

    /**
     * Kept so each init can remove the listener it added earlier before adding a new one, leaving
     * one registered listener instead of one per descriptor.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public LoyaltyContainerView(final Context context) {
        this(context, null);
    }

    public LoyaltyContainerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoyaltyContainerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.loyalty_container_view, this);

        mTitle = findViewById(R.id.loyaltyTitle);
        mLink = findViewById(R.id.loyaltyLink);

        mPager = findViewById(R.id.loyaltyViewPager);
        mDots = findViewById(R.id.loyaltyViewPagerDots);
    }

    @Override
    public void init(LoyaltyContainerDescriptor viewDescriptor) {
        // The new descriptor must be non-null, since hasValidData is called on it after it is
        // stored.
        if (mDescriptor == null || !mDescriptor.equals(viewDescriptor)) {
            mDescriptor = viewDescriptor;

            if (mDescriptor.hasValidData()) {
                showDescribedView();

                String name = LocalizedStringUtil.getString(mDescriptor.name);
                if (!TextUtils.isEmpty(name)) {
                    mTitle.setText(name);
                    mTitle.setVisibility(VISIBLE);
                } else {
                    mTitle.setText(null);
                    // GONE removes the title's space entirely when the localized name is empty.
                    mTitle.setVisibility(GONE);
                }

                if (mDescriptor.link != null && ViewDescriptorUtils.isValidNavigation(viewDescriptor.link)) {
                    mLink.setText(LocalizedStringUtil.getString(viewDescriptor.link.name));
                    mLink.setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), mDescriptor.link));
                    mLink.setVisibility(VISIBLE);
                } else {
                    // Text, click and touch listeners are all cleared so no navigation from an
                    // earlier descriptor stays on the link.
                    mLink.setText(null);
                    mLink.setOnClickListener(null);
                    mLink.setOnTouchListener(null);
                    mLink.setVisibility(GONE);
                }

                // A new adapter on each changed descriptor recreates every page from the current
                // card list.
                final LoyaltyCardPagerAdapter adapter = new LoyaltyCardPagerAdapter(mDescriptor.cards);

                mPager.setAdapter(adapter);
                // Dot count comes from the adapter, so it always equals the number of cards.
                mDots.init(adapter.getCount());

                mPager.removeOnPageChangeListener(mPageChangeListener);
                mPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Only page selection drives the dots; the scroll and state callbacks are
                        // left empty.
                        mDots.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
                mPager.addOnPageChangeListener(mPageChangeListener);

                // Dots appear only for two or more cards; with zero or one card, for example, they
                // are GONE.
                if (mDescriptor.cards.size() > 1) {
                    mDots.setVisibility(VISIBLE);
                } else {
                    mDots.setVisibility(GONE);
                }
            } else {
                hideDescribedView();
            }
        }
    }

    /**
     * Static so it holds no reference to the outer view; it uses the descriptor's card list by
     * reference.
     */
    private static class LoyaltyCardPagerAdapter extends PagerAdapter {

        /**
         * The empty list is replaced by the constructor argument, which must be non-null for
         * getCount.
         */
        private List<LoyaltyDescriptor> mCardsList = new ArrayList<>();

        public LoyaltyCardPagerAdapter(List<LoyaltyDescriptor> cards) {
            mCardsList = cards;
        }

        @Override
        public int getCount() {
            return mCardsList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page builds a new card view and returns that view itself as the page key, which
            // is why isViewFromObject can compare by identity.
            final SmallLoyaltyCardInnerCardView cardView = new SmallLoyaltyCardInnerCardView(container.getContext());
            cardView.setData(mCardsList.get(position));
            container.addView(cardView);

            return cardView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only card views are removed, matching the objects instantiateItem returns.
            if (object instanceof SmallLoyaltyCardInnerCardView) {
                final SmallLoyaltyCardInnerCardView cardView = (SmallLoyaltyCardInnerCardView) object;
                container.removeView(cardView);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
