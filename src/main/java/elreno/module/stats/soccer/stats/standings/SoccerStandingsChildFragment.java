/*
 * Shows a standings table for one division, conference or league, which the host hands over as
 * JSON in the fragment arguments. parseArguments stores the JSON strings, and onCreate parses
 * them, builds an empty adapter and asks for the teams of the narrowest scope given. When the team
 * list arrives, one stats-summary request goes out per team. An atomic counter tracks the replies
 * still due, and when it runs out init sorts the rows by standing and fills the adapter. A row
 * click reports the tapped position together with the JSON of the loaded teams to the registered
 * listener.
 */
package elreno.module.stats.soccer.stats.standings;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melrera.fan360.Conference;
import com.melrera.fan360.Division;
import com.melrera.fan360.League;
import com.melrera.fan360.SoccerTeamStatsSummary;
import com.melrera.fan360.Team;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.module.BaseModuleFragment;
import elreno.module.stats.soccer.domain.TeamWithStats;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.JacksonUtil;

public class SoccerStandingsChildFragment extends BaseModuleFragment {

    /**
     * Argument keys. If any one of them is present, parseArguments reads all three, and the absent
     * ones come back as null.
     */
    public static final String CONFERENCE_JSON = "conferenceJson";
    public static final String DIVISION_JSON = "divisionJson";
    public static final String LEAGUE_JSON = "leagueJson";

    /**
     * Receives the tapped row position and a JSON array of the teams in the same order as the
     * rows.
     */
    public interface OnTeamSelectedListener {
        void onTeamSelected(int position, String teamsJson);
    }

    private Conference mConference;
    private Division mDivision;
    private League mLeague;
    private String mConferenceJson;
    private String mDivisionJson;
    private String mLeagueJson;

    /**
     * Rows are collected here as stats replies arrive. init sorts this list in place and copies it
     * into the adapter, so after init its order matches the rows on screen.
     */
    private List<TeamWithStats> mTeamWithStatsList = new ArrayList<>();
    private SoccerTeamStandingsAdapter mAdapter;
    private List<Team> mTeams;

    private RecyclerView mTeamList;
    private OnTeamSelectedListener mOnTeamSelectedListener;

    private RetrofitTeamService mTeamService;
    /**
     * Holds the number of stats replies still due. loadTeamStats replaces it for each load.
     */
    private AtomicInteger mCounter;

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);

        // onCreate only finds a scope if these strings were set here before it runs. Otherwise
        // loadTeams throws.
        if (arguments != null && (arguments.containsKey(CONFERENCE_JSON) || arguments.containsKey(DIVISION_JSON) || arguments.containsKey(LEAGUE_JSON))) {
            mConferenceJson = arguments.getString(CONFERENCE_JSON);
            mDivisionJson = arguments.getString(DIVISION_JSON);
            mLeagueJson = arguments.getString(LEAGUE_JSON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreate has already created mAdapter by this point, so afterViews can attach it
        // straight away.
        View view = inflater.inflate(R.layout.soccer_standings_child_fragment, container, false);
        mTeamList = view.findViewById(R.id.teamList);
        mTeamList.setLayoutManager(new LinearLayoutManager(getActivity()));
        afterViews();
        return view;
    }

    /**
     * Runs when every stats reply has been counted, or at once for an empty team list. It clears
     * the adapter's own list and refills it with the sorted rows.
     */
    public void init() {
        hideProgress();
        mAdapter.clear();
        // The in-place sort also sets the order that getTeamsJson reports, so a listener's
        // position and JSON index line up.
        Collections.sort(mTeamWithStatsList, mTeamsByStandings);
        mAdapter.addAll(mTeamWithStatsList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class);

        // An empty or null string leaves that scope null, and loadTeams then falls through to the
        // next one.
        if (!TextUtils.isEmpty(mLeagueJson)) {
            mLeague = JacksonUtil.fromJson(mLeagueJson, League.class);
        }

        if (!TextUtils.isEmpty(mConferenceJson)) {
            mConference = JacksonUtil.fromJson(mConferenceJson, Conference.class);
        }

        if (!TextUtils.isEmpty(mDivisionJson)) {
            mDivision = JacksonUtil.fromJson(mDivisionJson, Division.class);
        }

        // The adapter owns a separate list. mTeamWithStatsList reaches it only through init's
        // addAll.
        mAdapter =  new SoccerTeamStandingsAdapter(new ArrayList<TeamWithStats>());
        mAdapter.notifyDataSetChanged();
        loadTeams();
    }

    private void loadTeams() {
        // Posting queues showProgress on the current thread's looper, so it runs after onCreate
        // returns instead of during it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });


        // The narrowest scope wins. With both a division and a league parsed, only the division
        // request is sent.
        if (mDivision != null) {
            mTeamService.getTeamsForDivision(mDivision.id).enqueue(mTeamsLoadedCallback);
        } else if (mConference != null) {
            mTeamService.getTeamsForConference(mConference.id).enqueue(mTeamsLoadedCallback);
        } else if (mLeague != null) {
            mTeamService.getTeamsForLeague(mLeague.id).enqueue(mTeamsLoadedCallback);
        } else {
            // Reached when none of the three JSON strings gave an object, for example when all
            // were empty.
            throw new IllegalArgumentException("Must contain data for at least one League, Conference, or Division");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
    }

    public void setOnTeamSelectedListener(OnTeamSelectedListener onTeamSelectedListener) {
        mOnTeamSelectedListener = onTeamSelectedListener;
    }

    private void afterViews() {
        showProgress();
        setAdapter();
    }

    private void setAdapter() {
        mTeamList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored unless the fragment sits in a SoccerStandingsActivity.
                if (getActivity() == null || !(getActivity() instanceof SoccerStandingsActivity)) return;

                if (mOnTeamSelectedListener != null) {
                    mOnTeamSelectedListener.onTeamSelected(position, getTeamsJson());
                }
            }
        });
    }

    private void loadTeamStats() {
        mTeamWithStatsList.clear();
        if (mTeams != null) {
            // The count starts at the number of teams, and init() runs when it reaches zero. With
            // 3 teams, one success, one failure and one more success count 3→2→1→0. With an empty
            // team list no request is sent and init() runs at once.
            mCounter = new AtomicInteger(mTeams.size());
            if (mTeams.isEmpty()) {
                init();
            }
            for (final Team team: mTeams) {
                // Each team gets exactly one decrement, from either the result handler or the
                // failure handler.
                mTeamService.getTeamStatsSummary(team.id).enqueue(ElrenoCallback.ofGeneric(SoccerTeamStatsSummary.class)
                    .onResult((call, response) -> addStatsAndInit(team, response.body()))
                    .onFailure((call, failure) -> decrementAndInit()));
            }
        }
    }

    private void addStatsAndInit(Team team, SoccerTeamStatsSummary stats) {
        // A null body adds no row but still decrements the count.
        if (stats != null) {
            // If the fragment is no longer valid, the reply returns without decrementing, so init
            // does not run for this load.
            if (!isValid()) {
                return;
            }

            // Once the counter is at zero the load is complete, and a late reply is dropped
            // without adding a row.
            if (mCounter.get() == 0) {
                return;
            }
            mTeamWithStatsList.add(new TeamWithStats(team, stats));
            decrementAndInit();
        } else {
            decrementAndInit();
        }
    }

    private void decrementAndInit() {
        // Reaching zero or below triggers init, so a decrement past zero runs init again.
        if (mCounter.decrementAndGet() <= 0) {
            init();
        }
    }


    /**
     * Before init this follows the order in which replies arrived, not the order of the standings.
     */
    public String getTeamsJson() {
        List<Team> teams = new ArrayList<>();

        for (TeamWithStats teamStats : mTeamWithStatsList) {
            teams.add(teamStats.getTeam());
        }

        return JacksonUtil.toJson(teams);
    }

    /**
     * Sorts ascending by the stats summary's standing, so standing 1 comes before standing 2. A
     * pair with a null row or null stats compares as equal and keeps its relative order.
     */
    private Comparator<TeamWithStats> mTeamsByStandings = new Comparator<TeamWithStats>() {
        @Override
        public int compare(TeamWithStats lhs, TeamWithStats rhs) {
            if (lhs != null && rhs != null && lhs.getTeamStats() != null && rhs.getTeamStats() != null) {
                return lhs.getTeamStats().standing.compareTo(rhs.getTeamStats().standing);
            }

            return 0;
        }
    };

    /**
     * Only a successful reply is handled, and its body is handed on to setTeamAndLoad.
     */
    private ElrenoCallback<List<Team>> mTeamsLoadedCallback = ElrenoCallback.ofList(Team.class)
            .onSuccess((call, response) -> {
                setTeamAndLoad(response.body());
            });

    private void setTeamAndLoad(List<Team> teams) {
        // Ignores the reply when the fragment is no longer valid or the body is null. In either
        // case no stats requests are sent.
        if (!isValid() || teams == null) {
            return;
        }

        mTeams = teams;
        loadTeamStats();
    }

}
