/*
 * Gives the shared TimelineAdapter what is specific to soccer play-by-play rows: the icon drawable
 * for an entry's event type and the minute label. The adapter builds the rows; this class supplies
 * only these per-entry hooks.
 */
package elreno.module.stats.soccer.stats.gamecast;

import android.content.Context;

import com.melrera.fan360.SoccerGameCastEntryType;
import com.melrera.fan360.SoccerPlayByPlayEntry;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.List;

import elreno.module.stats.core.livestats.TimelineAdapter;

public class SoccerTimelineAdapter extends TimelineAdapter<SoccerPlayByPlayEntry> {
    public SoccerTimelineAdapter(Context context, int resource, List<SoccerPlayByPlayEntry> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getResIdForEntry(SoccerPlayByPlayEntry soccerPlayByPlayEntry) {
        // Stays 0 for a null type or any type without a case below.
        int resId = 0;

        if (soccerPlayByPlayEntry.type != null) {
            switch (soccerPlayByPlayEntry.type) {
                case GOAL:
                    resId = R.drawable.stats_soccer_gamecast_goal_list;
                    break;
                // An own goal uses the same icon as a goal.
                case OWN_GOAL:
                    resId = R.drawable.stats_soccer_gamecast_goal_list;
                    break;
                case RED_CARD:
                    resId = R.drawable.stats_soccer_gamecast_red_list;
                    break;
                case SECOND_YELLOW_CARD:
                    resId = R.drawable.stats_soccer_gamecast_double_yellow_list;
                    break;
                case SUBSTITUTION:
                    resId = R.drawable.stats_soccer_gamecast_sub_timeline;
                    break;
                case YELLOW_CARD:
                    resId = R.drawable.stats_soccer_gamecast_yellow_list;
                    break;
                // Shoot-out results get icons in the list, though TimelineView draws nothing for
                // these types.
                case SHOOTOUT_GOAL:
                    resId = R.drawable.shootout_goal;
                    break;
                case SHOOTOUT_MISS:
                    resId = R.drawable.shootout_miss;
                    break;
            }
        }

        return resId;
    }

    @Override
    public boolean shouldHideTime(SoccerPlayByPlayEntry soccerPlayByPlayEntry) {
        // Every row shows its minute.
        return false;
    }

    @Override
    public String formatTime(SoccerPlayByPlayEntry soccerPlayByPlayEntry) {
        // Adds a minute mark, so "45" is shown as 45'.
        return soccerPlayByPlayEntry.minute + "'";
    }
}
