/*
 * Recycler adapter that shows one RosterPlayerView for each PersonDescriptor, with image, name and
 * byline. Binding initializes the row view and attaches a tap handler. The handler follows the
 * person's link when it is a valid navigation and logs a GA event. Binding the last position also
 * notifies the end listener. RosterPlayerView skips reinitialization when it is bound again with
 * an equal descriptor.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.PersonDescriptor;

import java.util.List;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.GenericCircleAssetImageView;
import elreno.view.ElrenoRecyclerAdapter;

public class RosterScrollAdapter extends ElrenoRecyclerAdapter<PersonDescriptor, ElrenoViewHolder<PersonDescriptor>>{

    /**
     * Notified each time the last item is bound; when it is null, end detection is skipped.
     */
    private OnEndReachedListener mEndReachedListener;
    /**
     * Replaced with a fresh navigation listener on every valid tap; it only carries the listener
     * from its creation to its onClick call.
     */
    private View.OnClickListener mOnClickListener;

    public RosterScrollAdapter(final List<PersonDescriptor> news, final OnEndReachedListener listener) {
        super(news);
        this.mEndReachedListener = listener;
    }

    @Override
    public ElrenoViewHolder<PersonDescriptor> onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Every view type gets the same row view; viewType is only passed through to the holder.
        RosterPlayerView rosterPlayerView = new RosterPlayerView(parent.getContext());

        return new ElrenoViewHolder<>(rosterPlayerView, viewType);
    }

    @Override
    public void onBindViewHolder(final ElrenoViewHolder<PersonDescriptor> holder, int position) {
        final PersonDescriptor link = getItem(position);

        // Binding is skipped for a null item, or for a holder whose view is not a
        // RosterPlayerView. Such a row keeps its previous content and click handler.
        if (link != null && holder != null && holder.itemView != null && holder.itemView instanceof RosterPlayerView) {
            RosterPlayerView playerView = (RosterPlayerView) holder.itemView;
            playerView.init(link);

            // The link is checked at tap time, so an item without a valid link gets a handler that
            // does nothing.
            holder.itemView.setOnClickListener(v -> {
                if (ViewDescriptorUtils.isValidNavigation(link.link)) {
                    mOnClickListener = ViewDescriptorUtils.generateNavigation(v.getContext(), link.link);
                    mOnClickListener.onClick(v);
                    ElrenoProxy.getInstance().sendGAEvent(R.string.ga_roster_player_tap, ElrenoGACategory.STATS, LocalizedStringUtil.getString(link.name));
                }
            });

            // Example: with 10 items, binding position 9 fires onEndReached. It fires again each
            // time that row is rebound, such as after scrolling back to it.
            if (mEndReachedListener != null && position == getItemCount() - 1) {
                mEndReachedListener.onEndReached();
            }
        }
    }

    public void setOnEndReachedListener(OnEndReachedListener mEndReachedListener) {
        this.mEndReachedListener = mEndReachedListener;
    }

    private static class RosterPlayerView extends LinearLayout {
        private GenericCircleAssetImageView mPlayerImage;
        private TextView mPlayerName;
        private TextView mPlayerByline;

        private PersonDescriptor mDescriptor;

        public RosterPlayerView(final Context context) {
            this(context, null);
        }

        public RosterPlayerView(final Context context, final AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RosterPlayerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            LayoutInflater.from(context).inflate(R.layout.player_roster, this);

            mPlayerImage = findViewById(R.id.playerImage);
            mPlayerImage.setRetainImage(true);
            mPlayerImage.setBorderColor(getResources().getColor(R.color.roster_view_border));
            mPlayerName = findViewById(R.id.playerName);
            mPlayerByline = findViewById(R.id.playerByline);

            setOrientation(HORIZONTAL);
        }

        /**
         * Precondition: name and byline are non-null, since isEmpty is called on both. An empty
         * one clears the text, so a recycled view does not show the previous player's text.
         */
        public void init(PersonDescriptor descriptor) {
            if (mDescriptor == null || !mDescriptor.equals(descriptor)) {
                mDescriptor = descriptor;

                // A missing image clears the drawable, for the same reason.
                if (mDescriptor.image != null) {
                    mPlayerImage.loadAsset(mDescriptor.image);
                } else {
                    mPlayerImage.clearImageDrawable();
                }

                if (!mDescriptor.name.isEmpty()) {
                    mPlayerName.setText(LocalizedStringUtil.getString(mDescriptor.name));
                } else {
                    mPlayerName.setText(null);
                }

                if (!mDescriptor.byline.isEmpty()) {
                    mPlayerByline.setText(LocalizedStringUtil.getString(mDescriptor.byline));
                } else {
                    mPlayerByline.setText(null);
                }
            }
        }
    }

}
