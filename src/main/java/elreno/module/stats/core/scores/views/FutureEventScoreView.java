/*
 * Score row for an event that has not been played yet: it inflates the upcoming-event detail
 * layout, shows no rank, and after the base update writes the start date and the start time
 * followed by a time zone.
 */
package elreno.module.stats.core.scores.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.melrera.fan360.Participant;
import com.melrera.fan360.StatEvent;
import com.melrera.elreno.core.R;

import elreno.util.DateFormatUtil;
import elreno.util.EventUtil;

public class FutureEventScoreView extends BaseScoreView {

    private TextView gameDate;
    private TextView gameTime;

    public FutureEventScoreView(Context context) {
        super(context);

        // These views come from the detail layout that the base constructor inflated through
        // getDetailView.
        gameDate = findViewById(R.id.gameDate);
        gameTime = findViewById(R.id.gameTime);
    }

    @Override
    public int getDetailView() {
        return R.layout.stats_core_base_scores_upcoming;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void update(StatEvent event, String orderKey) {
        // Even when the base returns early for the same event, the date and time below are
        // rewritten on every call.
        super.update(event, orderKey);


        // With no start time, clear() in the base does not reset these two texts, so they keep the
        // previous event's values.
        if (event.displayStartTime != null) {
            gameDate.setText(DateFormatUtil.getScoresDate(event.displayStartTime));
            gameTime.setText(EventUtil.getFullTime(getContext(), event) + " " + DateFormatUtil.getTimeZone(event.displayStartTime));
        }
    }

    @Override
    public String parseParticipantRank(Participant participant) {
        // null makes setText leave both rank fields empty.
        return null;
    }
}
