/*
 * Horizontal roster strip made of a header, an optional link and a recycler of player rows backed
 * by RosterScrollAdapter. init applies a new descriptor only when it differs from the current one.
 * It hides the whole view when the descriptor is null or lacks valid data. The swipe and link GA
 * events sent here are all tagged with the descriptor's sport type.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.RosterScrollerDescriptor;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

public class RosterScrollerView extends HorizontalScrollingWidget<RosterScrollerDescriptor> {

    public RosterScrollerView(final Context context) {
        this(context, null);
    }

    public RosterScrollerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RosterScrollerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void sendSwipeGAEvent() {
        // Reads mDescriptor, so a non-null descriptor must have been stored by init before any
        // swipe.
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_roster_player_swipe, ElrenoGACategory.STATS, mDescriptor.sportType);
    }

    @Override
    protected void sendSwipeEndGAEvent() {
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_roster_swipe_end, ElrenoGACategory.STATS, mDescriptor.sportType);
    }

    public void init(RosterScrollerDescriptor descriptor) {
        if (mDescriptor == null || !mDescriptor.equals(descriptor)) {
            mDescriptor = descriptor;

            // Checked after the assignment, so a null descriptor is stored and the view stays
            // hidden until a different one arrives.
            if (mDescriptor == null || !mDescriptor.hasValidData()) {
                hideDescribedView();
            } else {
                showDescribedView();

                String name = LocalizedStringUtil.getString(mDescriptor.name);
                if (!TextUtils.isEmpty(name)) {
                    mHeader.setText(name);
                    mHeader.setVisibility(VISIBLE);
                } else {
                    mHeader.setText(null);
                    // INVISIBLE rather than GONE keeps the header's space in the layout.
                    mHeader.setVisibility(INVISIBLE);
                }

                // The listener checks mDescriptor.link again at tap time, so it uses the
                // descriptor current at the tap rather than the one seen here.
                if (mDescriptor.link != null && ViewDescriptorUtils.isValidNavigation(descriptor.link)) {
                    mLink.setText(LocalizedStringUtil.getString(descriptor.link.name));
                    mLink.setOnClickListener(v -> {
                        if (ViewDescriptorUtils.isValidNavigation(mDescriptor.link)) {
                            ViewDescriptorUtils.generateNavigation(v.getContext(), mDescriptor.link).onClick(v);
                            ElrenoProxy.getInstance().sendGAEvent(R.string.ga_roster_see_all, ElrenoGACategory.STATS, mDescriptor.sportType);
                        }
                    });
                    mLink.setVisibility(VISIBLE);
                } else {
                    mLink.setText(null);
                    mLink.setOnClickListener(null);
                    // The touch listener is cleared as well, which leaves the hidden link with no
                    // handlers.
                    mLink.setOnTouchListener(null);
                    mLink.setVisibility(INVISIBLE);
                }

                mRecyclerView.setBackgroundResource(R.drawable.comment_header_background);

                // A reused adapter keeps this view as its end listener from when it was made.
                if (mRecyclerView.getAdapter() == null) {
                    // The first valid descriptor creates the adapter; later ones refill it in
                    // place, and the cast below takes the adapter to be the RosterScrollAdapter
                    // set here.
                    mRecyclerView.setAdapter(new RosterScrollAdapter(mDescriptor.players, this));
                } else {
                    RosterScrollAdapter adapter = (RosterScrollAdapter) mRecyclerView.getAdapter();
                    adapter.clear();
                    adapter.addAll(mDescriptor.players);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
