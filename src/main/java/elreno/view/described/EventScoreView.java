/*
 * Displays a scoreboard card for one event with these fields: a date or a live marker, a clock or
 * start time, and two team rows. Each team row has a name, logo, possession marker, score and
 * winner icon, followed by a location. isValidObject hides the whole card through
 * ElrenoInnerViewVisibilityController when the descriptor or its versus data is missing.
 * initialize shows the card again, clears the old values and fills the fields from getData. A tap
 * sends an analytics event and then runs the navigation listener built during initialize, if there
 * is one.
 */
package elreno.view.described;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrera.elreno.core.R;
import com.melrera.elreno.fan360.config.viewDescriptor.EventsScoreListDescriptor;
import com.melrera.elreno.fan360.config.viewDescriptor.TeamMetadata;

import elreno.ElrenoProxy;
import elreno.domain.ElrenoGACategory;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;
import elreno.view.googleCard.WidgetElrenoCardView;

public class EventScoreView extends WidgetElrenoCardView<EventsScoreListDescriptor> {

    private LinearLayout mUpperTeamRow;
    private LinearLayout mLowerTeamRow;
    private TextView mEventTime;
    private TextView mEventDate;
    private TextView mUpperTeamScore;
    private TextView mLowerTeamScore;
    private TextView mEventLocation;
    private View.OnClickListener mClickListener;

    private final ImageView mUpperTeamWinner;
    private final ImageView mLowerTeamWinner;

    private ElrenoInnerViewVisibilityController mEventScoreViewVisibilityController;

    public EventScoreView(Context context) {
        this(context, null);
    }

    public EventScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        setLayoutParams(layoutParams);
        inflate(getContext(), R.layout.event_scorecard_view, this);

        mEventDate = findViewById(R.id.eventDate);
        mEventTime = findViewById(R.id.eventTime);
        mUpperTeamScore = findViewById(R.id.upperTeamScore);
        mUpperTeamWinner = findViewById(R.id.upperTeamwinnerIcon);
        mLowerTeamWinner = findViewById(R.id.lowerTeamwinnerIcon);
        mLowerTeamScore = findViewById(R.id.lowerTeamScore);
        mEventLocation = findViewById(R.id.eventLocation);
        mUpperTeamRow = findViewById(R.id.scorecardUpperTeamRow);
        mLowerTeamRow = findViewById(R.id.scorecardLowerTeamRow);

        mEventScoreViewVisibilityController = new ElrenoInnerViewVisibilityController(this);
    }

    /**
     * Fills one team row by looking up its child views by id, so the same helper serves both rows.
     * Each field is reset when absent: a null name clears the text, no possession hides the marker
     * with GONE, and no icon clears the logo. This way the previous descriptor's values do not
     * remain.
     */
    private void setTeam(LinearLayout teamRow, TeamMetadata team) {
        TextView teamName = teamRow.findViewById(R.id.scorecardTeamName);
        if (team.team != null) {
            teamName.setText(team.team);
        } else {
            teamName.setText(null);
        }

        ImageView teamPossession = teamRow.findViewById(R.id.scorecardTeamPossession);
        if (team.hasPossession) {
            teamPossession.setVisibility(VISIBLE);
        } else {
            teamPossession.setVisibility(GONE);
        }

        SimpleAssetImageView teamLogo = teamRow.findViewById(R.id.scorecardTeamLogo);
        if (team.icon != null) {
            teamLogo.loadAsset(team.icon);
            teamLogo.setRetainImage(true);
        } else {
            teamLogo.clearImageDrawable();
        }
    }

    @Override
    protected boolean shouldUpdate(EventsScoreListDescriptor old, EventsScoreListDescriptor updated) {
        // Reports a change whenever the new descriptor is not equal to the previous one.
        return !old.equals(updated);
    }

    @Override
    protected void initialize() {
        // The card is shown first, so one hidden by an earlier invalid descriptor becomes visible
        // again. It is then cleared, so fields not set below, such as a missing team's score, are
        // blank rather than stale.
        mEventScoreViewVisibilityController.show();
        clear();
        EventsScoreListDescriptor eventsScoreListDescriptor = getData();

        // A live event shows the live string in red. Otherwise the formatted date is shown in
        // black, which resets any color a live state left behind.
        if (eventsScoreListDescriptor.live) {
            mEventDate.setText(R.string.live_text);
            mEventDate.setTextColor(Color.RED);
        } else {
            mEventDate.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), eventsScoreListDescriptor.date));
            mEventDate.setTextColor(Color.BLACK);
        }

        // An empty or null gameClock falls back to the formatted start time. For example,
        // gameClock "" shows startDateTime, while "12:34" is shown as it is.
        if (TextUtils.isEmpty(eventsScoreListDescriptor.gameClock)) {
            mEventTime.setText(ViewDescriptorUtils.generateDateTimeStringFromWrapper(getContext(), eventsScoreListDescriptor.startDateTime));
        } else {
            mEventTime.setText(eventsScoreListDescriptor.gameClock);
        }

        if (eventsScoreListDescriptor.versus != null) {
            if (eventsScoreListDescriptor.versus.upperTeam != null) {
                setTeam(mUpperTeamRow, eventsScoreListDescriptor.versus.upperTeam);
                mUpperTeamScore.setText(eventsScoreListDescriptor.versus.upperTeam.value);

                // INVISIBLE rather than GONE keeps the icon's space reserved in the layout whether
                // or not the team won.
                if (eventsScoreListDescriptor.versus.upperTeam.winner) {
                    mUpperTeamWinner.setVisibility(VISIBLE);
                } else {
                    mUpperTeamWinner.setVisibility(INVISIBLE);
                }
            }

            if (eventsScoreListDescriptor.versus.lowerTeam != null) {
                setTeam(mLowerTeamRow, eventsScoreListDescriptor.versus.lowerTeam);

                if (eventsScoreListDescriptor.versus.lowerTeam.winner) {
                    mLowerTeamWinner.setVisibility(VISIBLE);
                } else {
                    mLowerTeamWinner.setVisibility(INVISIBLE);
                }
                mLowerTeamScore.setText(eventsScoreListDescriptor.versus.lowerTeam.value);
            }
        }
        mEventLocation.setText(eventsScoreListDescriptor.location);
        // The listener is reset to null when navigation is invalid. After a switch to a
        // non-navigable event, a tap then only sends the analytics event.
        if (ViewDescriptorUtils.isValidNavigation(eventsScoreListDescriptor)) {
            mClickListener = ViewDescriptorUtils.generateNavigation(getContext(), eventsScoreListDescriptor);
        } else {
            mClickListener = null;
        }
    }

    @Override
    protected boolean isValidObject(EventsScoreListDescriptor eventsScoreListDescriptor) {
        // A null descriptor or null versus data is rejected and hides the card as a side effect. A
        // valid descriptor does not show the card here; initialize does that.
        boolean result = eventsScoreListDescriptor != null && eventsScoreListDescriptor.versus != null;
        if (!result) {
            mEventScoreViewVisibilityController.hide();
        }
        return result;
    }

    /**
     * Resets the date, time, scores and location text and both winner icons. Team names, logos and
     * possession markers are reset by setTeam instead.
     */
    public void clear() {
        mEventDate.setText(null);
        mEventTime.setText(null);
        mUpperTeamWinner.setVisibility(INVISIBLE);
        mLowerTeamWinner.setVisibility(INVISIBLE);
        mUpperTeamScore.setText(null);
        mLowerTeamScore.setText(null);
        mEventLocation.setText(null);
    }

    @Override
    public void onCardClicked() {
        // The analytics event is sent on every tap, before the check for a navigation listener.
        ElrenoProxy.getInstance().sendGAEvent(R.string.ga_scoreboard_widget_tap, ElrenoGACategory.STATS, 0);
        if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
