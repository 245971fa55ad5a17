/*
 * Renders one journal ticket: event image, separately formatted month, day, year and time, venue,
 * an event-name area, up to three seat boxes and a tinted bordered background. The constructor
 * inflates the fixed layout and looks up its views once. init rebuilds the event-name area only
 * when the switch between a team score block and a plain title is needed, then fills every view
 * from the descriptor. Tapping any seat box opens JournalPageEditActivity with a copy of the seat
 * list and the journal id, both read from the last bound descriptor.
 */
package elreno.view.described;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.JournalTicketDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TeamMetadata;
import com.melrera.elreno.fan360.config.viewDescriptor.checkIn.SeatLocation;

import java.util.ArrayList;

import elreno.module.checkin.journal.JournalPageEditActivity;
import elreno.util.ColorUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.AbstractAssetImageView;

public class JournalTicketView extends DescribedView<JournalTicketDescriptor> {

    private final View journalContainer;
    private final AbstractAssetImageView eventImage;
    private final TextView eventMonth;
    private final TextView eventDay;
    private final TextView eventYear;
    private final TextView eventTime;
    private final TextView venueName;
    private final ViewGroup eventNameContainer;

    /**
     * Last bound descriptor; init compares against it, and the seat click listener reads the seat
     * list and id from it, so clicks need a prior init.
     */
    private JournalTicketDescriptor mDescriptor;

    private Group mSeatGroup;
    private LinearLayout mSeatSectionBox;
    private LinearLayout mSeatRowBox;
    private LinearLayout mSeatSeatBox;

    /**
     * These six views live inside the swappable event-name sub-layout; the stats views are looked
     * up only after the stats layout is inflated and this one only after the plain title layout.
     */
    private TextView mEventNameView;
    private AbstractAssetImageView mStatsLeftLogo;
    private AbstractAssetImageView mStatsRightLogo;
    private TextView mLeftTeamScore;
    private TextView mRightTeamScore;
    private TextView mStatsGameClock;

    public JournalTicketView(Context context) {
        this(context, null);
    }

    public JournalTicketView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public JournalTicketView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);

        getLayoutInflater().inflate(R.layout.journal_ticket, this);

        journalContainer = findViewById(R.id.journal_ticket_container);

        eventImage = findViewById(R.id.eventImage);

        eventMonth = findViewById(R.id.eventMonth);
        eventDay = findViewById(R.id.eventDay);
        eventYear = findViewById(R.id.eventYear);
        eventTime = findViewById(R.id.eventTime);
        venueName = findViewById(R.id.venueName);

        eventNameContainer = findViewById(R.id.eventNameContainer);

        mSeatGroup = findViewById(R.id.seatGroup);
        mSeatSectionBox = findViewById(R.id.seatSectionBox);
        mSeatRowBox = findViewById(R.id.seatRowBox);
        mSeatSeatBox = findViewById(R.id.seatSeatBox);
    }

    @Override
    public void init(JournalTicketDescriptor viewDescriptor) {
        // viewDescriptor must be non-null, because equals is called on it when a descriptor was
        // bound before.
        if (mDescriptor == null || !viewDescriptor.equals(mDescriptor)) {
            // Rebuild the event name area when first shown or when switching between stats and plain title
            boolean createNew = mDescriptor == null || (mDescriptor.stats == null) != (viewDescriptor.stats == null);
            if (createNew) {
                // Clearing first keeps exactly one sub-layout in the container, so the
                // findViewById calls below resolve to the freshly inflated views.
                eventNameContainer.removeAllViews();

                if (viewDescriptor.stats != null) {
                    getLayoutInflater().inflate(R.layout.journal_ticket_stats_layout, eventNameContainer);

                    mStatsLeftLogo = findViewById(R.id.leftTeamLogo);
                    mStatsRightLogo = findViewById(R.id.rightTeamLogo);

                    mLeftTeamScore = findViewById(R.id.leftTeamScore);
                    mRightTeamScore = findViewById(R.id.rightTeamScore);

                    mStatsGameClock = findViewById(R.id.statsGameClock);
                } else {
                    getLayoutInflater().inflate(R.layout.journal_ticket_event_name, eventNameContainer);

                    mEventNameView = findViewById(R.id.eventTitle);
                }
            }

            mDescriptor = viewDescriptor;

            // This relies on the rebuild above having inflated the matching sub-layout; stats,
            // leftTeam and rightTeam must all be non-null here.
            if (mDescriptor.stats != null) {
                mStatsLeftLogo.loadAsset(mDescriptor.stats.leftTeam.icon);
                mStatsRightLogo.loadAsset(mDescriptor.stats.rightTeam.icon);

                mRightTeamScore.setText(mDescriptor.stats.rightTeam.score);
                mLeftTeamScore.setText(mDescriptor.stats.leftTeam.score);

                mStatsGameClock.setText(mDescriptor.stats.clock);
            } else {
                mEventNameView.setText(mDescriptor.eventName);
            }

            eventImage.loadAsset(mDescriptor.eventImage);

            // Each date part goes through the same formatter on its own wrapper, so each can be
            // shown or formatted independently.
            eventMonth.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), mDescriptor.month));
            eventDay.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), mDescriptor.day));
            eventYear.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), mDescriptor.year));
            eventTime.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), mDescriptor.time));

            venueName.setText(mDescriptor.venueName);

            // seatLocation must be non-null; an empty list removes the whole seat group with GONE.
            if (!mDescriptor.seatLocation.isEmpty()) {
                mSeatGroup.setVisibility(View.VISIBLE);

                // Index 0 fills the section box, 1 the row box and every later index the seat box;
                // with four entries, entries 2 and 3 both write to the seat box and the last one
                // stays, while with fewer than three entries the boxes past the end are not
                // touched.
                for (int i = 0; i < mDescriptor.seatLocation.size(); i++) {
                    SeatLocation seatLocation = mDescriptor.seatLocation.get(i);

                    if (i == 0) {
                        setSeatLocationData(mSeatSectionBox, seatLocation);
                    } else if (i == 1) {
                        setSeatLocationData(mSeatRowBox, seatLocation);
                    } else {
                        setSeatLocationData(mSeatSeatBox, seatLocation);
                    }
                }
            } else {
                mSeatGroup.setVisibility(View.GONE);
            }

            // Backgrounds that are not a GradientDrawable keep their own colours.
            Drawable background = journalContainer.getBackground();
            if (background instanceof GradientDrawable) {
                // mutate gives this view its own drawable state, so the colour and stroke changes
                // do not spread to other views sharing the same background resource.
                GradientDrawable gradientDrawable = (GradientDrawable) background.mutate();
                gradientDrawable.setColor(ColorUtil.getColorFromHexString(mDescriptor.hexBackgroundColor));
                gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.fan_journal_border_width),
                        ColorUtil.getColorFromHexString(mDescriptor.hexBorderColor));
            }
        }
    }

    /**
     * The title is always set. A non-empty value replaces the icon with text. A null or empty
     * value hides the text and shows the icon.
     */
    private void setSeatLocationData(LinearLayout boxHolder, SeatLocation seatLocationData) {
        // All three boxes share one listener, which opens the editor with the full seat list
        // whatever box was tapped.
        boxHolder.setOnClickListener(mSeatBoxClickListener);

        TextView titleView = boxHolder.findViewById(R.id.seat_title);
        TextView valueView = boxHolder.findViewById(R.id.seat_value);
        ImageView imageView = boxHolder.findViewById(R.id.seat_icon);

        String title = LocalizedStringUtil.getString(seatLocationData.name);
        String value = seatLocationData.value;

        // A null and an empty value are treated the same: the icon shows in place of the text.
        if (value != null && !(value.isEmpty())) {
            valueView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            valueView.setText(value);
        } else {
            valueView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }

        titleView.setText(title);
    }

    /**
     * Reads mDescriptor at click time, so it always sends the descriptor bound most recently.
     */
    private View.OnClickListener mSeatBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), JournalPageEditActivity.class);

            // Copied into a new ArrayList so the intent extra is a separate list from the
            // descriptor's field.
            ArrayList<SeatLocation> arrayList = new ArrayList(mDescriptor.seatLocation);
            intent.putExtra("seatDetails", arrayList);
            intent.putExtra("journalId", mDescriptor.id);

            getContext().startActivity(intent);
        }
    };
}
