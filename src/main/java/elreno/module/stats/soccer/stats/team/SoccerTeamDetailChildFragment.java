/*
 * Shows one team's detail: a header with logo, name, record, recent form and stat totals, followed
 * by the roster list. onCreateView inflates the list and calls afterViews, which enqueues a
 * request for the full team and then builds the header views. When the team arrives, initTeam
 * fills the logo, name and roster, and loadTeamStats starts a second request whose result
 * initTeamStats writes into the header. onCreate creates the service before onCreateView uses it,
 * and both responses pass an isValid check before any view is touched.
 */
package elreno.module.stats.soccer.stats.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrera.fan360.FormEntry;
import com.melrera.fan360.SoccerTeamStatsSummary;
import com.melrera.fan360.TeamFull;
import com.melrera.elreno.module.stats.soccer.R;

import java.util.ArrayList;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.stats.soccer.util.SoccerStatsUtil;
import elreno.service.retrofit.RetrofitTeamService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import elreno.util.PlayerUtil;
import elreno.util.StatsUtil;
import elreno.view.MenuHeaderViewFlipper;
import elreno.view.RosterListAdapter;
import elreno.view.SimpleAssetImageView;
import elreno.view.SlidingHeaderListView;
import elreno.view.header.DoubleHeaderView;
import elreno.view.header.SimpleHeaderView;
import elreno.view.header.SingleHeaderView;
import elreno.view.header.SplitHeaderView;

public class SoccerTeamDetailChildFragment extends BaseModuleFragment {
    public static final String TEAM_ID = "teamId";

    /**
     * Set by parseArguments; afterViews throws if it is still empty.
     */
    private String mTeamId;

    private SlidingHeaderListView mList;
    private RosterListAdapter mAdapter;
    private SoccerTeamStatsSummary mTeamStats;
    private TeamFull mTeam;

    private RetrofitTeamService mTeamService;

    // Header
    SimpleAssetImageView teamLogo;
    /**
     * Header views, assigned in initSlidingContent and later written by initTeam and
     * initTeamStats.
     */
    TextView teamName;
    TextView teamRecord;
    SingleHeaderView teamForm;
    SplitHeaderView teamGoalsAndShots;
    DoubleHeaderView teamFoulsAndOffsides;
    DoubleHeaderView teamCornersAndPasses;

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        if (args != null && args.containsKey(TEAM_ID)) {
            mTeamId = args.getString(TEAM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get layout
        View view = inflater.inflate(R.layout.stats_core_team_detail_view_list, container, false);
        mList = view.findViewById(R.id.list);
        afterViews();
        return view;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        mTeamService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(RetrofitTeamService.class);
    }

    private void afterViews() {
        if (TextUtils.isEmpty(mTeamId)) {
            throw new IllegalArgumentException("Team id is a required argument for Team Details");
        }
        // Retrofit delivers the response asynchronously, so initSlidingContent below has already
        // created the header views that the callback fills in.
        mTeamService.getTeamFull(mTeamId).enqueue(ElrenoCallback.of(TeamFull.class)
            .onSuccess((call, response) -> setTeamAndInit(response.body()))
            .onFailure((call, t) -> ElrenoLogger.showGenericError(getApplicationContext(), t)));
        initSlidingContent();
    }

    private void setTeamAndInit(TeamFull team) {
        mTeam = team;
        // If the fragment fails isValid, the team is stored but the roster is not filled and the
        // stats request is not made.
        if (isValid()) {
            initTeam();
            loadTeamStats();
        }
    }

    /**
     * Adds two list headers in order: first the stats header, then a flipper labelled with the
     * roster header text, which is opened immediately.
     */
    protected void initSlidingContent() {
        // Build header
        View header = LayoutInflater.from(getContext()).inflate(R.layout.stats_soccer_team_detail_header, mList, false);

        teamLogo = header.findViewById(R.id.teamLogo);
        teamName = header.findViewById(R.id.teamName);
        teamRecord = header.findViewById(R.id.teamRecord);
        teamForm = header.findViewById(R.id.teamForm);
        teamGoalsAndShots = header.findViewById(R.id.teamGoalsAndShots);
        teamFoulsAndOffsides = header.findViewById(R.id.teamFoulsAndOffsides);
        teamCornersAndPasses = header.findViewById(R.id.teamCornersAndPasses);
        mList.addHeaderView(header);

        MenuHeaderViewFlipper rosterHeaderFlipper = (MenuHeaderViewFlipper) LayoutInflater.from(getContext()).inflate(R.layout.stats_core_handle, mList, false);
        TextView rosterText = rosterHeaderFlipper.findViewById(R.id.handleText);
        SimpleHeaderView rosterHeader = rosterHeaderFlipper.findViewById(R.id.handleHeader);
        rosterText.setText(R.string.stats_core_team_detail_roster_header);
        rosterHeader.setFirstHeader(getString(R.string.stats_core_team_detail_roster_header));
        mList.addHeaderView(rosterHeaderFlipper);
        rosterHeaderFlipper.open();
    }

    private void initTeamStats() {
        // Record and form
        teamRecord.setText(StatsUtil.getFormattedRecord(mTeamStats.wins, mTeamStats.losses, mTeamStats.draws));
        StringBuilder goals = new StringBuilder();
        StringBuilder formValue = new StringBuilder();
        // Each entry appends a result letter from the win, draw or loss resource plus '-', and its
        // score plus three spaces. For example, 2-1 then 0-3 gives the win letter, '-', the loss
        // letter, and "2-1   0-3". The trailing '-' and spaces are then trimmed. The size > 0
        // check ensures at least one entry was appended before trimming.
        if (mTeamStats.form != null && mTeamStats.form.size() > 0) {
            for (FormEntry entry : mTeamStats.form) {
                goals.append(entry.goalsFor).append('-').append(entry.goalsAgainst).append("   ");
                // The > comparison unboxes the Integer values, while equality uses equals because
                // == would compare Integer references.
                if (entry.goalsFor > entry.goalsAgainst) {
                    formValue.append(LocalizedStringUtil.getStringResourceAllCaps(R.string.stats_soccer_team_w));
                } else if (entry.goalsFor.equals(entry.goalsAgainst)) {
                    formValue.append(LocalizedStringUtil.getStringResourceAllCaps(R.string.stats_soccer_team_d));
                } else {
                    formValue.append(LocalizedStringUtil.getStringResourceAllCaps(R.string.stats_soccer_team_l));
                }
                formValue.append('-');
            }
            formValue.deleteCharAt(formValue.length() - 1);
            goals.delete(goals.length() - 3, goals.length());
            teamForm.setValue1(formValue.toString());
            teamForm.setSingleSubValue(goals.toString());
        }
        // Goals are set only when present, so a null leaves the view's existing text. The other
        // counts go through formatValues, which shows "0" for null.
        if (mTeamStats.goals != null) {
            teamGoalsAndShots.setFirstSubValue1(formatValues(mTeamStats.goals));
        }
        teamGoalsAndShots.setFirstSubValue2(formatValues(mTeamStats.goalsAllowed));

        teamCornersAndPasses.setValue1(formatValues(mTeamStats.cornerKicks));
        teamFoulsAndOffsides.setValue1(formatValues(mTeamStats.fouls));
        teamFoulsAndOffsides.setValue2(formatValues(mTeamStats.offsides));
        teamGoalsAndShots.setSecondSubValue1(formatValues(mTeamStats.shots));
        teamGoalsAndShots.setSecondSubValue2(formatValues(mTeamStats.shotsOnGoal));

        // A pass percentage needs both counts; if either is missing, "0" is shown instead.
        if (mTeamStats.passesCompleted != null && mTeamStats.passesAttempted != null) {
            teamCornersAndPasses.setValue2(SoccerStatsUtil.getFullPassPercentage(mTeamStats.passesAttempted, mTeamStats.passesCompleted));
        } else {
            teamCornersAndPasses.setValue2(formatValues(null));
        }

        // Progress is hidden only here, after the stats have been written.
        hideProgress();
    }

    /**
     * Turns a nullable count into text: 12 becomes "12", and null becomes "0".
     */
    private String formatValues(Integer inVal) {
        StringBuilder out = new StringBuilder();
        if (inVal != null) {
            out.append(inVal);
        } else {
            out.append('0');
        }

        return out.toString();
    }

    private void initTeam() {
        teamLogo.loadAsset(mTeam.primaryAssetId, false);
        teamName.setText(LocalizedStringUtil.getString(mTeam.name));
        // The adapter is created once and reused; a later call clears it instead of replacing it.
        if (mAdapter == null) {
            mAdapter = new RosterListAdapter(getActivity(), R.layout.stats_core_player_row, new ArrayList<>());
        } else {
            mAdapter.clear();
        }
        // The adapter is attached only if the list has none yet.
        if (mList.getAdapter() == null) {
            mList.setAdapter(mAdapter);
        }
        PlayerUtil.sortPlayersByNumber(mTeam.players);
        mAdapter.addAll(mTeam.players);
    }

    private void loadTeamStats() {
        // Stats are requested with the id of the fetched team, not with mTeamId from the
        // arguments.
        mTeamService.getTeamStatsSummary(mTeam.id).enqueue(ElrenoCallback.ofGeneric(SoccerTeamStatsSummary.class)
                .onResult((call, response) -> setStatsAndInit(response.body()))
                .onFailure((call, t) -> ElrenoLogger.showGenericError(getActivity(), t)));
    }

    /**
     * The same isValid guard as setTeamAndInit keeps the header untouched when the fragment can no
     * longer update its views.
     */
    private void setStatsAndInit(SoccerTeamStatsSummary stats) {
        mTeamStats = stats;
        if (isValid()) {
            initTeamStats();
        }
    }
}
