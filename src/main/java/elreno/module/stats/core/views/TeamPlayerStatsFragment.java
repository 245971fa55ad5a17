/*
 * One tab of team player stats: a recycler fragment that loads the stats for one org, event and
 * team from the stats service. The three ids arrive in the arguments bundle built by newInstance,
 * are read back in parseArguments, and are used by onRefresh each time the list is refreshed.
 */
package elreno.module.stats.core.views;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.melrera.elreno.core.R;

import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.service.retrofit.RetrofitStatsService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class TeamPlayerStatsFragment extends ViewDescriptorRecyclerFragment implements SwipeRefreshLayout.OnRefreshListener
{
    private static final String ORG_MNEMONIC = "orgMnemonic";

    private static final String EVENT_ID = "eventId";

    private static final String TEAM_ID = "teamId";

    private String mOrgMnemonic;

    private String mEventId;

    private String mTeamId;

    /**
     * Create the fragment through this factory so the ids are kept in the arguments bundle when
     * the fragment is re-created; a null teamId is stored as is.
     */
    public static TeamPlayerStatsFragment newInstance(String orgMnemonic, String eventId, String teamId)
    {
        final TeamPlayerStatsFragment fragment = new TeamPlayerStatsFragment();
        final Bundle bundle = new Bundle();

        bundle.putString(ORG_MNEMONIC, orgMnemonic);
        bundle.putString(EVENT_ID, eventId);
        bundle.putString(TEAM_ID, teamId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments)
    {
        super.parseArguments(arguments);
        if (arguments != null)
        {
            // Only keys that are present overwrite the fields, so a missing key leaves that field
            // at its current value.
            if (arguments.containsKey(ORG_MNEMONIC))
            {
                mOrgMnemonic = arguments.getString(ORG_MNEMONIC);
            }
            if (arguments.containsKey(EVENT_ID))
            {
                mEventId = arguments.getString(EVENT_ID);
            }
            if (arguments.containsKey(TEAM_ID))
            {
                mTeamId = arguments.getString(TEAM_ID);
            }
        }
    }

    @Override
    public void onRefresh()
    {
        // The service takes the team id before the event id, unlike the field order; the response
        // is delivered back to this fragment, which acts as the callback.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitStatsService.class).getTeamPlayerStatsForEvent(mOrgMnemonic, mTeamId, mEventId, getCacheControlValue()).enqueue(this);
    }

    @Override
    public int getErrorMessage()
    {
        return R.string.view_page_error_body;
    }

    @Override
    public int getErrorIcon()
    {
        return R.drawable.team_failure;
    }

    @Override
    public int getNoDataString()
    {
        return R.string.stats_unavailable;
    }

    @Override
    public int getNoDataDrawable()
    {
        return R.drawable.no_stat_data;
    }
}
