/*
 * One standings list inside a StandingsActivity tab, built on the shared view-descriptor recycler
 * fragment. newInstance stores the organisation, league, conference and team ids in the arguments
 * bundle, and parseArguments reads them back. Each refresh then requests standings for those ids
 * from the stats service.
 */
package elreno.module.stats.core.views;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;

import com.melrera.elreno.core.R;

import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.service.retrofit.RetrofitStatsService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Standings Recycler View.
 */

public class StandingsFragment extends ViewDescriptorRecyclerFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Argument keys; newInstance writes and parseArguments reads under these same names, so both
     * must keep using these constants.
     */
    private static final String ORG_MNEMONIC = "orgMnemonic";
    private static final String LEAGUE_ID = "leagueId";
    private static final String CONFERENCE_ID = "conferenceId";
    private static final String TEAM_ID = "teamId";

    private String mOrgMnemonic;
    private String mLeagueId;
    private String mConferenceId;
    private String mTeamId;

    public static StandingsFragment newInstance(String orgMnemonic, String leagueId, String conferenceId, String teamId) {
        StandingsFragment fragment = new StandingsFragment();
        Bundle args = new Bundle();
        args.putString(ORG_MNEMONIC, orgMnemonic);
        args.putString(LEAGUE_ID, leagueId);
        args.putString(CONFERENCE_ID, conferenceId);
        args.putString(TEAM_ID, teamId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override public void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // With no bundle every id stays null and is sent as null in the standings request.
        if(bundle != null) {
            mOrgMnemonic = bundle.getString(ORG_MNEMONIC);
            mLeagueId = bundle.getString(LEAGUE_ID);
            mConferenceId = bundle.getString(CONFERENCE_ID);
            mTeamId = bundle.getString(TEAM_ID);
        }
    }

    @Override public void onRefresh() {
        RetrofitStatsService statsService =  RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitStatsService.class);
        // The service takes the team id before the conference id, unlike newInstance. The fragment
        // itself is the callback, so its inherited response handling fills the list, and the base
        // class supplies the cache-control value.
        statsService.getStandings(mOrgMnemonic, mLeagueId, mTeamId, mConferenceId, getCacheControlValue()).enqueue(this);
    }

    /**
     * The error and empty-state resources below are returned to the base fragment for the error
     * and no-data states it shows.
     */
    @Override @StringRes public int getErrorMessage() {
        return R.string.view_page_error_body;
    }

    @Override @DrawableRes public int getErrorIcon() {
        return R.drawable.team_failure;
    }

    @Override @StringRes public int getNoDataString() {
        return R.string.standings_unavailable;
    }

    @Override @DrawableRes public int getNoDataDrawable() {
        return R.drawable.no_stat_data;
    }
}
