/*
 * Displays one non-stat event as a clickable card with a localized title, a formatted date, an
 * optional venue and an image asset. initialize reads the descriptor from getData and balances the
 * title's line limit against the venue row. It also stores a navigation listener, which
 * onCardClicked later invokes. isValidObject accepts every descriptor.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.EventDescriptor;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;
import elreno.view.googleCard.ElrenoCardView;

public class EventListNonStatsView extends ElrenoCardView<EventDescriptor> {

    /**
     * Title line limits: three when the venue row is hidden, two when it is shown.
     */
    private static final int LINE_COUNT_NO_VENUE = 3;
    private static final int LINE_COUNT_WITH_VENUE = 2;

    private TextView mTitle;
    private TextView mDate;
    private TextView mVenue;
    private SimpleAssetImageView mImage;

    private View.OnClickListener mOnClickListener;

    public EventListNonStatsView(Context context) {
        this(context, null);
    }

    public EventListNonStatsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventListNonStatsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.default_event_list_nonstat_event, this);
        mTitle = findViewById(R.id.nonstatEventTitle);
        mDate = findViewById(R.id.nonstatEventDate);
        mVenue = findViewById(R.id.nonstatEventVenue);
        mImage = findViewById(R.id.nonstatEventImage);
        mImage.setRetainImage(true);
    }

    @Override
    protected boolean shouldUpdate(EventDescriptor old, EventDescriptor updated) {
        return old == null || !old.equals(updated);
    }

    @Override
    protected void initialize() {
        EventDescriptor event = getData();
        if (event != null) {
            mTitle.setText(LocalizedStringUtil.getString(event.title));
            // With a null date, the date text is left untouched, and a null image likewise skips
            // loading. Either way, whatever an earlier descriptor put there remains.
            if (event.date != null) {
                mDate.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), event.date));
            }

            // For example, location "Arena" shows the venue row and limits the title to 2 lines. A
            // null or "" location clears the venue text, hides the row with GONE and allows 3
            // title lines.
            if (!TextUtils.isEmpty(event.location)) {
                mTitle.setMaxLines(LINE_COUNT_WITH_VENUE);
                mVenue.setText(event.location);
                mVenue.setVisibility(View.VISIBLE);
            } else {
                mVenue.setText(null);
                mVenue.setVisibility(View.GONE);
                mTitle.setMaxLines(LINE_COUNT_NO_VENUE);
            }

            if (event.image != null) {
                mImage.loadAsset(event.image);
            }
            if (ViewDescriptorUtils.isValidNavigation(event)) {
                // The listener is only assigned and never reset to null here, so one from an
                // earlier event stays in place when the new event's navigation is invalid.
                mOnClickListener = ViewDescriptorUtils.generateNavigation(getContext(), event);
            }
        }
    }

    @Override
    protected boolean isValidObject(EventDescriptor eventDescriptor) {
        // No filtering happens at this level. EventList already drops null, untyped or invalid
        // events before it creates this view.
        return true;
    }

    @Override
    public void onCardClicked() {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }

    @Override
    public boolean isClickable() {
        return true;
    }
}
