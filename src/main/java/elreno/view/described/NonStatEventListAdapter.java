/*
 * Adapter for a horizontal list of non-stat events. Each row is a NonStatEventScoreBoardView card
 * created in code. Binding passes the row's event to the holder's update, and null items are
 * skipped. The card decides validity, clears itself on each update, and fills the live label or
 * date, the title, the image and a tap navigation.
 */
package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.EventDescriptor;

import java.util.List;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;
import elreno.view.ElrenoRecyclerAdapter;
import elreno.view.googleCard.WidgetElrenoCardView;

public class NonStatEventListAdapter extends ElrenoRecyclerAdapter<EventDescriptor, ElrenoViewHolder<EventDescriptor>> {


    public NonStatEventListAdapter(List<EventDescriptor> items) {
        super(items);
    }

    @Override
    public ElrenoViewHolder<EventDescriptor> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the same card type; viewType is only passed on to the holder.
        NonStatEventScoreBoardView rivalryView = new NonStatEventScoreBoardView(parent.getContext());
        return new ElrenoViewHolder<EventDescriptor>(rivalryView, viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder holder, int position) {
        EventDescriptor item = getItem(position);
        // A null item leaves the holder as it was bound before.
        if (item != null) {
            holder.update(item);
        }
    }

    /**
     * Card for one event. isValidObject hides the card through the visibility controller when the
     * image or title is missing. clear shows it again before the next fill.
     */
    private static class NonStatEventScoreBoardView extends WidgetElrenoCardView<EventDescriptor> {

        SimpleAssetImageView mEventImage;
        private TextView mEventTitle;
        private TextView mEventDate;
        private TextView mLiveText;
        private ElrenoInnerViewVisibilityController mVisibilityController;
        View.OnClickListener mOnClickListener;

        public NonStatEventScoreBoardView(Context context) {
            this(context, null);
        }

        public NonStatEventScoreBoardView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public NonStatEventScoreBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.non_stat_event_view, this);
            mEventImage = findViewById(R.id.nonStatEventimage);
            mEventImage.setRetainImage(true);

            mEventTitle = findViewById(R.id.nonStateventTitle);
            mEventDate = findViewById(R.id.nonStatEventDate);
            mLiveText = findViewById(R.id.nonStatEventLiveText);
            // Wrap-content params are set here because the card is built in code, not inflated
            // into a parent.
            setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
            mVisibilityController = new ElrenoInnerViewVisibilityController(this);
        }

        @Override
        protected boolean shouldUpdate(EventDescriptor eventDescriptor, EventDescriptor otherEvent) {
            // Lets the card refresh only when the new event is not equal to the one it holds.
            return !eventDescriptor.equals(otherEvent);
        }

        @Override
        protected void initialize() {
            // Clearing first makes the card visible again and drops the previous image and click
            // listener, so a reused card never keeps stale data.
            clear();
            EventDescriptor event = getData();
            if (event != null) {

                // A live event shows the live label in place of the date; otherwise the date is
                // formatted from the event's date.
                if (event.live) {
                    mLiveText.setVisibility(View.VISIBLE);
                    mEventDate.setVisibility(View.GONE);
                }else{
                    mEventDate.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(this.getContext(), event.date));
                    mEventDate.setVisibility(View.VISIBLE);
                    mLiveText.setVisibility(View.GONE);
                }

                if (event.title != null) {
                    mEventTitle.setText(LocalizedStringUtil.getString(event.title));
                    mEventTitle.setVisibility(View.VISIBLE);
                }else{
                    mEventTitle.setVisibility(View.GONE);
                }

                mEventImage.loadAsset(event.image);


                // The listener is stored only for a valid navigation; otherwise it stays null from
                // clear and taps do nothing.
                if(ViewDescriptorUtils.isValidNavigation(event)){
                    mOnClickListener = ViewDescriptorUtils.generateNavigation(this.getContext(), event);
                }
            }
        }

        private void clear() {
            mVisibilityController.show();
            mEventTitle.setText(null);
            mEventDate.setText(null);
            mEventImage.clearImageDrawable();
            mOnClickListener = null;
        }

        @Override
        protected boolean isValidObject(EventDescriptor descriptor) {
            if (descriptor != null && descriptor.image != null && descriptor.title != null) {
                return true;
            }
            // Hiding as a side effect of the check means an invalid event leaves the card hidden
            // until a later clear shows it.
            mVisibilityController.hide();
            return false;
        }

        @Override
        public void onCardClicked() {
            if(mOnClickListener != null){
                mOnClickListener.onClick(this);
            }
        }

        @Override
        public boolean isClickable() {
            // Always reports clickable, even when no navigation is stored.
            return true;
        }
    }
}
