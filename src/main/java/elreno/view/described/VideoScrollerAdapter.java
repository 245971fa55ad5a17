/*
 * Recycler adapter for horizontal video cards. It creates a VideoSummaryView for each item, binds
 * each ClickableVideoSummaryDescriptor through ElrenoViewHolder.update, and calls the end-reached
 * listener whenever the last position is bound. The constructor installs a horizontal slide-in
 * animation with no initial stagger. The inner card view hides itself through
 * ElrenoInnerViewVisibilityController when isValidObject rejects its data, and shows itself again
 * in initialize. It also builds a navigation click listener from the link, sends an analytics
 * event on tap, and composes a metadata line from the duration and the date.
 */
package elreno.view.described;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.ClickableVideoSummaryDescriptor;

import java.util.List;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;
import elreno.view.ElrenoRecyclerAdapter;
import elreno.view.googleCard.WidgetElrenoCardView;

public class VideoScrollerAdapter extends ElrenoRecyclerAdapter<ClickableVideoSummaryDescriptor, ElrenoViewHolder>
{
    /**
     * May be null, and onBindViewHolder checks it before each use.
     */
    OnEndReachedListener mEndReachedListener;

    public VideoScrollerAdapter(List<ClickableVideoSummaryDescriptor> data, OnEndReachedListener listener)
    {
        super(data);
        setEndReachedListener(listener);
        // With staggerInitial false, items on screen at first are recorded rather than animated,
        // and only items attached later slide in from the side.
        setElrenoAdapterAnimation(new ElrenoRecyclerAnimateUpAnimationIMPL(LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public ElrenoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every view type gets the same card class; viewType is only passed on to the holder.
        VideoSummaryView widget = new VideoSummaryView(parent.getContext());

        return new ElrenoViewHolder(widget, viewType);
    }

    @Override
    public void onBindViewHolder(ElrenoViewHolder holder, int position)
    {
        ClickableVideoSummaryDescriptor videoSummary = getItem(position);

        // A null item skips both the update and the end-reached check.
        if (videoSummary != null)
        {
           holder.update(videoSummary);

           // Example: with 10 items, binding position 9 fires the listener, and it fires again
           // each time position 9 is rebound.
           if (null != mEndReachedListener && position == getItemCount() - 1)
           {
              mEndReachedListener.onEndReached();
           }
        }
    }

    public void setEndReachedListener(OnEndReachedListener listener)
    {
       mEndReachedListener = listener;
    }


    private class VideoSummaryView extends WidgetElrenoCardView<ClickableVideoSummaryDescriptor>
    {
        SimpleAssetImageView   image;
        TextView               title;
        TextView               metadata;
        /**
         * Built in initialize, and null when the link is not valid navigation.
         */
        View.OnClickListener   listener;
        private  ElrenoInnerViewVisibilityController mVideoViewVisibilityController;

        //**************************************************************************************************************
        public VideoSummaryView(Context context)
        {
            this(context, null);
        }

        //**************************************************************************************************************
        public VideoSummaryView(Context context, AttributeSet attrs)
        {
            this(context, attrs, 0);
        }

        //**************************************************************************************************************
        public VideoSummaryView(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);

            LayoutInflater.from(context).inflate(R.layout.default_video_summary, this);

            image    = findViewById(R.id.videoSummaryPhoto);
            title    = findViewById(R.id.videoSummaryTitle);
            metadata = findViewById(R.id.videoSummaryMetaData);
            image.setRetainImage(true);
            // WRAP_CONTENT in both directions sizes the card to its contents. The controller later
            // stores whatever params the card has at the moment it is hidden.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The controller acts on the card view itself, so hiding collapses the whole card.
            mVideoViewVisibilityController = new ElrenoInnerViewVisibilityController(this);
         }

        //**************************************************************************************************************
        @Override
        public void onCardClicked()
        {
            // A tap with no data does nothing. With data, the event is sent with the localized
            // name even when there is no navigation listener.
            if (getData() != null)
            {
                String name = LocalizedStringUtil.getString(getData().name);
                ElrenoProxy.getInstance().sendGAEvent(R.string.ga_video_tap, ElrenoGACategory.MEDIA, name);
                if (listener != null)
                {
                    listener.onClick(this);
                }
            }
        }

        //**************************************************************************************************************
        @Override
        public boolean isClickable()
        {
            return true;
        }

        //**************************************************************************************************************
        @Override
        protected boolean shouldUpdate(ClickableVideoSummaryDescriptor oldData, ClickableVideoSummaryDescriptor newData)
        {
            // Rebinds only when the new descriptor differs by equals.
            return !oldData.equals(newData);
        }

        //**************************************************************************************************************
        @Override
        protected boolean isValidObject(ClickableVideoSummaryDescriptor data)
        {
           // Image and link are required, while name, duration and date may be missing.
           boolean isValid = data != null && data.image != null && data.link != null;
           if(!isValid)
           {
              // The card stays collapsed until initialize runs for valid data and shows it again.
              mVideoViewVisibilityController.hide();
           }

           return isValid;
        }

        //**************************************************************************************************************
        @Override
        protected void initialize()
        {
           mVideoViewVisibilityController.show();
            ClickableVideoSummaryDescriptor descriptor = getData();
            image.loadAsset(descriptor.image);

            // A link that isValidObject accepts but isValidNavigation rejects leaves a visible
            // card whose tap sends only the analytics event.
            if (ViewDescriptorUtils.isValidNavigation(descriptor.link))
            {
                listener = ViewDescriptorUtils.generateNavigation(getContext(), descriptor.link);
            }
            else
            {
                listener = null;
            }

            title.setText(LocalizedStringUtil.getString(descriptor.name));
            metadata.setText(buildMetaDataText());//todo move to view model
        }

        //**************************************************************************************************************
        private String buildMetaDataText()
        {
            ClickableVideoSummaryDescriptor descriptor = getData();
            String result = "";

            // The result is duration only, date only, or duration then a space, the dot_character
            // string, a space and the formatted date; with neither, it is an empty string.
            if (!TextUtils.isEmpty(descriptor.duration))
            {
                result += descriptor.duration;
            }

            if (descriptor.date != null)
            {
                // The separator is added only when a duration is already present, so a date on its
                // own has no leading dot.
                result += TextUtils.isEmpty(result) ?  "" :  " " + getResources().getString(R.string.dot_character) + " ";
                result += ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), descriptor.date);
            }

            return result;
        }

   }
}
