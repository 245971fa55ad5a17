/*
 * Fills the featured-event layout with the event's hero image, localized name and long date-time
 * string. Tapping it opens the event detail screen keyed by the event id. Views are inflated and
 * found in the constructor, so initialize and getHeroImageView can use them straight away.
 */
package elreno.view.googleCard;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.events.Event;

import elreno.ElrenoConfig;
import elreno.module.event.NewEventDetailActivity;
import elreno.util.LocalizedStringUtil;
import elreno.util.NewEventUtil;
import elreno.view.SimpleAssetImageView;

/**
 * Displays a featured event card with its image, name and date.
 */
public class OtherFeaturedEventCardView extends BaseFeaturedEventCardView {

    private SimpleAssetImageView mEventImage;
    private TextView mEventName;
    private TextView mEventTime;

    public OtherFeaturedEventCardView(Context context) {
        this(context, null);
    }

    public OtherFeaturedEventCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtherFeaturedEventCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.new_featured_event_view, this);
        mEventImage = findViewById(R.id.eventImage);
        mEventImage.setRetainImage(true);
        // The configured placeholder is the image's default.
        mEventImage.setDefaultImage(ElrenoConfig.placeholderImage());
        mEventName = findViewById(R.id.eventName);
        mEventTime = findViewById(R.id.eventTime);
    }

    @Override
    protected SimpleAssetImageView getHeroImageView() {
        // Hands the inflated image view to the base class as the hero image.
        return mEventImage;
    }

    @Override
    protected void initialize() {

        // super.initialize is not called here; the hero image is set up through
        // initDefaultHeroImage, and the text comes straight from getData.
        initDefaultHeroImage();
        mEventName.setText(LocalizedStringUtil.getString(getData().primaryName));
        mEventTime.setText(NewEventUtil.getEventLongDateTimeString(getContext(), getData()));
    }

    @Override
    public boolean isClickable() {
        // Reports the card as clickable for every event.
        return true;
    }

    @Override
    public void onCardClicked() {
        Intent detail = new Intent(getContext(), NewEventDetailActivity.class);
        // The extra key here is "eventId", not the "id" that the communication detail screens use.
        detail.putExtra("eventId", getData().id);
        getContext().startActivity(detail);
    }
}
