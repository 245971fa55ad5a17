/*
 * Shows one stat event as a clickable card with upper and lower team rows, an optional sport and
 * venue, and date and time strings. initialize reads the descriptor and passes each present team
 * to the matching EventTeamStatsRowView in the inflated layout. It reveals the sport wrapper and
 * the venue only when they have text, and keeps a navigation listener that onCardClicked invokes.
 * isValidObject accepts every descriptor.
 */
package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.EventDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.VersusMetadata;

import elreno.util.ViewDescriptorUtils;
import elreno.view.EventTeamStatsRowView;
import elreno.view.googleCard.ElrenoCardView;

public class EventListStatsView extends ElrenoCardView<EventDescriptor> {

    private View.OnClickListener mOnClickListener;

    private TextView mEventDate;
    private TextView mEventTime;
    private TextView mEventVenue;
    private TextView mEventSport;
    private LinearLayout mEventSportWrapper;

    public EventListStatsView(Context context) {
        this(context, null);
    }

    public EventListStatsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventListStatsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.default_event_list_stat_event, this);

        mEventDate = findViewById(R.id.statEventDate);
        mEventTime = findViewById(R.id.statEventTime);
        mEventVenue = findViewById(R.id.statEventVenue);
        mEventSport = findViewById(R.id.statEventSport);
        mEventSportWrapper = findViewById(R.id.statEventSportWrapper);
    }

    @Override
    protected boolean shouldUpdate(EventDescriptor old, EventDescriptor updated) {
        return old == null || !old.equals(updated);
    }

    @Override
    protected void initialize() {
        EventDescriptor eventDescriptor = getData();
        // initialize expects versus to be present. Each team row is initialized only when its team
        // is non-null, and a missing team leaves its row as it was.
        VersusMetadata versusMetadata = eventDescriptor.versus;
        if (versusMetadata.upperTeam != null) {
            ((EventTeamStatsRowView) findViewById(R.id.upperTeamRowView)).init(versusMetadata.upperTeam);
        }
        if (versusMetadata.lowerTeam != null) {
            ((EventTeamStatsRowView) findViewById(R.id.lowerTeamRowView)).init(versusMetadata.lowerTeam);
        }
        if (ViewDescriptorUtils.isValidNavigation(eventDescriptor)) {
            mOnClickListener = ViewDescriptorUtils.generateNavigation(getContext(), eventDescriptor);
        }

        // Sport and venue are only ever switched to VISIBLE here, and nothing hides them for an
        // empty value. Their starting visibility therefore comes from the layout.
        if (!TextUtils.isEmpty(eventDescriptor.sportType)) {
            mEventSport.setText(eventDescriptor.sportType);
            mEventSportWrapper.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(eventDescriptor.location)) {
            mEventVenue.setText(eventDescriptor.location);
            mEventVenue.setVisibility(VISIBLE);
        }
        // Unlike the team rows, date and time are set on every initialize, each formatted from its
        // own wrapper in the descriptor.
        mEventDate.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), eventDescriptor.date));
        mEventTime.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), eventDescriptor.time));
    }

    @Override
    protected boolean isValidObject(EventDescriptor eventDescriptor) {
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
