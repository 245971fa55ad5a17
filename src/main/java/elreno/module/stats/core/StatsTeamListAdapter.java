/*
 * An ArrayAdapter that binds each team stats summary to a ListRow view created by reflection, and
 * looks up and caches the full team by the summary's teamId field. getView reuses or constructs a
 * row and records which summary the row now shows. It reads teamId reflectively, then either
 * updates the row from the cache or requests the team. When a response arrives it is cached and
 * only applied if the row still shows that same summary. Rows also get alternating zebra
 * backgrounds layered on the theme's list choice indicator. setListRowClass and
 * setTeamStatsSummaryClass must be called before the first row is drawn.
 */
package elreno.module.stats.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melrera.fan360.ParticipantStatsSummary;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.core.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import elreno.module.stats.core.views.ListRow;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class StatsTeamListAdapter<TeamStatsSummaryClass extends ParticipantStatsSummary>
        extends ArrayAdapter<TeamStatsSummaryClass> {

    private Class<TeamStatsSummaryClass> mTeamStatsSummaryClass;
    private Class<? extends ListRow<TeamStatsSummaryClass>> mListRowClass;
    private boolean mIsScrolling = false;
    /**
     * Full teams cached by id and shared by every row; entries are added but never removed.
     */
    private Map<String, TeamFull> mTeams = new HashMap<>();
    private RetrofitTeamService mTeamService;
    /**
     * The leader each row view was last bound to, so a late team response only updates its row
     * if that row still shows the same leader.
     */
    private Map<ListRow<TeamStatsSummaryClass>, TeamStatsSummaryClass> mRowLeaders = new WeakHashMap<>();

    public StatsTeamListAdapter(Context context, int resource) {
        super(context, resource);
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class);
    }

    public StatsTeamListAdapter(Context context, int resource, List<TeamStatsSummaryClass> objects) {
        super(context, resource, objects);
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TeamStatsSummaryClass leader = getItem(position);
        ListRow<TeamStatsSummaryClass> rowToReturn;

        if (convertView != null) {
            // The recycled view must be of the row class, otherwise the cast throws.
            rowToReturn = mListRowClass.cast(convertView);
        } else {
            // This should only happen at creation
            try {
                Class[] params = {Context.class};
                // getConstructor finds only a public constructor taking a Context; if there is
                // none, a blank View is returned and nothing is recorded for it.
                rowToReturn = mListRowClass.getConstructor(params).newInstance(getContext());
            } catch (Exception e) {
                return new View(getContext());
            }
        }

        // Recorded before the null check, so a row rebound to a null item also drops any team
        // response still pending for its old item.
        mRowLeaders.put(rowToReturn, leader);

        if (leader == null) {
            return rowToReturn;
        }

        String teamId = null;
        try {
            // getDeclaredField only sees fields declared on the summary class itself, not
            // inherited ones; a missing field or a non-String value leaves teamId null.
            teamId = (String) mTeamStatsSummaryClass.getDeclaredField("teamId").get(leader);
        } catch (Exception e) {
            // NO OP
        }

        // The tag holds the team id the row showed before; a different id means stale data must be
        // cleared first.
        if (rowToReturn.getTag() != null && !TextUtils.isEmpty(teamId) && !teamId.equals(rowToReturn.getTag())) {
            // Remove old values from leader row view
            rowToReturn.clear();
        }

        TeamFull team = mTeams.get(teamId);
        // HashMap accepts a null key, so with no teamId the row is updated with whatever team is
        // cached under null, usually none.
        if (team == null && teamId != null) {
            final ListRow<TeamStatsSummaryClass> finalViewToReturn = rowToReturn;
            // Each bind of an uncached team issues a request, so a row rebound before the answer
            // arrives can trigger several requests.
            mTeamService.getTeamFull(teamId)
                    .enqueue(ElrenoCallback.of(TeamFull.class)
                            .onSuccess((call, response) ->
                                    putTeamAndUpdate(finalViewToReturn, leader, response.body())));
        } else {
            rowToReturn.update(leader, team);
        }

        int[] attrs = new int[] { android.R.attr.listChoiceBackgroundIndicator };
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs);
        Drawable drawableFromTheme = ta.getDrawable(0);
        if (drawableFromTheme != null) {
            // mutate gives this drawable its own state, so adding states does not alter other
            // users of the theme drawable; the cast assumes the theme supplies a
            // StateListDrawable.
            StateListDrawable sld = (StateListDrawable) drawableFromTheme.mutate();
            // Odd positions get the zebra tint and even ones a transparent fill, for example
            // position 3 is tinted and position 4 is not.
            if (position%2 == 1) {
                //TODO: move to styles
                sld.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(
                        getContext().getResources().getColor(R.color.semi_transparent_zebra)));
            } else {
                sld.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(0));
            }
            rowToReturn.setBackground(sld);
        }
        // The TypedArray is returned to the system after its drawable is read.
        ta.recycle();

        return rowToReturn;
    }

    private void putTeamAndUpdate(ListRow<TeamStatsSummaryClass> finalViewToReturn,
                                  TeamStatsSummaryClass leader,
                                  TeamFull body) {
        if (body != null) {
            mTeams.put(body.id, body);
            // Compared by reference: the row is updated only if it is still bound to this exact
            // summary object.
            if (mRowLeaders.get(finalViewToReturn) == leader) {
                finalViewToReturn.update(leader, body);
            }
        }
    }

    public void setListRowClass(Class<? extends ListRow<TeamStatsSummaryClass>> listRowClass) {
        mListRowClass = listRowClass;
    }

    /**
     * Only stored and exposed through isScrolling; getView does not read it.
     */
    public void setScrolling(boolean scrolling) {
        mIsScrolling = scrolling;
    }

    public void setTeamStatsSummaryClass(Class<TeamStatsSummaryClass> teamStatsSummaryClass) {
        mTeamStatsSummaryClass = teamStatsSummaryClass;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }
}
